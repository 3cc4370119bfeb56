/*
 * Configures and refreshes home-screen widgets that show one channel's subscriber count. The
 * activity reads the widget id from its launch intent and lets the user search. saveChannel then
 * stores the chosen channel's title, id and thumbnail, plus an initialized flag, in default shared
 * preferences under keys suffixed with that id, triggers a refresh and returns RESULT_OK.
 * WidgetProvider wires refresh buttons on update and clears the stored entries and the alarm on
 * deletion. ChannelStatsTask redraws a widget from the cached count, fetches fresh statistics,
 * saves the formatted count, loads the thumbnail and sets an alarm. That alarm's broadcast starts
 * the next task, so each configured widget keeps refreshing until it is deleted.
 */
package com.live.youstats.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.GsonBuilder;
import com.live.youstats.R;
import com.live.youstats.Preferences;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.fragments.VideoSearchFragment;
import com.live.youstats.model.ChannelListResponse;
import com.live.youstats.theme.NetworkUtil;
import com.live.youstats.services.MyService;

import java.text.NumberFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WidgetActivity extends AppCompatActivity {

    /**
     * Id of the widget being configured; it stays INVALID_APPWIDGET_ID when the launch intent
     * lacks it, and it suffixes every key saveChannel writes.
     */
    private int widgetId;
    /**
     * The last search posted to the main looper; it is handed to removeCallbacks before the next
     * one is posted.
     */
    private Runnable pendingSearch;
    com.google.android.gms.ads.AdRequest adRequest;

    /**
     * Each per-widget key is a fixed prefix plus the widget id, so widget 7's title lives under
     * widget_channel_title7; a missing title reads as an empty string, never null.
     */
    static String getChannelTitle(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String channelTitle = prefs.getString("widget_channel_title" + appWidgetId, null);
        if (channelTitle == null) {
            return "";
        }
        return channelTitle;
    }


    /**
     * Stores the already formatted text, not a number, so redraws show it as is.
     */
    static void saveSubscribersCount(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putString("widget_subscribers_count" + appWidgetId, text);
        prefs.apply();
    }

    /**
     * Each call builds a fresh fragment and transaction bound to the query; SearchRunnable applies
     * them on the main looper with zero delay, so the change happens on a later turn of the loop
     * rather than inside the listener.
     */
    private void search(String query) {
        Handler handler = new Handler(Looper.getMainLooper());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        VideoSearchFragment fragment = new VideoSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        handler.removeCallbacks(pendingSearch);
        pendingSearch = new SearchRunnable(query, fragment, args, transaction, manager, new int[]{0});
        if (handler.getLooper().getThread().isAlive())
            handler.postDelayed(pendingSearch, 0);
    }

    static void clearChannelTitle(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove("widget_channel_title" + appWidgetId);
        prefs.apply();
    }

    /**
     * As with the title, an absent id reads as an empty string.
     */
    static String getChannelId(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String channelId = prefs.getString("widget_channel_id" + appWidgetId, null);
        if (channelId == null) {
            return "";
        }
        return channelId;
    }

    static void clearChannelId(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove("widget_channel_id" + appWidgetId);
        prefs.apply();
    }

    public static String getChannelThumbnail(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String channelThumbnail = prefs.getString("widget_channel_thumbnail" + appWidgetId, null);
        if (channelThumbnail == null) {
            return "";
        }
        return channelThumbnail;
    }

    static void clearChannelThumbnail(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove("widget_channel_thumbnail" + appWidgetId);
        prefs.apply();
    }

    /**
     * False until saveChannel sets it, so refreshWidget skips widgets that were never configured.
     */
    static Boolean isChannelInitialized(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("widget_channel_initialize" + appWidgetId, false);
    }

    static void clearChannelInitialized(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove("widget_channel_initialize" + appWidgetId);
        prefs.apply();
    }

    /**
     * Defaults to "0" rather than empty, so a new widget shows a count before the first fetch.
     */
    static String getSubscribersCount(Context context, int appWidgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("widget_subscribers_count" + appWidgetId, "0");
    }

    static void clearSubscribersCount(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.remove("widget_subscribers_count" + appWidgetId);
        prefs.apply();
    }

    private void readWidgetId() {
        widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() only marks the activity to close; onCreate still runs the steps after
        // readWidgetId.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }


    /**
     * The four entries go through one editor, each with its own apply; the initialized flag must
     * be stored before refreshWidget, which checks it. RESULT_OK with the widget id reports a
     * completed setup to the caller.
     */
    public void saveChannel(String title, String channelId, String thumbnail) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferences.putString("widget_channel_title" + widgetId, title).apply();
        preferences.putString("widget_channel_id" + widgetId, channelId).apply();
        preferences.putString("widget_channel_thumbnail" + widgetId, thumbnail).apply();
        preferences.putBoolean("widget_channel_initialize" + widgetId, true).apply();

        WidgetProvider.refreshWidget(this, widgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget);

        // Set first, so leaving without choosing a channel reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        readWidgetId();

        if (!NetworkUtil.isNetworkAvailable(this))
            Toast.makeText(this, R.string.offline_snackbar_network_unavailable, Toast.LENGTH_SHORT).show();

        FloatingSearchView floatingSearchView = (FloatingSearchView) findViewById(R.id.widget_search_view);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("D4DCEDCE612981CE9850045984376C46").build();

        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // With live search on, every text change searches; with it off, only the submit
                // action below does, so just one path is active at a time.
                if (Preferences.isLiveSearch(WidgetActivity.this))
                    search(newQuery);
            }

        });

        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion suggestion) {

            }

            @Override
            public void onSearchAction(String s) {
                if (!Preferences.isLiveSearch(WidgetActivity.this))
                    search(s);
            }
        });

    }

    public static class WidgetProvider extends AppWidgetProvider {

        /**
         * Alarm target scheduled by ChannelStatsTask. It reads the widget id (0 if the extra is
         * absent) and starts a new task with the stored channel values, which schedules the next
         * alarm in turn; unlike refreshWidget, it does not check the initialized flag.
         */
        public static class UpdateWidgetBroadcast extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                int widgetId = intent.getIntExtra("widget_id", 0);
                new WidgetActivity.ChannelStatsTask(
                        context,
                        widgetId,
                        getChannelId(context, widgetId),
                        getChannelTitle(context, widgetId),
                        getChannelThumbnail(context, widgetId)
                ).execute();
            }
        }

        static void refreshWidget(Context context, int appWidgetId) {
            if (isChannelInitialized(context, appWidgetId)) {
                new WidgetActivity.ChannelStatsTask(
                        context,
                        appWidgetId,
                        getChannelId(context, appWidgetId),
                        getChannelTitle(context, appWidgetId),
                        getChannelThumbnail(context, appWidgetId)
                ).execute();
            }
        }


        @Override
        public void onDeleted(Context context, int[] appWidgetIds) {
            super.onDeleted(context, appWidgetIds);

            // The PendingIntent is rebuilt with the same request code and component as in
            // onPostExecute, so it matches the scheduled one, since extras play no part in
            // matching. Cancelling both it and the alarm ends the refresh loop for that widget.
            for (int appWidgetId : appWidgetIds) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent intent = PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, UpdateWidgetBroadcast.class), 0);
                intent.cancel();
                am.cancel(intent);

                // Then all five per-widget entries are dropped, so no stored channel data outlives
                // the widget.
                clearChannelTitle(context, appWidgetId);
                clearChannelId(context, appWidgetId);
                clearChannelThumbnail(context, appWidgetId);
                clearSubscribersCount(context, appWidgetId);
                clearChannelInitialized(context, appWidgetId);
            }
        }

        @Override
        public void onDisabled(Context context) {
            super.onDisabled(context);
        }

        @Override
        public void onEnabled(Context context) {
            super.onEnabled(context);
        }

        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            super.onUpdate(context, appWidgetManager, appWidgetIds);

            // The first pass only wires each widget's refresh button to start MyService with the
            // stored channel extras; FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
            // take the new extras.
            for (int appWidgetId : appWidgetIds) {
                Intent intent = new Intent(context, MyService.class);
                // the widget id as request code keeps each widget's pending intent distinct
                intent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
                intent.putExtra("widget_id", appWidgetId);
                intent.putExtra("channel_name", getChannelTitle(context, appWidgetId));
                intent.putExtra("channel_id", getChannelId(context, appWidgetId));
                intent.putExtra("channel_thumbnail", getChannelThumbnail(context, appWidgetId));

                RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.app_widget);
                view.setOnClickPendingIntent(
                        R.id.refresh_button,
                        PendingIntent.getService(
                                context,
                                appWidgetId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                );
                appWidgetManager.updateAppWidget(appWidgetId, view);
            }

            // The second pass fetches data, and only for widgets already initialized.
            for (int appWidgetId : appWidgetIds) {
                refreshWidget(context, appWidgetId);
            }
        }
    }

    /**
     * Runs one refresh cycle for a widget: onPreExecute sets up helpers on the main thread,
     * doInBackground draws and sends the request, and onPostExecute schedules the next cycle. An
     * AsyncTask can be executed only once, so every cycle needs a new instance.
     */
    public static class ChannelStatsTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int widgetId;
        private String channelId;
        private String channelName;
        private String thumbnailUrl;
        private long refreshIntervalMillis;
        private AppWidgetManager appWidgetManager;
        private ImageLoader imageLoader;
        private String subscribersText;
        private String apiKey;
        private String[] apiKeys = {
                "YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3"};

        public ChannelStatsTask(Context context, int widgetId, String channelId, String channelName, String thumbnailUrl) {
            this.context = context;
            this.widgetId = widgetId;
            this.channelId = channelId;
            this.channelName = channelName;
            this.thumbnailUrl = thumbnailUrl;
        }

        /**
         * A uniform pick over the array: with three entries it returns index 0, 1 or 2 with equal
         * chance.
         */
        private String pickApiKey() {
            return apiKeys[new Random().nextInt(apiKeys.length)];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            apiKey = pickApiKey();
            imageLoader = ImageLoader.getInstance();
            // Sets up the shared loader with defaults before the response callback calls
            // loadImage.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            appWidgetManager = AppWidgetManager.getInstance(context);
            // Read once here; onPostExecute uses it as the delay until the next alarm.
            refreshIntervalMillis = Preferences.getWidgetRefreshRate(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            YouTubeService retrofit = new Retrofit.Builder()
                    .baseUrl(context.getResources().getString(R.string.youtube_api_url))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .build()
                    .create(YouTubeService.class);

            // The widget is redrawn at once from the saved title and the last saved count, so it
            // shows data while the request is in flight.
            final RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget);
            view.setTextViewText(R.id.channel_name, context.getString(R.string.channel_subscribers, channelName));
            view.setTextViewText(R.id.channel_subscribers, getSubscribersCount(context, widgetId));

            final Intent intent = new Intent(context, MyService.class);
            // Same intent shape as in onUpdate, so the refresh button keeps working after this
            // redraw replaces the views.
            intent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
            intent.putExtra("widget_id", widgetId);
            intent.putExtra("channel_name", channelName);
            intent.putExtra("channel_id", channelId);
            intent.putExtra("channel_thumbnail", thumbnailUrl);

            view.setOnClickPendingIntent(
                    R.id.refresh_button,
                    PendingIntent.getService(
                            context,
                            widgetId,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            );
            appWidgetManager.updateAppWidget(widgetId, view);
            // enqueue returns immediately and the callbacks run later on the main thread, so
            // doInBackground returns at once and onPostExecute does not wait for this response.
            Call<ChannelListResponse> call = retrofit.getChannelDetails(apiKey, channelId, "brandingSettings,statistics");
            call.enqueue(new Callback<ChannelListResponse>() {

                @Override
                public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {

                    ChannelListResponse channelListResponse = response.body();
                    if (response.isSuccessful()) {
                        // Only the first item is read; a null body or an empty list leaves the
                        // widget as already drawn.
                        if (channelListResponse != null && channelListResponse.getItems().size() > 0) {
                            String subscriberCount = channelListResponse.getItems().get(0).getStatistics().getSubscriberCount();
                            // A null count shows the unavailable string; otherwise the count is
                            // parsed as a long and grouped for the default locale, so "1234567"
                            // becomes "1,234,567" in an English locale.
                            subscribersText = subscriberCount == null ? context.getString(R.string.error_value_unavailable) : NumberFormat.getInstance().format(Long.parseLong(subscriberCount));
                            view.setTextViewText(R.id.channel_subscribers, subscribersText);

                            // Saved before the thumbnail loads, so the next redraw starts from
                            // this value.
                            saveSubscribersCount(context, widgetId, subscribersText);
                            appWidgetManager.updateAppWidget(widgetId, view);
                            imageLoader.loadImage(thumbnailUrl, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                                    // The same RemoteViews, already carrying the new count, gets
                                    // the bitmap and is pushed again.
                                    view.setImageViewBitmap(R.id.channel_thumbnail, loadedImage);
                                    appWidgetManager.updateAppWidget(widgetId, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                    } else {
                        // A 403 sets the stored refresh interval to five minutes, 300000 ms, under
                        // both preference keys; the change takes effect from the next
                        // onPreExecute, which reads it.
                        if (response.code() == 403)
                            if (context != null) {
                                Preferences.setLong(context, "widgetRefreshRate", TimeUnit.MINUTES.toMillis(5));
                                Preferences.setString(context, "widget_refresh_rate", String.valueOf(TimeUnit.MINUTES.toMillis(5)));

                            }
                    }
                }

                @Override
                public void onFailure(Call<ChannelListResponse> call, Throwable t) {

                    // Failures are only logged, so the widget keeps the cached count.
                    Log.d("stats&branding", "Response -- " + t.getMessage());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // The request code is the widget id, so each widget has one alarm intent, and setting
            // it again replaces the earlier alarm.
            Intent intent = new Intent(context, WidgetProvider.UpdateWidgetBroadcast.class);
            intent.putExtra("widget_id", widgetId); // need the specific ID to access associated user data.
            PendingIntent pending = PendingIntent.getBroadcast(context, widgetId, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 19, set() may be delayed by the system, so setExact keeps the interval;
            // with 300000 ms the alarm fires five minutes from now and can wake the device.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + refreshIntervalMillis, pending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + refreshIntervalMillis, pending);
            }
        }
    }

    /**
     * Applies one search to container2 on the main thread.
     */
    private class SearchRunnable implements Runnable {

        private final String query;
        private final VideoSearchFragment fragment;
        private final FragmentTransaction transaction;
        private final Bundle searchArgs;
        private final FragmentManager fragmentManager;
        /**
         * A single-element array used as a mutable counter shared with its creator; run resets it
         * to 0 when results are cleared.
         */
        private final int[] searchState;

        SearchRunnable(String query, VideoSearchFragment fragment, Bundle searchArgs, FragmentTransaction transaction, FragmentManager fragmentManager, final int[] searchState) {
            this.query = query;
            this.fragment = fragment;
            this.searchArgs = searchArgs;
            this.transaction = transaction;
            this.fragmentManager = fragmentManager;
            this.searchState = searchState;
        }

        @Override
        public void run() {
            // Queries of two or more characters show results; shorter ones, such as "a" or an
            // empty string, remove any result fragment already in the container and do nothing if
            // it is empty.
            if (query.length() >= 2) {
                fragment.setArguments(searchArgs);
                transaction.replace(R.id.container2, fragment, "HELLO").commit();
            } else if (query.length() < 2 && fragmentManager.findFragmentById(R.id.container2) != null) {
                transaction.remove(fragmentManager.findFragmentById(R.id.container2)).commit();
                searchState[0] = 0;
            }

        }
    }

}
