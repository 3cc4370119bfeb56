/*
 * Drives a Quick Settings tile that shows the saved channel's subscriber count. onCreate builds
 * the Handler and picks an API key at random, and both onStartListening and onClick call
 * fetchSubscriberCount. That method sends an asynchronous statistics request and, on success,
 * writes the formatted count into the tile label. Problems reach the user as toasts, because the
 * Handler callback turns a posted string resource id into a Toast.
 */
package com.live.youstats.services;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.live.youstats.R;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.Preferences;
import com.live.youstats.model.ChannelsResponse;

import java.text.NumberFormat;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.N)
public class SubscriberTileService extends TileService implements Handler.Callback {
    /**
     * onCreate replaces the initial first key with a randomly chosen one for each service
     * instance.
     */
    private String[] apiKeys = {"YOUR_API_KEY_1", "YOUR_API_KEY_2", "YOUR_API_KEY_3"};
    private String apiKey = apiKeys[0];
    private String tagName = SubscriberTileService.class.getSimpleName();
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        if (handler == null) {
            handler = new Handler(this);
        }
        apiKey = pickRandomApiKey();
    }

    private String pickRandomApiKey() {
        Random rand = new Random();
        // nextInt(apiKeys.length) yields an index from 0 to length-1, which is 0 to 2 for three
        // keys.
        return apiKeys[rand.nextInt(apiKeys.length)];
    }

    @Override
    public void onStartListening() {
        fetchSubscriberCount();
    }

    private void fetchSubscriberCount() {
        String cid = Preferences.getChannelId(this);
        // With no saved channel id, no request is made, and the user is asked to set up first.
        if (cid.isEmpty()) {
            handler.sendEmptyMessage(R.string.set_up_first);
        } else {
            final Tile tile = getQsTile();
            // setLabel only changes the local Tile object; the tile shows the label once
            // updateTile runs, which happens in the success branch.
            tile.setLabel(getString(R.string.updating));
            Gson gson = new GsonBuilder().create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.youtube_api_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            YouTubeService youTubeService = retrofit.create(YouTubeService.class);
            // Requests part "statistics" narrowed by the fields filter to just subscriberCount, so
            // the returned Statistics has only that field.
            Call<ChannelsResponse> call = youTubeService.getChannelStatistics(apiKey, cid, "statistics", "items/statistics/subscriberCount");
            call.enqueue(new Callback<ChannelsResponse>() {
                @Override
                public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                    ChannelsResponse statsResponse = response.body();
                    if (response.code() == 200) {
                        if (statsResponse != null) {
                            // Only the first item is read, since the request names a single
                            // channel id; an empty list leaves the label unchanged.
                            if (statsResponse.getItems().size() > 0) {
                                String subscriberCount = statsResponse.getItems().get(0).getStatistics().getSubscriberCount();
                                // A count such as "1234567" is grouped for the default locale,
                                // giving "1,234,567" in English; a missing count shows the
                                // unavailable message instead.
                                String subscribersText = subscriberCount == null ? getString(R.string.error_value_unavailable) : NumberFormat.getInstance().format(Long.parseLong(subscriberCount));
                                tile.setLabel(getString(R.string.subscribers_count, subscribersText));
                                tile.updateTile();
                            }
                        }
                    } else {
                        // A 403 code is treated as the API quota being used up; any other non-200
                        // code gets the generic network message.
                        if (response.code() == 403) {
                            handler.sendEmptyMessage(R.string.over_quota);
                        } else {
                            handler.sendEmptyMessage(R.string.no_network_try_later);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                    // Transport failures are only logged, so the tile keeps its shown label and no
                    // toast appears.
                    Log.d(tagName, "Response -- " + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onClick() {
        // Toasts the updating string, then reruns the same fetch used when listening starts.
        handler.sendEmptyMessage(R.string.updating);
        fetchSubscriberCount();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }

    @Override
    public boolean handleMessage(Message message) {
        Toast.makeText(this, message.what, Toast.LENGTH_SHORT).show();
        return true;
    }
}
