/*
 * Shows a screen of share buttons that each send a plain-text message holding this app's store
 * link. Each handler calls shareViaPackage with a package name, an optional activity class and a
 * chooser flag. A null package goes straight to the system chooser. A named package is first
 * looked up among installed handlers, and if none matches, the user is sent to its store page
 * instead. onCreate tints the toolbar, status bar and back arrow from the saved primary color when
 * that preference is on.
 */
package com.live.youstats.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.live.youstats.BaseActivity;
import com.live.youstats.R;
import com.live.youstats.Preferences;
import com.live.youstats.theme.ColorUtils;

import java.util.List;

public class ShareActivity extends BaseActivity {

    static {
        // Lets compat views load vector drawables from resources, such as the back arrow tinted in
        // onCreate; it runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static void shareViaPackage(Context context, String packageName, String className, boolean createChooser) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The share_link format gets this app's own package name in the store URL, so the message
        // always points at this app's listing.
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                String.format(context.getString(R.string.share_link), "https://play.google.com/store/apps/details?id=" + context.getPackageName())
        );
        shareIntent.setType("text/plain");
        // An explicit class pins the intent to one activity, which also narrows the query below to
        // that component.
        if (className != null) {
            shareIntent.setClassName(packageName, className);
        }
        boolean launched = false;
        if (packageName != null) {
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            for (final ResolveInfo info : resInfo) {
                // The first resolved handler whose lowercased package starts with the requested
                // name wins; finding one confirms the target is installed and accepts text/plain.
                if (info.activityInfo.packageName.toLowerCase().startsWith(packageName)) {
                    shareIntent.setPackage(info.activityInfo.packageName);
                    launched = true;
                    break;
                }
            }
            if (!launched) {
                // With no match, nothing is shared: the market URI is tried, and if no app handles
                // it, the same listing opens as a web URL.
                try {// get the android market
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {// android market in browser
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return;
            }
        }
        // Reached with a null package or after a match; the chooser offers every handler, while a
        // direct start goes to the package set above.
        if (createChooser) {
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.share_with)));
        } else {
            context.startActivity(shareIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_share);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Preferences.isChangeColor(this)) {
            int color = Preferences.getPrimaryColor(this);
            // Status bar color needs API 21; scaling by 0.85 makes it a darker shade of the
            // toolbar color.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ColorUtils.darken(color, 0.85f));
            }
            toolbar.setBackgroundColor(color);
            // Dark backgrounds get the dark-theme text color and light ones the light-theme color;
            // the arrow below follows the same rule.
            toolbar.setTitleTextColor(ColorUtils.isDarkColor(color) ? ContextCompat.getColor(this, R.color.material_dark_primary_text) : ContextCompat.getColor(this, R.color.material_light_primary_text));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            drawable.setColorFilter(ColorUtils.isDarkColor(color) ? ContextCompat.getColor(this, R.color.material_dark_primary_text) : ContextCompat.getColor(this, R.color.material_light_primary_text), PorterDuff.Mode.SRC_ATOP);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The View argument lets these act as click handlers and is not read; only shareAll uses the
     * chooser and skips the install check.
     */
    public void shareAll(View view) {
        shareViaPackage(this, null, null, true);
    }

    public void shareFacebook(View view) {
        shareViaPackage(this, "com.facebook.katana", null, false);
    }

    public void shareTelegram(View view) {
        shareViaPackage(this, "org.telegram.messenger", null, false);
    }

    public void shareTwitter(View view) {
        // The only target given an activity class, so the intent opens that composer screen
        // directly.
        shareViaPackage(this, "com.twitter.android", "com.twitter.android.composer.ComposerActivity", false);
    }

    public void shareWhatsApp(View view) {
        shareViaPackage(this, "com.whatsapp", null, false);
    }
}
