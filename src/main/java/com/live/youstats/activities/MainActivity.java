/*
 * Hosts the main screen: a three-tab pager (channel, favourites, alerts) under a floating search
 * bar whose queries swap a search fragment into the container, plus colors taken from stored
 * preferences. The same class schedules subscriber-goal alerts. scheduleAlerts reads every row of
 * the alerts table and sets one repeating alarm per row. Each alarm fires CheckAlertsBroadCast,
 * which starts a SubscriberGoalTask that fetches the channel's subscriber count and, once the goal
 * is reached, posts a notification, cancels that alarm and deletes the alert. The connectivity
 * receiver and the preference listener are registered in onStart and onResume and removed in the
 * matching onStop and onPause.
 */
package com.live.youstats.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.live.youstats.BaseActivity;
import com.live.youstats.BaseApplication;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.database.MyContentProvider;
import com.live.youstats.fragments.AlertsFragment;
import com.live.youstats.fragments.ChannelFragment;
import com.live.youstats.fragments.FavouritesFragment;
import com.live.youstats.fragments.RateAppDialogFragment;
import com.live.youstats.fragments.YoutubeSearchFragment;
import com.live.youstats.model.ChannelsResponse;
import com.live.youstats.theme.AdHelper;
import com.live.youstats.theme.ColorUtils;
import com.live.youstats.theme.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to the default shared preferences only while resumed, so channel and color changes made
 * elsewhere update the pager and the colors while this screen is in front.
 */
