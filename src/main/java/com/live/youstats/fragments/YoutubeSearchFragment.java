/*
 * Queries the YouTube Data API for channels using the "query" argument and shows the matches as
 * ChannelItem rows in a list. Everything the request needs is prepared in onCreateView: a random
 * key from three, the result limit from Preferences, the views, the image loader and the Retrofit
 * service. onActivityCreated then fires a single search. The callback trims the result count,
 * copies the usable items and installs a SearchAdapter only while the fragment still has an
 * activity. It shows a quota toast on 403 and a network toast on other codes. A request still
 * pending is cancelled in onDestroy.
 */
package com.live.youstats.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.gson.GsonBuilder;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.adapters.SearchAdapter;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.model.ChannelItem;
import com.live.youstats.model.SearchResponse;
import com.live.youstats.theme.AdHelper;

import java.util.ArrayList;
import java.util.Random;

public class YoutubeSearchFragment extends Fragment {

    protected ImageLoader imageLoader;
    private RecyclerView resultsRecyclerView;
    private ProgressBar progressBar;
    private TextView noResultsHint;
    /**
     * Holds the latest request so that onDestroy can cancel it.
     */
    private Call<SearchResponse> searchCall;
    private SearchResponse searchResponse;
    private YouTubeService apiService;
    private String query;
    private int maxResults;
    private String[] apiKeys = {"YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2",
            "YOUR_YOUTUBE_API_KEY_3"};
    private String apiKey = "YOUR_YOUTUBE_API_KEY_1";
    /**
     * Shared by all responses. It is cleared and refilled each time one succeeds.
     */
    private ArrayList<ChannelItem> videos = new ArrayList<ChannelItem>();

    public YoutubeSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Picks an index from 0 to apiKeys.length - 1 with a fresh Random, giving one of the three
     * keys at equal odds.
     */
    private String randomApiKey() {
        Random r = new Random();
        int index = r.nextInt(apiKeys.length);
        return apiKeys[index];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        apiKey = randomApiKey();
        AdHelper.loadBannerAd(view.findViewById(R.id.adView));
        // The arguments bundle is expected to carry "query", and that query is searched once in
        // onActivityCreated().
        query = getArguments().getString("query");
        // The limit is read once, when the view is created. A preference change takes effect only
        // on the next view creation.
        maxResults = Preferences.getSearchResults(getActivity());
        resultsRecyclerView = (RecyclerView) view.findViewById(R.id.search_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        resultsRecyclerView.setLayoutManager(linearLayoutManager);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noResultsHint = (TextView) view.findViewById(R.id.no_results_hint);
        imageLoader = ImageLoader.getInstance();
        // Builds the image loader's default configuration from the hosting activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        apiService = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.youtube_api_url))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(YouTubeService.class);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so progressBar and apiService are already set when the search
        // starts.
        searchVideos(query);
    }

    @Override
    public void onDestroy() {
        // Stops a pending request when the fragment is destroyed.
        if (searchCall != null)
            searchCall.cancel();
        super.onDestroy();
    }

    /**
     * Shows the spinner and enqueues a channel-type search with the "snippet" part, capped at
     * maxResults.
     */
    public void searchVideos(final String query) {
        progressBar.setVisibility(View.VISIBLE);
        searchCall = apiService.searchChannels(apiKey, query, "snippet", "channel", maxResults);
        searchCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Only HTTP 200 is parsed. A null body leaves the list and hint unchanged.
                if (response.code() == 200) {
                    searchResponse = response.body();
                    if (searchResponse != null) {
                        int resultsNum = searchResponse.getItems().size();
                        // With no items, the hint text names the query. When there are more items
                        // than allowed, the count drops to maxResults. For example, 40 items with
                        // maxResults 20 gives 20.
                        if (resultsNum == 0) {
                            if(noResultsHint != null && isAdded())
                            noResultsHint.setText(getString(R.string.no_results_for_query, query));
                        } else if (resultsNum > maxResults || resultsNum > 30)
                            resultsNum = maxResults;

                        // Hidden whenever at least one result will be shown.
                        if(noResultsHint != null && isAdded())
                        noResultsHint.setVisibility(resultsNum == 0 ? View.VISIBLE : View.GONE);

                        videos.clear();
                        if (resultsNum != 0)
                            for (int i = 0; i <= resultsNum - 1; i++) {
                                // Items lacking a snippet, title or default thumbnail throw and
                                // are left out, so fewer rows than resultsNum may appear.
                                try {
                                    videos.add(new ChannelItem(searchResponse.getItems().get(i).getSnippet().getChannelId(),
                                            searchResponse.getItems().get(i).getSnippet().getChannelTitle(),
                                            searchResponse.getItems().get(i).getSnippet().getThumbnails().getDefaultThumbnail().getUrl()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        // getActivity() is null after detach. In that case the adapter is not
                        // replaced and the old list stays.
                        if (videos != null && getActivity() != null)
                            resultsRecyclerView.setAdapter(new SearchAdapter(getActivity(), videos));
                    }
                } else if (response.code() == 403) {
                    // Shows the over-quota toast for 403, but only while an activity is attached.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.over_quota, Toast.LENGTH_LONG).show();
                } else {
                    // All other error codes share the short network-problem toast.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // On a network failure or a cancelled call, the spinner is hidden and nothing else
                // happens.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
