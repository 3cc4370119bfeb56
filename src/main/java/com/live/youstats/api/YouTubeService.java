/*
 * Declares the Retrofit calls to the YouTube Data API v3 that the app's services build with
 * Retrofit.create. Each method issues a GET whose arguments become query parameters, and the
 * leading slash in each path resolves it from the root of the configured base URL.
 */
package com.live.youstats.api;

import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Query;
import retrofit2.Call;

import com.live.youstats.model.ChannelListResponse;
import com.live.youstats.model.ChannelsResponse;
import com.live.youstats.model.SearchResponse;

/**
 * Service interface to fetch channel data from the YouTube API
 */
public interface YouTubeService {
    HTTP NO_VALUE = null;

    //fetch channel details
    @GET("/youtube/v3/channels/")
    Call<ChannelListResponse> getChannelDetails(@Query("key") String apiKey, @Query("id") String channelId, @Query("part") String part);

    //fetch channel stats
    @GET("/youtube/v3/channels/")
    Call<ChannelsResponse> getChannelStatistics(@Query("key") String apiKey, @Query("id") String channelId, @Query("part") String part, @Query("fields") String fields);

    //search a channel
    @GET("/youtube/v3/search/")
    Call<SearchResponse> searchChannels(@Query("key") String apiKey, @Query("q") String channelQuery, @Query("part") String part, @Query("type") String type, @Query("maxResults") int maxResults);
}
