/*
 * Maps RecyclerView positions onto cursor rows. The item count is the cursor's row count, each
 * bind moves the cursor to the requested position before passing it to bindViewHolder, and item
 * ids come from the _id column, which makes them stable. swapCursor replaces the data, notifies
 * observers and returns the old cursor to the caller without closing it.
 */
package com.live.youstats.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * Base adapter that binds RecyclerView items from the rows of a Cursor
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private Cursor cursor;
    private Context context;
    private int rowIdColumn;
    /**
     * False while no cursor is set; in that state getItemCount returns 0 and onBindViewHolder
     * throws.
     */
    private boolean dataValid;

    CursorRecyclerAdapter(Context context, Cursor cursor) {
        initCursor(cursor);

        this.context = context;
    }

    private void initCursor(Cursor cursor) {
        this.cursor = cursor;
        this.dataValid = cursor != null;
        // getColumnIndexOrThrow fails at once if the cursor has no _id column, which getItemId
        // depends on.
        this.rowIdColumn = this.dataValid ? cursor.getColumnIndexOrThrow("_id") : -1;
        this.setHasStableIds(true); // Since stableId is always true
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    public Cursor swapCursor(Cursor c) {
        if (c == cursor) {
            // Passing the current cursor changes nothing and returns null, not the cursor itself.
            return null;
        } else {
            Cursor oldCursor = cursor;
            // The old count is read before the swap so a null cursor can report exactly those rows
            // as removed; for example, 5 rows followed by null notifies removal of positions 0 to
            // 4.
            int oldCount = getItemCount();
            cursor = c;
            if (c != null) {
                rowIdColumn = c.getColumnIndexOrThrow("_id");
                dataValid = true;

                // notify observer about changed data set.
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                dataValid = false;

                // notify observer about invalidated data set.
                notifyItemRangeRemoved(0, oldCount);
            }
            return oldCursor;
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("This should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }

        bindViewHolder(holder, cursor);
    }

    @Override
    public long getItemId(int position) {
        // moveToPosition returning false, for example when the position is past the last row,
        // yields NO_ID instead of reading a stale row.
        if (hasStableIds() && dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return RecyclerView.NO_ID;
        }
    }
}
