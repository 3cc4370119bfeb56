package com.live.youstats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import youtubestandin.YouTubeStandIn;

/** Runs the YouTube stand-in from stubs/ at the address youtube_api_url names, for one test. */
public class StandInRule extends ExternalResource {
    public YouTubeStandIn server;

    @Override
    protected void before() throws Throwable {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.youtube_api_url)).getPort();
        server = YouTubeStandIn.start(port, new File("stubs/youtube-channels.json"));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: network callbacks, loaders and tasks land there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, for answers that must not change what a test checks. */
    public static void settle(long millis) throws Exception {
        long until = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
