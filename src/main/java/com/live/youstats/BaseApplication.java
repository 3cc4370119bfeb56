/*
 * Runs at process start to register activity lifecycle callbacks, initialise Firebase, and open
 * the local database.
 */
package com.live.youstats;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.FirebaseApp;
import com.live.youstats.database.DatabaseHelper;

public class BaseApplication extends Application {
    /**
     * Set in onCreate and shared with other classes through this static field; it stays null until
     * onCreate runs.
     */
    public static SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        // Set up Firebase
        FirebaseApp.initializeApp(this.getApplicationContext());

        // Open the local database
        database = new DatabaseHelper(this).getReadableDatabase();
    }
}
