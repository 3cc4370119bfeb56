/*
 * Runs the app's start for inspection by eye rather than for checking. StandInRule starts the
 * YouTube server before the test. MainActivity goes through its full setup, and the main looper
 * runs until the Channel tab has a name and for a short time after. The screen's values and a PNG
 * of the window are then written out.
 */
package com.live.youstats;

import static com.live.youstats.StandInRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.live.youstats.activities.MainActivity;
import com.robinhood.ticker.TickerView;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric with the stand-ins from stubs/ (README): BaseApplication, then
 * MainActivity with its fragments against the YouTube stand-in. Prints what the Channel tab shows
 * and draws the screen to target/screen.png. It asserts nothing, so `mvn test` leaves it out; run
 * it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Only for TextView ids; a view of another type throws ClassCastException in the cast.
     */
    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        System.out.println("YouTube stand-in at " + standIn.server.baseUrl());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its fragments begin loading; try-with-resources closes the controller at the end.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Network answers are delivered on the main looper, so waitFor has to keep idling it
            // until the channel name is set.
            waitFor(() -> !text(activity, R.id.channel_name).isEmpty());
            long until = System.currentTimeMillis() + 1500; // banner, avatar and palette colour
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Channel:     " + text(activity, R.id.channel_name));
            // The TickerView is read through its own getText, because text() casts to TextView.
            System.out.println("Subscribers: " + ((TickerView) activity.findViewById(R.id.subscribers_tickerView)).getText());
            System.out.println("Views:       " + text(activity, R.id.views_count));
            System.out.println("Videos:      " + text(activity, R.id.videos_count));
            System.out.println("Comments:    " + text(activity, R.id.comments_count));

            View screen = activity.getWindow().getDecorView();
            // The window size follows the w360dp-h640dp-xhdpi qualifiers; at xhdpi one dp is two
            // pixels, so 360dp gives a bitmap 720 pixels wide.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory the test runs in.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen:      target/screen.png");
        }
    }
}
