package com.live.youstats.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;

import com.live.youstats.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareAllUsesAChooserAndTargetsOpenTheirAppOrTheStore() throws Exception {
        try (ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup()) {
            ShareActivity activity = controller.get();
            activity.findViewById(R.id.share_all).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = activity.getString(R.string.share_link, "https://play.google.com/store/apps/details?id=com.live.youstats");
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

            // buttons, targets and installed are parallel arrays read with the same index i, so
            // their order must match.
            int[] buttons = {R.id.share_facebook, R.id.share_telegram, R.id.share_twitter, R.id.share_whatsapp};
            String[] targets = {"com.facebook.katana", "org.telegram.messenger", "com.twitter.android", "com.whatsapp"};
            // then installed: exact name, a longer name, Twitter's composer; WhatsApp stays absent
            String[] installed = {"com.facebook.katana/.Share", "org.telegram.messenger.web/.Share",
                    "com.twitter.android/.composer.ComposerActivity", null};
            ShadowPackageManager packages = shadowOf(activity.getPackageManager());
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                // Each button is clicked once before anything is registered, so its first start
                // must be the store page for the expected package.
                assertEquals("market://details?id=" + targets[i], shadowOf(activity).getNextStartedActivity().getDataString());
                if (installed[i] == null) continue;
                ComponentName app = ComponentName.unflattenFromString(installed[i]);
                // Registering the component and giving it an ACTION_SEND text/plain filter makes
                // the package resolvable. For the second button the registered package only begins
                // with the target name, and the assertion below expects the share intent to name
                // the registered package.
                packages.addActivityIfNotPresent(app);
                packages.addIntentFilterForActivity(app, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
                activity.findViewById(buttons[i]).performClick();
                Intent share = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(app.getPackageName(), share.getPackage());
            }
        }
    }
}
