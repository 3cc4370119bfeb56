/*
 * Shows live statistics for one YouTube channel, whose id, name and thumbnail onCreate reads from
 * Preferences. onCreate also builds the Retrofit services and checks the local database for a
 * favourite or alert row. onCreateView wires the buttons, and onViewCreated then calls
 * loadChannelData, which fetches the channel details once. On success it fills the views and
 * starts a polling loop that fetches only the subscriber count and feeds the TickerView. onPause
 * stops that loop and cancels the stats call, and onResume restarts it. Favourites and alerts are
 * written through the content resolver, and a change to the channelId preference recreates the
 * activity.
 */
package com.live.youstats.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.live.youstats.BaseApplication;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.activities.MainActivity;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.database.MyContentProvider;
import com.live.youstats.model.ChannelListResponse;
import com.live.youstats.model.ChannelsResponse;
import com.live.youstats.theme.AdHelper;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;

import java.text.NumberFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own shared-preference listener. It registers in onResume and unregisters in
 * onPause, so it only reacts while resumed.
 */
public class ChannelFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView avatarView, bannerView;
    private TextView channelNameView, videosCountView, commentsCountView, viewsCountView;
    private TickerView subscribersView;
    private ProgressBar progressBar;
    private ImageButton favouriteButton, alertsButton;
    /**
     * subscriberCountText holds the formatted count from the last successful loadChannelData. The
     * share text and the alert dialog hint read it, so before that load it is still null.
     */
    private String channelId, channelThumbnail, channelName, apiKey, subscriberCountText;
    /**
     * Both services are built in onCreate from the same YouTubeService interface, each with a
     * different base URL resource.
     */
    private YouTubeService youtubeApi, yahooApi;
    /**
     * The calls are kept in fields so that onPause can cancel statsCall and onDestroy can cancel
     * channelCall.
     */
    private Call<ChannelsResponse> statsCall;
    private Call<ChannelListResponse> channelCall;
    private static Handler mainHandler;
    private static Runnable refreshRunnable;
    /**
     * These start from the database lookup in onCreate, change through setFavourite and setAlert,
     * and choose which icon each button shows.
     */
    private boolean isFavourite, hasAlert;
    /**
     * context is set in onAttach and used for toasts and preference writes. activity is set in
     * onActivityCreated and used for content resolver calls in the click handlers.
     */
    private Activity activity;
    private Context context;
    private RelativeLayout channelBackground;
    /**
     * pickApiKey picks one entry once per fragment in onCreate, and every request from this
     * instance then uses that key.
     */
    private String[] apiKeys = {"YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3"};
    /**
     * Counts successful channel loads, and decides how the subscriber ticker animates on the first
     * and second load.
     */
    private int updateCount = 0;
    /**
     * Lets onResume tell the first resume, which comes right after view creation, from later ones.
     */
    private boolean firstResume = true;


    /*
     * creates and returns the sql for a Cursor#rawQuery, taking the channel id as its argument
     */
    private String buildQuery(String table, String channelId) {
        // Only the value is bound through the ? argument; the second parameter is placed into the
        // SQL as a column name. For example, buildQuery("favourites", "channelId") gives SELECT *
        // FROM favourites WHERE channelId = ?.
        return "SELECT * FROM " + table + " WHERE " + channelId + " = ?";
    }

    /*
     * picks one of the api keys at random
     */
    private String pickApiKey() {
        // nextInt(length) returns 0 to length - 1, so with three keys the index is 0, 1 or 2 and
        // always in range.
        return apiKeys[new Random().nextInt(apiKeys.length)];
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_channel, container, false);

        AdHelper.loadBannerAd(view.findViewById(R.id.adView));

        channelBackground = (RelativeLayout) view.findViewById(R.id.channelBackground);

        ImageButton subscribeButton = (ImageButton) view.findViewById(R.id.subscribe_button);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInYoutube();
            }
        });

        ImageButton shareButton = (ImageButton) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is built from channelName, subscriberCountText and the channel
                // URL. If no load has succeeded yet, the count argument is still null.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_channel_link, channelName,
                                subscriberCountText, "https://www.youtube.com/channel/" + channelId));
                sendIntent.setType("text/plain");
                // A chooser lets the user pick the target app each time.
                getActivity().startActivity(Intent.createChooser(sendIntent,
                        getActivity().getResources().getText(R.string.share_with)));
            }
        });

        favouriteButton = (ImageButton) view.findViewById(R.id.favourite_button);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the current state, and setFavourite then flips that state
                // whether or not the provider call succeeded or threw.
                if (isFavourite) {
                    try {
                        // delete returns the number of rows removed, so the toast only appears
                        // when a favourite row really existed.
                        int deleted = activity.getContentResolver().delete(MyContentProvider.FAVOURITES_URI,
                                "channelId = '" + channelId + "'", null);
                        if (deleted > 0) {
                            Toast.makeText(context, getString(R.string.channel_removed_from_favourites, channelName), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("channelId", channelId);
                        contentValues.put("channelName", channelName);
                        contentValues.put("channelThumbnail", channelThumbnail);
                        Uri favouriteUri =
                                activity.getContentResolver().insert(MyContentProvider.FAVOURITES_URI, contentValues);
                        if (favouriteUri != null) {
                            Toast.makeText(context,
                                    getString(R.string.channel_added_to_favourites, channelName), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setFavourite(!isFavourite);
            }
        });

        alertsButton = (ImageButton) view.findViewById(R.id.alerts_button);
        alertsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one alert per channel: when one exists, a toast is shown and no dialog
                // opens.
                if (hasAlert) {
                    if (context != null) {
                        Toast.makeText(context, R.string.alert_already_exists_error,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.alerts_dialog, null);
                    final AppCompatEditText subscribersGoal =
                            (AppCompatEditText) dialogView.findViewById(R.id.subscribers_goal);
                    TextInputLayout subscribersGoalFloatLabel =
                            (TextInputLayout) dialogView.findViewById(R.id.subscribers_goal_float_label);
                    // The hint includes the current formatted subscriber count so the user can see
                    // the starting point for the goal.
                    subscribersGoalFloatLabel.setHint(getString(R.string.subscribers_goal_hint, subscriberCountText));
                    alertDialogBuilder.setView(dialogView);
                    alertDialogBuilder.setTitle(
                            getString(R.string.add_alert_dialog_title, channelName));
                    alertDialogBuilder.setMessage(getString(R.string.add_alert_hint));
                    alertDialogBuilder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ContentValues contentValues = new ContentValues();
                                // The current time in milliseconds is stored as the row's uuid.
                                contentValues.put("uuid", System.currentTimeMillis());
                                contentValues.put("channelId", channelId);
                                contentValues.put("channelName", channelName);
                                contentValues.put("channelThumbnail", channelThumbnail);
                                contentValues.put("subscribersGoal",
                                        Integer.parseInt(subscribersGoal.getText().toString()));
                                Uri alertUri =
                                        activity.getContentResolver().insert(MyContentProvider.ALERTS_URI, contentValues);
                                if (alertUri != null) {
                                    Toast.makeText(context,
                                            getString(R.string.alert_created_successfully, channelName), Toast.LENGTH_SHORT).show();
                                    // Alerts are rescheduled only after the row exists, and only
                                    // then does the button switch to the active icon.
                                    MainActivity.scheduleAlerts(getActivity());
                                    setAlert(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A null listener just dismisses the dialog with no further action.
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    final AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    // getButton can only return the button once the dialog has been shown, so the
                    // button is disabled after show(). It stays disabled until the text watcher
                    // sees valid input.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    alertDialogBuilder.setView(view);
                    subscribersGoal.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The button is enabled for 1 to 9 characters. For example, "" keeps
                            // it disabled, "5000" enables it, and "1234567890" (ten characters)
                            // disables it again.
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setEnabled(!(s.length() <= 0 || s.length() > 9));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        });

        bannerView = (ImageView) view.findViewById(R.id.user_banner);
        videosCountView = (TextView) view.findViewById(R.id.videos_count);
        commentsCountView = (TextView) view.findViewById(R.id.comments_count);
        viewsCountView = (TextView) view.findViewById(R.id.views_count);
        subscribersView = (TickerView) view.findViewById(R.id.subscribers_tickerView);
        // The ticker needs a character list before setText, so it can animate digit by digit.
        subscribersView.setCharacterList(TickerUtils.getDefaultNumberList());
        subscribersView.setText(getString(R.string.error_value_unavailable));
        subscribersView.setAnimationDuration(700);
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        channelNameView = (TextView) view.findViewById(R.id.channel_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner stays visible until a successful channel load hides it.
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }


    /**
     * Refreshes both button icons from the current flags, then fetches snippet, brandingSettings
     * and statistics in one asynchronous request. Retrofit on Android delivers the callback on the
     * main thread, so the callback updates views directly. A 200 response with items fills the
     * screen and starts polling. A 403 response lowers the refresh rate. Any other code, or a
     * failure, only shows a toast.
     */
    public void loadChannelData() {
        favouriteButton.setImageResource(
                isFavourite ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp);
        alertsButton
                .setImageResource(
                        hasAlert ? R.drawable.ic_notifications_active_white_24dp
                                : R.drawable.ic_add_alert_white_24dp);
        channelCall = youtubeApi.getChannelDetails(apiKey, channelId,
                "snippet,brandingSettings,statistics");
        channelCall.enqueue(new Callback<ChannelListResponse>() {
            @Override
            public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                final ChannelListResponse channelResponse = response.body();
                if (response.code() == 200) {
                    // A 200 response with no items is treated as an error; no views change and
                    // polling does not start.
                    if (channelResponse != null && channelResponse.getItems().size() > 0) {
                        final String channelDescription =
                                channelResponse.getItems().get(0).getSnippet().getDescription();
                        final String channelTitle =
                                channelResponse.getItems().get(0).getBrandingSettings().getChannel().getTitle();
                        String channelBanner =
                                channelResponse.getItems().get(0).getBrandingSettings().getImage().getBannerUrl();
                        String subscriberCount = channelResponse.getItems().get(0).getStatistics().getSubscriberCount();
                        // A missing count becomes the unavailable string. Otherwise the value is
                        // grouped for the default locale, so "1234567" shows as 1,234,567 in an
                        // English locale.
                        subscriberCountText = subscriberCount == null ? getString(R.string.error_value_unavailable) :
                                NumberFormat.getInstance().format
                                        (Long.parseLong(subscriberCount));
                        // The avatar comes from the thumbnail stored in Preferences, not from this
                        // response.
                        ImageLoader.getInstance().displayImage(channelThumbnail, avatarView);
                        avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The about dialog opens only when the channel has a non-empty
                                // description; otherwise tapping the avatar does nothing.
                                if (channelDescription != null && !channelDescription.isEmpty()) {
                                    AlertDialog.Builder aboutAlertBuilder =
                                            new AlertDialog.Builder(getActivity());
                                    aboutAlertBuilder.setTitle(channelTitle);
                                    aboutAlertBuilder.setMessage(channelDescription);
                                    aboutAlertBuilder.setCancelable(true);
                                    aboutAlertBuilder.setPositiveButton(android.R.string.ok, null);
                                    aboutAlertBuilder.show();
                                }
                            }
                        });
                        ImageLoader.getInstance().displayImage(channelBanner, bannerView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                // Every branch below needs getActivity(), so nothing happens when it is
                                // null.
                                if (getActivity() != null) {
                                    if (loadedImage == null) {
                                        // When no image was loaded there is no bitmap for Palette,
                                        // so the placeholder drawable's bitmap is used for the
                                        // colour instead.
                                        Bitmap placeHolderBitmap =
                                                ((BitmapDrawable)
                                                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_default_channel_placeholder))
                                                        .getBitmap();
                                        bannerView.setImageResource(R.drawable.ic_default_channel_placeholder);
                                        // FIT_XY stretches the placeholder to fill the banner,
                                        // while a real banner uses CENTER_CROP below to keep its
                                        // aspect ratio.
                                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        if (Preferences.isChangeColor(getActivity())) {
                                            applyPaletteColor(placeHolderBitmap);
                                        }
                                    } else {
                                        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        if (Preferences.isChangeColor(getActivity())) {
                                            applyPaletteColor(loadedImage);
                                        }
                                        Animation animation =
                                                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                                        // The banner fades in only when a real image loaded.
                                        view.setAnimation(animation);
                                        animation.start();
                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                        channelNameView.setText(channelTitle);
                        // Ticker sequence: on the first success (updateCount 0) the text is first
                        // reset to the unavailable string and then set to the count, animated with
                        // the 700 ms set in onCreateView. On the second success the count animates
                        // over 2500 ms. After the count is set, the duration drops to 600 ms for
                        // polling updates.
                        subscribersView.setCharacterList(TickerUtils.getDefaultNumberList());
                        if (updateCount == 0) {
                            subscribersView.setText(getString(R.string.error_value_unavailable));
                            updateCount++;
                        } else {
                            if (updateCount == 1) {
                                subscribersView.setAnimationDuration(2500);
                            }
                            updateCount++;
                        }
                        subscribersView.setText(subscriberCountText);
                        progressBar.setVisibility(View.GONE);
                        subscribersView.setAnimationDuration(600);
                        // Views, videos and comments are parsed and grouped the same way as the
                        // subscriber count, for example 98765 shows as 98,765.
                        viewsCountView.setText
                                (NumberFormat.getInstance().format
                                        (Long.parseLong(channelResponse.getItems().get(0).getStatistics().getViewCount())));
                        videosCountView.setText
                                (NumberFormat.getInstance().format
                                        (Long.parseLong(channelResponse.getItems().get(0).getStatistics().getVideoCount())));
                        commentsCountView.setText
                                (NumberFormat.getInstance().format
                                        (Long.parseLong(channelResponse.getItems().get(0).getStatistics().getCommentCount())));
                        // Polling starts only after a successful detail load; this is why onResume
                        // skips its first call.
                        startStatsPolling();
                        AdHelper.loadInterstitialAd(getActivity());
                    } else {
                        if (context != null) {
                            Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (response.code() == 403) {
                    // the api reports the quota as used up
                    if (context != null) {
                        Toast.makeText(context, R.string.over_quota, Toast.LENGTH_LONG).show();
                        // Both the string and the long refresh-rate preferences are set to 30
                        // seconds. startStatsPolling reads the rate when it starts, so the new
                        // value applies from its next call.
                        Preferences.setString(context, "app_refresh_rate", "30000");
                        Preferences.setLong(context, "appRefreshRate", TimeUnit.SECONDS.toMillis(30));
                    }
                } else {
                    if (context != null) {
                        Toast.makeText(context, R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelListResponse> call, Throwable t) {
                if (context != null) {
                    Toast.makeText(context, R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                }
                // String.valueOf turns a null message into the text "null" for the log.
                Log.d("fail", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Keeping the context lets callbacks show toasts and write preferences, each guarded by a
        // null check on context.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Palette works asynchronously and calls back on the main thread. The vibrant colour falls
     * back to colorPrimary, and the muted colour falls back to that result. So with neither swatch
     * found, colorPrimary is used for the background and saved as primaryColor. Exceptions from
     * building the palette are caught and printed.
     */
    void applyPaletteColor(Bitmap bitmap) {
        try {
            Palette.from(bitmap)
                    .generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette p) {
                            // The fragment may have been detached while the palette was generated,
                            // and then nothing is applied or saved.
                            if (getActivity() != null) {
                                int defaultColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
                                int chosenSwatchColor;
                                chosenSwatchColor = p.getVibrantColor(defaultColor);
                                int mutedColor = p.getMutedColor(chosenSwatchColor);

                                if (channelBackground != null) {
                                    channelBackground.setBackgroundColor(mutedColor);
                                }
                                Preferences.setInt(getActivity(), "primaryColor",
                                        mutedColor);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity() already returns the host when the
        // preferences are read.
        channelId = Preferences.getChannelId(getActivity());
        channelThumbnail = Preferences.getChannelThumbnail(getActivity());
        channelName = Preferences.getChannelName(getActivity());
        apiKey = pickApiKey();
        // One Gson instance serves both converters.
        Gson gson = new GsonBuilder().create();
        youtubeApi = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.youtube_api_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(YouTubeService.class);
        yahooApi = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.yahoo_api_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(YouTubeService.class);

        /*
        read whether the channel is already a favourite and has an alert
         */
        if (BaseApplication.database != null) {
            Cursor favouritesCursor = BaseApplication.database.rawQuery
                    (buildQuery("favourites", "channelId"), new String[]{String.valueOf(channelId)});
            // moveToFirst is false on an empty result, so the flag keeps its default false when
            // there is no matching row.
            if (favouritesCursor != null && favouritesCursor.moveToFirst()) {
                isFavourite = favouritesCursor.getCount() > 0;
            }
            // Each cursor is closed whether or not a row was found.
            if (favouritesCursor != null) {
                favouritesCursor.close();
            }
            Cursor alertsCursor = BaseApplication.database.rawQuery
                    (buildQuery("alerts", "channelId"), new String[]{String.valueOf(channelId)});
            if (alertsCursor != null && alertsCursor.moveToFirst()) {
                hasAlert = alertsCursor.getCount() > 0;
            }
            if (alertsCursor != null) {
                alertsCursor.close();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadChannelData touches the buttons and views, so it runs only after onCreateView has
        // assigned them.
        loadChannelData();
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
        // The null check lets this be called before the view exists; only the flag changes then.
        if (favouriteButton != null) {
            favouriteButton.setImageResource(
                    isFavourite ? R.drawable.ic_favorite_white_24dp
                            : R.drawable.ic_favorite_border_white_24dp);
        }
    }

    /**
     * Creates a Handler on the main looper and a runnable that enqueues a subscriber-count request
     * and then reposts itself after delayMillis, without waiting for the response. The first run
     * is posted immediately. A non-200 response removes the pending repost, so polling stops until
     * startStatsPolling is called again, for example from onResume.
     */
    public void startStatsPolling() {
        // mainHandler and refreshRunnable are static, so every instance shares them. Each call
        // removes and replaces what an earlier call set up, so only one runnable reposts itself.
        if (refreshRunnable != null) {
            mainHandler.removeCallbacks(refreshRunnable);
        }
        // The runnable and its callbacks update views, so they must run on the main looper.
        mainHandler = new Handler(getActivity().getMainLooper());
        final long delayMillis =
                Preferences.getAppRefreshRate(getActivity());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The fields filter asks the API to return only each item's subscriber count.
                statsCall = youtubeApi.getChannelStatistics
                        (apiKey, channelId, "statistics", "items/statistics/subscriberCount");
                statsCall.enqueue(new Callback<ChannelsResponse>() {
                    @Override
                    public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                        ChannelsResponse statsResponse = response.body();
                        if (response.code() == 200) {
                            // The count is parsed only when it is present, so a missing value
                            // keeps the last shown number.
                            if (statsResponse != null && statsResponse.getItems().size() > 0
                                    && statsResponse.getItems().get(0).getStatistics().getSubscriberCount() != null) {
                                subscribersView.setText
                                        (NumberFormat.getInstance().format
                                                (Long.parseLong(statsResponse.getItems().get(0).getStatistics().getSubscriberCount())));
                            }
                        } else {
                            if (response.code() == 403) {
                                // the api reports the quota as used up
                                if (context != null) {
                                    Toast.makeText(context, R.string.over_quota,
                                            Toast.LENGTH_LONG).show();
                                    Preferences.setString(context, "app_refresh_rate", "30000");
                                    Preferences.setLong(context, "appRefreshRate", TimeUnit.SECONDS.toMillis(30));
                                }
                            } else if (context != null) {
                                Toast.makeText(context, R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                            }
                            // The runnable has already reposted itself by the time this response
                            // arrives. Removing it here cancels that pending run and ends the
                            // loop.
                            if (refreshRunnable != null) {
                                mainHandler.removeCallbacks(refreshRunnable);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                        // A transport failure is only logged; the loop keeps running on the next
                        // repost.
                        Log.d("stats&branding", "Response -- " + t.getMessage());
                    }
                });
                if (mainHandler.getLooper().getThread().isAlive()) {
                    mainHandler.postDelayed(this, delayMillis);
                }
            }
        };
        if (mainHandler.getLooper().getThread().isAlive()) {
            mainHandler.post(refreshRunnable);
        }
    }

    /**
     * Like setFavourite, this only updates the icon when the view already exists.
     */
    public void setAlert(boolean alert) {
        hasAlert = alert;
        if (alertsButton != null) {
            alertsButton.setImageResource(hasAlert ? R.drawable.ic_notifications_active_white_24dp
                    : R.drawable.ic_add_alert_white_24dp);
        }
    }

    /**
     * Tries the YouTube app first by restricting the intent to its package. If that app is
     * missing, ActivityNotFoundException triggers a second try without a package, so any app that
     * handles the URL can open it. If none exists, the exception is only printed.
     */
    public void openInYoutube() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(
                    Uri.parse("https://www.youtube.com/channel/" + channelId));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.parse("https://www.youtube.com/channel/" + channelId));
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity is read here; the click handlers that use it only run after the view is on
        // screen.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a detail request that is still in flight when the fragment is
        // destroyed.
        if (channelCall != null) {
            channelCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a channelId change is handled. appStartCount is lowered by one before
        // getActivity().recreate().
        if (key.equals("channelId")) {
            Preferences.setInt(getActivity(), "appStartCount",
                    Preferences.getAppStartCount(getActivity()) - 1);
            // recreate() rebuilds the activity, so onCreate runs again and reads the new channel
            // id from Preferences.
            getActivity().recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because loadChannelData starts polling after the first
        // successful channel load. Later resumes restart the polling that onPause() removed.
        if (firstResume) {
            firstResume = false;
        } else {
            startStatsPolling();
        }
        // Registration happens on every resume, matching the unregister in onPause.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Pending polling runs are removed here and restarted in onResume(). The preference listener is
        // also registered and unregistered in that same pair.
        if (refreshRunnable != null) {
            // mainHandler is always set before refreshRunnable, so a non-null runnable means the
            // handler exists.
            mainHandler.removeCallbacks(refreshRunnable);
        }
        if (statsCall != null) {
            // Cancelling the in-flight stats request keeps its callback from updating the ticker
            // while paused.
            statsCall.cancel();
        }
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
