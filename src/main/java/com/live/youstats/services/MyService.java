/*
 * Refreshes one home-screen widget. onCreate queues a toast of the updating string through a
 * Handler. onStartCommand reads the widget id, channel id, name and thumbnail from the intent
 * extras, runs WidgetActivity.ChannelStatsTask with them and stops the service at once.
 */
package com.live.youstats.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.live.youstats.R;
import com.live.youstats.activities.WidgetActivity;

public class MyService extends Service implements Handler.Callback {
    private Handler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent must carry these extras; getInt yields 0 when widget_id is missing.
        WidgetActivity.ChannelStatsTask channelStatsTask = new WidgetActivity.ChannelStatsTask(this, intent.getExtras().getInt("widget_id"), intent.getExtras().getString("channel_id"),
                intent.getExtras().getString("channel_name"), intent.getExtras().getString("channel_thumbnail"));
        channelStatsTask.execute();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (handler == null) {
            handler = new Handler(this);
        }
        handler.sendEmptyMessage(R.string.updating);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleMessage(Message message) {
        // message.what holds a string resource id, so the Toast shows that text, e.g.
        // R.string.updating.
        Toast.makeText(this, message.what, Toast.LENGTH_SHORT).show();
        return true;
    }
}
