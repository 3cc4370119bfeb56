/*
 * Checks the cursor handling seen through FavouritesAdapter with a one-row MatrixCursor. It covers
 * the item count and ids taken from the _id column, swapping cursors, the removal notice sent when
 * the cursor goes away, and refusing to bind when there is no cursor.
 */
package com.live.youstats.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.live.youstats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void swapsCursorsAndRefusesToBindWithoutOne() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "channelId", "channelName", "channelThumbnail"});
        cursor.addRow(new Object[]{42L, "UC1", "One", "thumb"});
        FavouritesAdapter adapter = new FavouritesAdapter(context, cursor);
        assertEquals(1, adapter.getItemCount());
        assertEquals(42L, adapter.getItemId(0));
        // A position past the last row gives -1 instead of throwing.
        assertEquals(-1L, adapter.getItemId(1));

        // Swapping in the cursor already held returns null and leaves the count unchanged.
        assertNull(adapter.swapCursor(cursor));
        assertEquals(1, adapter.getItemCount());
        final int[] removed = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
                removed[1] = itemCount;
            }
        });
        // Swapping to null returns the old cursor and drops the count to 0. Observers must hear
        // that the former row was removed, as a range starting at 0 with a count of 1.
        assertSame(cursor, adapter.swapCursor(null));
        assertEquals(0, adapter.getItemCount());
        assertArrayEquals(new int[]{0, 1}, removed); // the row the list showed is removed
        try {
            // The parent uses the app's NoActionBar theme for inflating the row; binding position
            // 0 with no cursor must throw IllegalStateException.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(context, R.style.AppTheme_NoActionBar)), 0), 0);
            fail("bound without a cursor");
        } catch (IllegalStateException expected) {
        }
    }
}
