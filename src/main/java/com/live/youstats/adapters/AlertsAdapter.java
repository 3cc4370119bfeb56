/*
 * Shows saved subscriber-goal alerts from a cursor as cards with a channel thumbnail and the goal
 * count. Tapping a card stores that row's channel id, name and thumbnail in preferences and
 * recreates the hosting activity so it rebuilds with those values. The delete button asks for
 * confirmation, then deletes the row through the content provider and cancels the broadcast
 * PendingIntent keyed by the row's uuid. Rows need _id, uuid, channelId, channelName,
 * channelThumbnail and subscribersGoal columns.
 */
package com.live.youstats.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.activities.MainActivity;
import com.live.youstats.database.MyContentProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;

/**
 * Adapter for the Alerts RecyclerView
 */
public class AlertsAdapter extends CursorRecyclerAdapter {
    /**
     * Used for dialogs, toasts and preference writes; it must be an Activity, because card clicks
     * cast it to one in order to call recreate.
     */
    private Context context2;

    public AlertsAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        context2 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlertViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The base adapter has already moved the cursor to this row. The cast holds because
        // onCreateViewHolder only creates AlertViewHolder instances.
        bindAlertItem((AlertViewHolder) holder, cursor);
    }

    /**
     * Bind the alert view holder's data
     * @param holder
     * @param cursor
     */
    public void bindAlertItem(AlertViewHolder holder, Cursor cursor) {
        // Values are copied into finals now because the cursor moves on to other rows; the click
        // listeners capture these copies, not the cursor.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        // uuid is the request code used to rebuild this alert's PendingIntent when the alert is
        // deleted.
        final int uuid = cursor.getInt(cursor.getColumnIndex("uuid"));
        final String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
        final String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        final String channelThumbnail = cursor.getString(cursor.getColumnIndex("channelThumbnail"));
        // NumberFormat uses the default locale's grouping, so a goal of 1000000 shows as 1,000,000
        // in an English locale.
        final long subscribersGoal = cursor.getLong(cursor.getColumnIndex("subscribersGoal"));

        // Bind item
        holder.subscribersGoalText.setText(NumberFormat.getInstance().format(subscribersGoal));
        ImageLoader.getInstance().displayImage(channelThumbnail, holder.channelThumbnail);

        // Bind click listeners
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change the current channel to show
                Preferences.setString(context2, "channelId", channelId);
                Preferences.setString(context2, "channelName", channelName);
                Preferences.setString(context2, "channelThumbnail", channelThumbnail);

                // Recreate
                ((Activity) context2).recreate();
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show an alert to the user so he can confirm his action
                AlertDialog.Builder builder = new AlertDialog.Builder(context2);
                builder.setTitle(R.string.app_name);
                builder.setMessage(context2.getString(R.string.alert_remove_confirmation, channelName));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Show a message to him too
                        Toast.makeText(context2, context2.getString(R.string.channel_removed_from_favourites, channelName), Toast.LENGTH_SHORT).show();

                        // Remove the alert
                        context2.getContentResolver().delete(MyContentProvider.ALERTS_URI, "_id=" + id, null);

                        // Cancel the alert
                        AlarmManager alarmManager = (AlarmManager) context2.getSystemService(Context.ALARM_SERVICE);
                        // PendingIntents match on request code and intent, so one built from this
                        // uuid and CheckAlertsBroadCast matches any alarm registered with the same
                        // pair.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(context2, uuid, new Intent(context2, MainActivity.CheckAlertsBroadCast.class),
                                0);
                        // Both the PendingIntent and any AlarmManager alarm matching it are
                        // cancelled, so no broadcast fires for the deleted row.
                        alarmIntent.cancel();
                        alarmManager.cancel(alarmIntent);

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
            }
        });
    }

    /**
     * Create a new alert view holder.
     * @param parent
     * @param viewType
     * @return The alert item view holder
     */
    public AlertViewHolder createAlertViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the item itself while keeping
        // the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_item, parent, false);
        return new AlertViewHolder(view);
    }

    /**
     * Looks up the card, delete button, goal text and thumbnail once per inflated item, so binding
     * does not search the layout again.
     */
    public static class AlertViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private RelativeLayout deleteButton;
        private TextView subscribersGoalText;
        private CircleImageView channelThumbnail;

        public AlertViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.cardView);
            deleteButton = (RelativeLayout) v.findViewById(R.id.delete_button);
            subscribersGoalText = (TextView) v.findViewById(R.id.subscribers_goal);
            channelThumbnail = (CircleImageView) v.findViewById(R.id.channel_thumbnail);
        }
    }
}
