/*
 * Creates and versions the SQLite file youcount.db that MyContentProvider opens. It holds two
 * tables, favourites and alerts, each keyed by an autoincrement _id with a UNIQUE channelId, so
 * one channel appears at most once per table.
 */
package com.live.youstats.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public DatabaseHelper(Context context) {
        // Version 2; raising this number triggers onUpgrade on existing installs.
        super(context, "youcount.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String SQL_CREATE_TABLE = "CREATE TABLE favourites ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "channelId TEXT UNIQUE,"
                + "channelName TEXT,"
                + "channelThumbnail TEXT"
                + ");";
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
        SQL_CREATE_TABLE = "CREATE TABLE alerts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uuid INTEGER,"
                + "channelId TEXT UNIQUE,"
                + "channelName TEXT,"
                + "channelThumbnail TEXT,"
                + "subscribersGoal INTEGER"
                + ");";
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);

    }

    /**
     * Upgrades discard every stored favourite and alert by dropping both tables and recreating
     * them empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int version, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourites");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS alerts");
        onCreate(sqLiteDatabase);
    }
}
