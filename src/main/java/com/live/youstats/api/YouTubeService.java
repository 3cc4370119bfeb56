package com.live.youstats.api;

import c.b.f;
import c.b.h;
import c.b.t;
import c.b_2;

import com.live.youstats.model.ChannelListResponse;
import com.live.youstats.model.ChannelsResponse;
import com.live.youstats.model.SearchResponse;

/**
 * Service interface to fetch channel data from the YouTube API
 */
public interface YouTubeService {
    /**
     * Always null; interface fields are implicitly public, static and final.
     */
    h NO_VALUE = null;

    //fetch channel details
    @f(a = "/youtube/v3/channels/")
    b_2<ChannelListResponse> getChannelDetails(@t(a = "key") String apiKey, @t(a = "id") String channelId, @t(a = "part") String part);

    //fetch channel stats
    @f(a = "/youtube/v3/channels/")
    b_2<ChannelsResponse> getChannelStatistics(@t(a = "key") String apiKey, @t(a = "id") String channelId, @t(a = "part") String part, @t(a = "fields") String fields);

    //search a channel
    @f(a = "/youtube/v3/search/")
    b_2<SearchResponse> searchChannels(@t(a = "key") String apiKey, @t(a = "q") String channelQuery, @t(a = "part") String part, @t(a = "type") String type, @t(a = "maxResults") int maxResults);
}