public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private MainActivity.MainPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private FloatingSearchView searchView;
    /**
     * Universal Image Loader singleton, initialised in onCreate with its default configuration.
     */
    protected ImageLoader imageLoader;
    /**
     * Last search action built by performSearch; each call replaces it.
     */
    private Runnable searchRunnable;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    long lastBackPressTime;

    static {
        // Lets AppCompat load vector drawables from resources; being in a static block, it is set
        // before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //Refresh this activity if needed
    public static boolean recreateOnResume = false;

    /**
     * Shows a long Snackbar with a retry action whenever a connectivity change arrives while no
     * network is available.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(!NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.mainActivity), R.string.offline_snackbar_network_unavailable, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.offline_snackbar_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry reloads the channel tab only if the network is back; on a
                        // FragmentPagerAdapter, instantiateItem returns the fragment already
                        // attached at position 0, and any failure is only printed.
                        if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                            try{
                              ((ChannelFragment)viewPagerAdapter.instantiateItem(viewPager, 0)).loadChannelData();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            snackbar.dismiss();
                        } else{

                            // Still offline: runs onReceive again, which builds and shows a fresh
                            // Snackbar with the same retry action.
                            onReceive(context,intent);

                        }

                    }
                });
                // Replaces the LENGTH_LONG given above with a fixed 8000 ms.
                snackbar.setDuration(8000);
                snackbar.show();
            }
        }

    };

    @Override
    public void onBackPressed() {
        // The fragment in the container decides the action: an open search fragment is closed
        // first, and only otherwise does the exit check run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        //Close the search
        if (fragment instanceof YoutubeSearchFragment) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            // Clearing the query empties the search bar so it matches the removed results.
            searchView.clearQuery();


        // Handle what happens if the user presses the back button twice within 3 seconds
        } else {
            long backPressTime = System.currentTimeMillis();
            // Exit needs two presses within 3000 ms; e.g. presses at 10000 and 11500 ms differ by
            // 1500, so the second finishes the activity, while a second press at 14000 ms only
            // shows the toast again and restarts the window.
            if (backPressTime - lastBackPressTime > 3000) {
                Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = backPressTime;
            } else {
                super.onBackPressed();
            }
        }

    }
    /**
     * Replaces the container content with a YoutubeSearchFragment tagged "searchFragment" for
     * queries of two or more characters, and removes the container content for shorter ones; e.g.
     * "a" removes and "ab" searches. It is called on each text change in live-search mode and on
     * submit otherwise.
     */
    private void performSearch(final String query){
        final Handler searchHandler = new Handler(Looper.getMainLooper());
        final FragmentTransaction fragmentCommiter = getSupportFragmentManager().beginTransaction();
        final YoutubeSearchFragment fragment = new YoutubeSearchFragment();
        final Bundle args = new Bundle();
        args.putString("query", query);

        // Removes a pending runnable from this handler before storing the new one; the work is
        // posted with zero delay, so it runs on a later pass of the main loop.
        searchHandler.removeCallbacks(searchRunnable);
        searchRunnable =  new Runnable() {
            @Override
            public void run() {
                if(query.length()>=2){
                    fragment.setArguments(args);
                    // commitAllowingStateLoss lets the replace go through even after state has
                    // been saved, at the cost of it being lost on restore.
                    fragmentCommiter.replace(R.id.container,fragment,"searchFragment").commitAllowingStateLoss();
                }
                else{
                    if(getSupportFragmentManager().findFragmentById(R.id.container)!=null){
                        // The transaction was begun before the runnable, so the remove is
                        // committed on that same transaction; nothing happens when the container
                        // is empty.
                        fragmentCommiter.remove(getSupportFragmentManager().findFragmentById(R.id.container)).commit();
                    }
                }

            }
        };
        searchHandler.postDelayed(searchRunnable,0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Extras may carry the channel fields from a goal notification or a link from another
        // notification; both are optional.
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            String channelId = extras.getString("channel_id_extra");
            String channelName = extras.getString("channel_title_extra");
            String channelThumbnail = extras.getString("channel_thumbnail_extra");
            // A channel is stored only when all three fields are present, so the saved channel is
            // never partly replaced.
            if (channelId != null && channelName != null && channelThumbnail != null) {
                Preferences.setString(this, "channelId", channelId);
                Preferences.setString(this, "channelName", channelName);
                Preferences.setString(this, "channelThumbnail", channelThumbnail);
            }

            //Open the link delivered with a notification
            String notificationLink=extras.getString("NOTIFICATION_LINK");
            if(notificationLink!=null) {
                // Empty links are skipped; a link that fails to start an activity only logs the
                // exception, and the main screen still loads.
                if (!notificationLink.isEmpty()){
                    try {
                        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationLink));
                        startActivity(link);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }



                }

            }

        }
        // Reschedules every stored alert on each creation; scheduleAlarm cancels the matching
        // alarm first, so the repeats don't stack.
        MainActivity.scheduleAlerts(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 3 keeps every tab's fragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab positions: channel 0, favourites 1,
        // alerts 2. The retry action and the channelId listener rely on the channel tab being at
        // 0.
        viewPagerAdapter.addFragment(new ChannelFragment(),getString(R.string.channel_tab_title));
        viewPagerAdapter.addFragment(new FavouritesFragment(),getString(R.string.favourites_tab_title));
        viewPagerAdapter.addFragment(new AlertsFragment(),getString(R.string.alerts_tab_title));
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        //Set tab icons
        if (tabLayout.getTabAt(0) != null) {
            // Icons are the only tab labels, because the adapter returns null page titles.
            tabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_tab_channel));
        }
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_tab_favorite));
        }
        if (tabLayout.getTabAt(2) != null) {
            tabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_tab_alerts));
        }

        //Apply the selected or default theme
        if (Preferences.isChangeColor(this)) {
            // Runs after the icons are set, since applyPrimaryColor only tints icons that already
            // exist.
            applyPrimaryColor(Preferences.getPrimaryColor(this));
        }

        searchView=findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Live search sends each text change to performSearch; otherwise only
                // onSearchAction below searches, so for any setting just one of the two listeners
                // acts.
                if(Preferences.isLiveSearch(MainActivity.this)) {
                    performSearch(newQuery);

                }
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String currentQuery) {
                if(!Preferences.isLiveSearch(MainActivity.this)){
                    performSearch(currentQuery);

                }
            }
        });



        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_settings:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        break;
                    case R.id.action_share:
                        startActivity(new Intent(MainActivity.this, ShareActivity.class));
                        break;
                    case R.id.action_feedback:
                        startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });


        //theme floating search bar
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Colors come from resources, so they follow the active theme; they are applied
                // from a runnable posted to the view with a 100 ms delay.
                searchView.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.cards_and_dialogs_color));
                searchView.setViewTextColor(ContextCompat.getColor(MainActivity.this,R.color.primary_text_color));
                searchView.setHintTextColor(ContextCompat.getColor(MainActivity.this,R.color.hint_color));
                searchView.setDividerColor(ContextCompat.getColor(MainActivity.this,R.color.divider_color));
                searchView.setActionMenuOverflowColor(ContextCompat.getColor(MainActivity.this,R.color.active_icon_color));
                searchView.setMenuItemIconColor(ContextCompat.getColor(MainActivity.this,R.color.active_icon_color));
                searchView.setLeftActionIconColor(ContextCompat.getColor(MainActivity.this,R.color.active_icon_color));
                searchView.setClearBtnColor(ContextCompat.getColor(MainActivity.this,R.color.active_icon_color));
                searchView.setLeftActionIconColor(ContextCompat.getColor(MainActivity.this,R.color.active_icon_color));

            }
        }, 100);

        SearchInputView searchBarText = (SearchInputView)searchView.findViewById(R.id.search_bar_text);
        searchBarText.setTextIsSelectable(true);

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader with its default configuration on every creation.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        //Show RateUs dialog
        Preferences.setInt(this, "appStartCount", Preferences.getAppStartCount(this) + 1);
        // appStartCount rises by one on each onCreate, so the rate dialog appears from the third
        // creation on, every time, until Preferences reports the app as rated; e.g. counts 1 and 2
        // show nothing, and 3 shows it.
        if (Preferences.getAppStartCount(this) >= 3 && !Preferences.isRated(this)) {
            new RateAppDialogFragment().show(getSupportFragmentManager(), "rate_us_dialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so preference changes reach this activity only
        // while it is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Recreate the activity if the user has chosen a different theme
        if (recreateOnResume) {
            recreateOnResume = false;
            // The flag is cleared first, or the recreated activity would recreate again.
            // recreate() runs onCreate again, which adds one to appStartCount, so subtracting one
            // here keeps the count unchanged; e.g. 4 becomes 3 here and 4 again after onCreate.
            Preferences.setInt(this, "appStartCount", Preferences.getAppStartCount(this) - 1);
            recreate();
        }

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch (key) {
            case "channelId":
                // A new channel was chosen: jump to the channel tab at position 0.
                viewPager.setCurrentItem(0);
                viewPagerAdapter.instantiateItem(viewPager, 0);
                break;
            case "primaryColor":
                // Recolors only while custom colors are enabled.
                if (Preferences.isChangeColor(this)) {
                    applyPrimaryColor(Preferences.getPrimaryColor(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver is active only while the
        // activity is started.
        registerConnectivityReceiver();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Must balance the registerReceiver call in onStart; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(connectivityReceiver);
    }
    /* Change app theme with user custom colors */
    public void applyPrimaryColor(int color) {
        //Apply a darker color for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets ColorUtils.darken of the color with 0.85; setting the status bar
            // color needs Lollipop or later.
            getWindow().setStatusBarColor(ColorUtils.darken(color, 0.85f));
        }

        //Apply the main color to the appBarLayout
        appBarLayout.setBackgroundColor(color);

        // Dark bar colors get the dark-variant tab icon state list, and light ones get the light
        // variant.
        ColorStateList tabIconsColorStateList = ColorUtils.isDarkColor(color) ? ContextCompat.getColorStateList(this,
                R.color.tab_icons_color_dark) : ContextCompat.getColorStateList(this, R.color.tab_icons_color_light);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                Drawable tabIcon = tab.getIcon();
                if (tabIcon != null) {
                    // DrawableCompat.wrap allows tinting on all API levels; null tabs and icons
                    // are skipped.
                    DrawableCompat.setTintList(DrawableCompat.wrap(tabIcon), tabIconsColorStateList);
                }
            }
        }

    }

    /**
     * Pages are kept in insertion order: position n returns the nth added fragment, and the count
     * is the list size. getPageTitle returns null, so the tabs show only the icons set in
     * onCreate.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
    /**
     * Sets an inexact, roughly hourly RTC_WAKEUP alarm, first due now, that sends the alert's
     * fields to CheckAlertsBroadCast. The alert id uuid is the PendingIntent request code, so each
     * alert gets its own alarm.
     */
    private static void scheduleAlarm(Context context, int uuid,final String channelId,final String channelName,final String channelThumbnail, final int subscribersGoal) {
        AlarmManager alarmManager= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, CheckAlertsBroadCast.class);
        intentAlarm.putExtra("uuid",uuid);
        intentAlarm.putExtra("channelId",channelId);
        intentAlarm.putExtra("channelName",channelName);
        intentAlarm.putExtra("channelThumbnail",channelThumbnail);
        intentAlarm.putExtra("subscribersGoal",subscribersGoal);

        // Create the PendingIntent
        PendingIntent broadcastAlarm = PendingIntent.getBroadcast(
                context,uuid, intentAlarm, 0
        );

        // Cancelling first removes any alarm already set for the same PendingIntent, so each call
        // leaves one repeating alarm per alert.
        alarmManager.cancel(broadcastAlarm);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, broadcastAlarm);
    }

    public static class CheckAlertsBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing int extra. The task runs only when all five extras are present,
            // so an alert stored with uuid or goal -1 is ignored.
            int uuid=intent.getIntExtra("uuid",-1);
            String channelId=intent.getStringExtra("channelId");
            String channelName=intent.getStringExtra("channelName");
            String channelThumbnail=intent.getStringExtra("channelThumbnail");
            int subscribersGoal=intent.getIntExtra("subscribersGoal",-1);
            if(uuid!=-1 && channelId!=null && channelName!=null && channelThumbnail!=null && subscribersGoal!=-1){
           new  SubscriberGoalTask(context,uuid,channelId,channelName,channelThumbnail,subscribersGoal).execute();
            }
        }
    }
    public static void scheduleAlerts(Context context) {
        // Each alerts row gives one alarm. Columns 1 to 5 are read as id, channel id, name,
        // thumbnail and goal, in scheduleAlarm's argument order; column 0 is not read.
        Cursor c = BaseApplication.database.rawQuery("SELECT * FROM alerts",null);

        if(c!=null){
            if(c.moveToFirst()){
                do{
                    scheduleAlarm(context,c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getInt(5));


                }
                while(c.moveToNext());
            }
            // Runs after the loop, and also when the table is empty and moveToFirst returns false.
            c.close();


        }

    }

    /**
     * Checks one alert. It picks an API key on the main thread, requests the channel's subscriber
     * count and, once the goal is met, posts a notification, cancels the alert's alarm and deletes
     * the alert.
     */
    public  static  class SubscriberGoalTask extends AsyncTask<Void, Void, Void>{
        private String[] apiKeys =new String[] {"YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3"};
        private String selectedApiKey;
        private Context appContext;
        private int alertId;
        private String channelId;
        private String channelName;
        private String channelThumbnail;
        private int subscribersGoal;
        public SubscriberGoalTask(Context appContext,int alertId,String channelId,String channelName,String channelThumbnail,int subscribersGoal) {
            this.appContext = appContext;
            this.alertId=alertId;
           this.channelId=channelId;
           this.channelName=channelName;
           this.channelThumbnail=channelThumbnail;
           this.subscribersGoal=subscribersGoal;

        }


        /**
         * Chooses one of the three keys uniformly at random for each task.
         */
        private String pickApiKey() {
            Random rand = new Random();
            return apiKeys[rand.nextInt(apiKeys.length)];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectedApiKey = pickApiKey();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Gson gson = new GsonBuilder().create();
            // enqueue sends the request asynchronously and returns at once, so doInBackground
            // finishes before any response arrives; the work happens in the callback.
            new Retrofit.Builder()
                    .baseUrl(appContext.getResources().getString(R.string.youtube_api_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(YouTubeService.class)
                    .getChannelStatistics(selectedApiKey, channelId, "statistics", "items/statistics/subscriberCount")
                    .enqueue(new Callback<ChannelsResponse>() {
                        @Override
                        public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {


                            ChannelsResponse channelsResponse = response.body();


                            // An unsuccessful response, an empty body or an empty item list ends
                            // the check silently; the alarm stays set, so the next run tries
                            // again.
                            if (response.isSuccessful() && channelsResponse != null && channelsResponse.getItems().size() > 0) {
                                // The count arrives as a string and is parsed as an int; the goal
                                // is met when it is at least subscribersGoal. E.g. with a goal of
                                // 1000, "1200" notifies and "999" does nothing.
                                if(channelsResponse.getItems().get(0).getStatistics().getSubscriberCount()!=null && Integer.parseInt(channelsResponse.getItems().get(0).getStatistics().getSubscriberCount())>=subscribersGoal){
                                    // Tapping the notification opens MainActivity with the channel
                                    // extras, which onCreate saves as the current channel.
                                    Intent notificationIntent = new Intent(appContext, MainActivity.class);
                                    notificationIntent.putExtra("channel_id_extra",channelId);
                                    notificationIntent.putExtra("channel_title_extra",channelName);
                                    notificationIntent.putExtra("channel_thumbnail_extra",channelThumbnail);
                                    PendingIntent pendingIntent;

                                    // Request code alertId with FLAG_UPDATE_CURRENT gives each
                                    // alert its own PendingIntent and refreshes its extras.
                                    pendingIntent= PendingIntent.getActivity(appContext,alertId,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // Define notification settings.

                                        String messageBody=appContext.getString(R.string.alert_notification_message,channelName, NumberFormat.getInstance().format(subscribersGoal));
                                        // The message formatted above shows the goal with locale
                                        // grouping, e.g. 10000 as "10,000" in English. The builder
                                        // names channel subs_goal_channel_id, which is created
                                        // below on Android O and later.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                                                .setContentTitle(appContext.getString(R.string.alert_notification_title))
                                                .setContentText(messageBody)
                                                .setContentIntent(pendingIntent)
                                                .setDefaults(Notification.DEFAULT_SOUND)
                                                .setLights(Color.RED, 500, 1000)
                                                .setAutoCancel(true).setChannelId("subs_goal_channel_id").setVibrate(new long [] {500, 1000})
                                                .setSmallIcon(R.drawable.ic_flag_white_24dp).setTicker(messageBody);
                                        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                                        bigStyle.bigText(messageBody);
                                        builder.setStyle(bigStyle);

                                        builder.setColor(ContextCompat.getColor(appContext,R.color.colorPrimary));


                                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                                            // Priority sets how prominently the notice shows on
                                            // versions that have no notification channels.
                                            builder.setPriority(NotificationCompat.PRIORITY_MAX);
                                        }

                                        NotificationManager notificationManager = (NotificationManager)
                                                appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                            // Create the notification's channel
                                            NotificationChannel notificationChannel = new NotificationChannel("subs_goal_channel_id",
                                                    "Subscriber goal notification channel", NotificationManager.IMPORTANCE_DEFAULT);

                                            // Created before notify, since on Android O and later
                                            // a notification posted to a missing channel is not
                                            // shown; creating an existing channel again has no
                                            // effect.
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                        // Uses alertId as the notification id, so a later notice
                                        // for the same alert replaces this one.
                                        notificationManager.notify(alertId,builder.build());


                                    AlarmManager alarmManager=(AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                                    // Create the PendingIntent
                                    Intent checkAlarmsIntent=new Intent(appContext, CheckAlertsBroadCast.class);
                                    // Uses the same component and request code as scheduleAlarm.
                                    // PendingIntent matching ignores extras, so this finds that
                                    // alarm's PendingIntent.
                                    PendingIntent broadcastAlarm = PendingIntent.getBroadcast(
                                            appContext,alertId, checkAlarmsIntent, 0
                                    );
                                    // Cancels the PendingIntent and its alarm, then deletes every
                                    // alert row for this channelId, so scheduleAlerts will not set
                                    // it again.
                                    broadcastAlarm.cancel();
                                    alarmManager.cancel(broadcastAlarm);
                                    appContext.getContentResolver().delete(MyContentProvider.ALERTS_URI,"channelId = ?",new String[]{channelId});
                                    AdHelper.loadInterstitialAd(appContext);

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                            // Failures are only logged; the next alarm tries again.
                            Log.d("stats&branding", "Response -- " + t.getMessage());
                        }

                    });





            return null;
        }
    }
    /**
     * Listens for the connectivity change broadcast, named by its action string.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }
}
