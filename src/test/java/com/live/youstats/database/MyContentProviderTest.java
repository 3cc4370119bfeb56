/*
 * Tests MyContentProvider through the application's ContentResolver, using its favourites and
 * alerts URIs. A videos URI under the same authority is used as one the provider must not match.
 * The assertions expect the first insert into each table to return row id 1, and channelId to be
 * unique within the favourites table.
 */
package com.live.youstats.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri unknown = Uri.parse("content://com.live.youstats/videos");

    private ContentValues channel(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("channelId", id);
        values.put("channelName", name);
        return values;
    }

    /**
     * Counts the rows of an unfiltered query; it is only used with known URIs, since the unknown
     * URI's query returns null.
     */
    private int rows(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertRefusesADuplicateChannelAndUnknownUrisTouchNoTable() {
        assertEquals(Uri.parse("content://com.live.youstats/favourites/1"), resolver.insert(MyContentProvider.FAVOURITES_URI, channel("UC1", "One")));
        // A second favourite with the same channelId returns null instead of a row URI; the alerts
        // table is separate and still takes UC1.
        assertNull(resolver.insert(MyContentProvider.FAVOURITES_URI, channel("UC1", "Again")));
        assertEquals(Uri.parse("content://com.live.youstats/alerts/1"), resolver.insert(MyContentProvider.ALERTS_URI, channel("UC1", "One")));

        // Every operation on the unmatched URI must do nothing. Insert and query give null, update
        // and delete report 0 rows, and the row counts below confirm that neither table changed.
        assertNull(resolver.insert(unknown, channel("UC2", "Two")));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.update(unknown, channel("UC1", "Changed"), null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
        assertEquals(1, rows(MyContentProvider.FAVOURITES_URI));
        assertEquals(1, rows(MyContentProvider.ALERTS_URI));

        // Both known URIs report the same literal type, and the unknown one reports an empty
        // string.
        assertEquals("DatabaseHelper", resolver.getType(MyContentProvider.FAVOURITES_URI));
        assertEquals("DatabaseHelper", resolver.getType(MyContentProvider.ALERTS_URI));
        assertEquals("", resolver.getType(unknown));
    }

    @Test
    public void updateAndDeleteReturnTheRowsTheyMatched() {
        resolver.insert(MyContentProvider.FAVOURITES_URI, channel("UC1", "One"));
        resolver.insert(MyContentProvider.FAVOURITES_URI, channel("UC2", "Two"));
        // update returns how many rows the selection matched: 1 for UC2 and 0 for the absent UC9.
        assertEquals(1, resolver.update(MyContentProvider.FAVOURITES_URI, channel("UC2", "Zwei"), "channelId = ?", new String[]{"UC2"}));
        assertEquals(0, resolver.update(MyContentProvider.FAVOURITES_URI, channel("UC9", "Nine"), "channelId = ?", new String[]{"UC9"}));
        try (Cursor cursor = resolver.query(MyContentProvider.FAVOURITES_URI, null, "channelId = ?", new String[]{"UC2"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Zwei", cursor.getString(cursor.getColumnIndex("channelName")));
        }
        // A null selection deletes every row, so two go and a repeat deletes 0.
        assertEquals(2, resolver.delete(MyContentProvider.FAVOURITES_URI, null, null));
        assertEquals(0, resolver.delete(MyContentProvider.FAVOURITES_URI, null, null));
    }
}
