/*
 * Exposes the favourites and alerts tables through content URIs, routing each call by UriMatcher
 * code to one table of a single writable database opened in onCreate. Query cursors watch the
 * requested URI, and insert, update and delete call notifyChange so those cursors reload. Only
 * bare table paths match: for a row URI such as .../favourites/5, update and delete return 0,
 * insert returns null and query returns null.
 */
package com.live.youstats.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {
    public static final Uri FAVOURITES_URI = Uri.parse("content://com.live.youstats/favourites");
    public static final Uri ALERTS_URI = Uri.parse("content://com.live.youstats/alerts");
    /**
     * Each switch below relies on code 1 meaning favourites and code 2 meaning alerts.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.live.youstats", "favourites", 1);
        uriMatcher.addURI("com.live.youstats", "alerts", 2);

    }

    private SQLiteDatabase database;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.delete("favourites", selection, selectionArgs);
                break;
            case 2:
                count = database.delete("alerts", selection, selectionArgs);
                break;
        }
        // Observers are notified even when nothing matched or zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String stringtype = "";
        switch (uriMatcher.match(uri)) {
            case 1:
                // Both tables report the helper's simple class name, "DatabaseHelper", rather than
                // a MIME type, and unmatched URIs get an empty string.
                stringtype = DatabaseHelper.class.getSimpleName();
                break;
            case 2:
                stringtype = DatabaseHelper.class.getSimpleName();
                break;
        }
        return stringtype;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        switch (uriMatcher.match(uri)) {
            case 1: {
                long _ID = database.insert("favourites", null, values);
                // insert returns -1 when the row is rejected, such as a second row with an
                // existing channelId, so the caller then receives null and no notification is
                // sent.
                if (_ID > 0) {
                    _uri = ContentUris.withAppendedId(FAVOURITES_URI, _ID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                break;
            }
            case 2: {
                long _ID = database.insert("alerts", null, values);
                if (_ID > 0) {
                    _uri = ContentUris.withAppendedId(ALERTS_URI, _ID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                break;
            }
        }
        return _uri;
    }

    @Override
    public boolean onCreate() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        database = databaseHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1: {
                // The caller's projection and sortOrder are ignored: all columns come back,
                // ordered by channelName ascending.
                cursor = database.query("favourites", null, selection, selectionArgs, null, null, "channelName ASC");
                break;
            }
            case 2: {
                cursor = database.query("alerts", null, selection, selectionArgs, null, null, "channelName ASC");
                break;
            }
        }
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.update("favourites", values, selection, selectionArgs);
                break;
            case 2:
                count = database.update("alerts", values, selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
