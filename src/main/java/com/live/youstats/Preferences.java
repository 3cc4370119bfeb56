package com.live.youstats;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers over the default SharedPreferences. Every write uses apply(), which updates
 * memory at once and writes to disk in the background.
 */
public class Preferences {
    // General methods

    /**
     * Clear a specific key from SharedPreferences
     * @param context
     * @param key
     */
    public static void removeKey(Context context, String key) {
        getDefaultPreferences(context).edit().remove(key).apply();
    }

    /**
     * Save a int value to SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void setInt(Context context, String key, int value) {
        getDefaultPreferences(context).edit().putInt(key,value).apply();
    }

    /**
     * Save a long value to SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void setLong(Context context, String key, long value) {
        getDefaultPreferences(context).edit().putLong(key,value).apply();
    }

    /**
     * Save a string value to SharedPreferences, or remove the key if the value is empty
     * @param context
     * @param key
     * @param value
     */
    public static void setString(Context context, String key, String value) {
        // A null or empty value removes the key, so the matching getter then returns its default.
        if (TextUtils.isEmpty(value)) {
            removeKey(context, key);
        } else {
            getDefaultPreferences(context).edit().putString(key,value).apply();
        }
    }

    /**
     * Save a boolean value to SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void setBoolean(Context context, String key, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(key,value).apply();
    }

    // Specific values

    /**
     * Return the app start count.
     * @param context
     * @return
     */
    public static int getAppStartCount(Context context) {
        // Returns 0 until a count has been stored.
        return getDefaultPreferences(context).getInt("appStartCount", 0);
    }

    /**
     * Return the user's rate status.
     * @param context
     * @return True if the user has rated the app, false otherwise
     */
    public static boolean isRated(Context context) {
        return getDefaultPreferences(context).getBoolean("isRated", false);
    }

    /**
     * Return the channel id to show subscribers of
     * @param context
     * @return The channel id as string. By default it is the Nigahiga channel.
     */
    public static String getChannelId(Context context) {
        // channelId, channelName and channelThumbnail are always written together. Their three
        // defaults describe the same channel and must be changed together.
        return getDefaultPreferences(context).getString("channelId", "UCSAUGyc_xA8uYzaIVG6MESQ");
    }

    /**
     * Return the channel name as string.
     * @param context
     * @return The channel name as string. By default it is the Nigahiga channel name.
     */
    public static String getChannelName(Context context) {
        return getDefaultPreferences(context).getString("channelName", "nigahiga");
    }

    /**
     * Return the channel thumbnail as string.
     * @param context
     * @return The channel thumbnail URL as string. By default it is the Nigahiga channel thumbnail.
     */
    public static String getChannelThumbnail(Context context) {
        return getDefaultPreferences(context).getString("channelThumbnail", "https://yt3.ggpht.com/-sHpcIUOw-YU/AAAAAAAAAAI/AAAAAAAAAAA/_F4e0B7Oq68/s240-c-k-no-mo-rj-c0xffffff/photo.jpg");
    }

    /**
     * Saved theme
     * @param context
     * @return The selected theme. By default it is light.
     */
    public static String getTheme(Context context) {
        return getDefaultPreferences(context).getString("theme", "light");
    }

    /**
     * Return if the user prefers to change the color.
     * @param context
     * @return True if the user prefers to change the color, false otherwise
     */
    public static boolean isChangeColor(Context context) {
        return getDefaultPreferences(context).getBoolean("changeColor", true);
    }

    /**
     * Return the primary color
     * @param context
     * @return The primary color as integer. By default it is the app's colorPrimary resource.
     */
    public static int getPrimaryColor(Context context) {
        // The fallback colour is read from resources on each call while no colour has been saved.
        return getDefaultPreferences(context).getInt("primaryColor", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Return if a primary color has been saved.
     * @param context
     * @return True if "primaryColor" is stored, false otherwise
     */
    public static boolean hasPrimaryColor(Context context) {
        return getDefaultPreferences(context).contains("primaryColor");
    }

    /**
     * Return the maximum search results.
     * @param context
     * @return The maximum search results as integer. By default it is 10.
     */
    public static int getSearchResults(Context context) {
        return getDefaultPreferences(context).getInt("searchResults", 10);
    }

    /**
     * Return the app's refresh rate.
     * @param context
     * @return The refresh rate as long. By default it is 30 secs.
     */
    public static long getAppRefreshRate(Context context) {
        long refreshRate;
        // getLong throws ClassCastException if the key holds another type, such as a String. The
        // catch overwrites it with 30 s (30000 ms) and reads it again.
        try {
            refreshRate = getDefaultPreferences(context).getLong("appRefreshRate", TimeUnit.SECONDS.toMillis(30));
        } catch (Exception e) {
            setLong(context, "appRefreshRate", TimeUnit.SECONDS.toMillis(30));
            refreshRate = getDefaultPreferences(context).getLong("appRefreshRate", TimeUnit.SECONDS.toMillis(30));
        }
        return refreshRate;
    }

    /**
     * Return the widget's refresh rate.
     * @param context
     * @return The refresh rate as long. By default it is 5 mins.
     */
    public static long getWidgetRefreshRate(Context context) {
        long refreshRate;
        // Same recovery as the app refresh rate, with a default of 5 minutes (300000 ms).
        try {
            refreshRate = getDefaultPreferences(context).getLong("widgetRefreshRate", TimeUnit.MINUTES.toMillis(5));
        } catch (Exception e) {
            setLong(context, "widgetRefreshRate", TimeUnit.MINUTES.toMillis(5));
            refreshRate = getDefaultPreferences(context).getLong("widgetRefreshRate", TimeUnit.MINUTES.toMillis(5));
        }
        return refreshRate;
    }

    /**
     * Return if the user prefers to live search.
     * @param context
     * @return True if the user prefers to live search, false otherwise
     */
    public static boolean isLiveSearch(Context context) {
        return getDefaultPreferences(context).getBoolean("liveSearch", true);
    }

    /**
     * Return the interstitial counter
     * @param context
     * @return The interstitial counter as int. By default it is 0.
     */
    public static int getInterstitialCounter(Context context) {
        // Returns 0 until the counter has been stored.
        return getDefaultPreferences(context).getInt("interstitialCounter", 0);
    }

    /**
     * Return the default SharedPreferences.
     * @param context
     * @return The default SharedPreferences
     */
    private static SharedPreferences getDefaultPreferences(Context context) {
        // Looked up on every call. Values from apply() are visible here straight away within the
        // same process.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
