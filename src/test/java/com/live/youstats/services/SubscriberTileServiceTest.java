package com.live.youstats.services;

import static com.live.youstats.StandInRule.waitFor;

import android.content.Context;

import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quick-settings tile: SubscriberTileService shows the stored channel's count from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberTileServiceTest {
    private static final String GAMING_ID = "UCalphaGaming00000000002";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SubscriberTileService service = Robolectric.buildService(SubscriberTileService.class).create().get();

    private boolean labelled(String count) {
        // String.valueOf turns a still-missing label into "null", so the comparison fails and
        // waitFor keeps polling instead of throwing.
        return context.getString(R.string.subscribers_count, count).equals(String.valueOf(service.getQsTile().getLabel()));
    }

    private boolean toasted(int text) {
        return context.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelShowsTheStoredChannelsCountOnStartListeningAndOnClick() throws Exception {
        Preferences.setString(context, "channelId", GAMING_ID);
        service.onStartListening();
        waitFor(() -> labelled("874,000"));

        // The server now answers 874100, which the label shows with grouping as "874,100".
        standIn.server.setSubscriberCount(GAMING_ID, 874100);
        service.onClick();
        waitFor(() -> labelled("874,100"));

        Preferences.setString(context, "channelId", "UCepsilonQuiet0000000006"); // hides its count
        service.onClick();
        waitFor(() -> labelled(context.getString(R.string.error_value_unavailable)));
    }

    @Test
    public void overQuotaAndOtherErrorCodesShowToasts() throws Exception {
        // With a quota of 0, the first request already makes the key's count 1 > 0, so the server
        // answers 403.
        standIn.server.setQuota(0);
        service.onStartListening();
        waitFor(() -> toasted(R.string.over_quota));

        // reset() clears the quota and request counts, so the next call gets past the quota check
        // and fails only on the blank id.
        standIn.server.reset();
        Preferences.setString(context, "channelId", " "); // the stand-in answers 400 for a blank id
        service.onStartListening();
        waitFor(() -> toasted(R.string.no_network_try_later));
    }
}
