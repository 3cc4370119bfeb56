package com.live.youstats.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.database.MyContentProvider;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Adapter for showing Favorites User's Cursor's data into a RecyclerView
 */
public class FavouritesAdapter extends CursorRecyclerAdapter {
    /**
     * Used for the preferences, the confirm dialog, the toast and the content resolver. The dialog
     * needs an Activity context.
     */
    private Context context3;

    public FavouritesAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        context3 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavouriteViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindFavouriteItem((FavouriteViewHolder) holder, cursor);
    }

    /**
     * Bind the favourite view holder item
     * @param holder
     * @param cursor
     */
    public void bindFavouriteItem(FavouriteViewHolder holder, Cursor cursor) {
        // _id is read as a string and placed directly into the delete selection.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
        final String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        final String channelThumbnail = cursor.getString(cursor.getColumnIndex("channelThumbnail"));

        // Bind data
        holder.channelNameText.setText(channelName);
        ImageLoader.getInstance().displayImage(channelThumbnail, holder.channelThumbnail);

        // Add listener to the card view
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            // Unlike the alerts list, a tap only saves the channel and does not recreate the
            // activity.
            @Override
            public void onClick(View v) {
                // Change the current channel to show
                Preferences.setString(context3, "channelId", channelId);
                Preferences.setString(context3, "channelName", channelName);
                Preferences.setString(context3, "channelThumbnail", channelThumbnail);
            }
        });
        // Returning true consumes the long press, so no click fires after it.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Show an alert to the user so he can confirm his action
                AlertDialog.Builder builder = new AlertDialog.Builder(context3);
                builder.setTitle(R.string.app_name);
                builder.setMessage(context3.getString(R.string.channel_remove_confirmation, channelName));
                builder.setCancelable(true);
                // Deletes the favourite by its _id. The row is deleted before the dialog is
                // closed.
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Show a message to him too
                        Toast.makeText(context3, context3.getString(R.string.channel_removed_from_favourites, channelName), Toast.LENGTH_SHORT).show();

                        // Remove the channel from the favourites
                        context3.getContentResolver().delete(MyContentProvider.FAVOURITES_URI, "_id=" + id, null);

                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            }
        });
    }

    /**
     * Create a new favourite view holder item
     * @param parent
     * @param viewType
     * @return The favourite item view holder
     */
    public FavouriteViewHolder createFavouriteViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_item, parent, false);
        return new FavouriteViewHolder(view);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView channelNameText;
        private CircleImageView channelThumbnail;

        public FavouriteViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.cardView);
            channelNameText = (TextView) v.findViewById(R.id.channel_name);
            channelThumbnail = (CircleImageView) v.findViewById(R.id.channel_thumbnail);
        }
    }
}
