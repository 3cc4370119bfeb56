/*
 * Searches the YouTube Data API for channels matching the "query" argument and lists them in a
 * RecyclerView as ChannelItem rows. The lifecycle order matters. onAttach stores the context,
 * onCreateView builds the views, picks an API key, initialises the image loader and creates the
 * Retrofit YouTubeService, and onActivityCreated reads the result limit and starts the request.
 * The asynchronous callback trims the results, rebuilds the shared videos list and sets a new
 * SearchAdapter. HTTP 403 and other non-200 codes are reported with toasts. onDestroy cancels any
 * request still pending.
 */
package com.live.youstats.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

public class VideoSearchFragment extends Fragment {
    protected ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noResultsHint;
    /**
     * Kept so that onDestroy can cancel a request that has not answered yet.
     */
    private Call<SearchResponse> searchCall;
    private SearchResponse searchResponse;
    private YouTubeService apiService;
    private View background;
    private String query;
    private Context context;
    private Activity activity;
    private int maxResults;
    /**
     * Holds three keys. One of them is chosen per view creation by randomApiKey.
     */
    private String[] apiKeys = {"YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2",
            "YOUR_YOUTUBE_API_KEY_3"};
    private String apiKey = "YOUR_YOUTUBE_API_KEY_1";
    /**
     * Reused across responses. It is cleared before each refill, so only the latest result set is
     * shown.
     */
    private ArrayList<ChannelItem> videos = new ArrayList<ChannelItem>();

    public VideoSearchFragment() {
        // Required empty public constructor
    }

    /**
     * nextInt(apiKeys.length) yields 0, 1 or 2, so each of the three keys has an equal chance.
     */
    private String randomApiKey() {
        Random r = new Random();
        int index = r.nextInt(apiKeys.length);
        return apiKeys[index];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The key is chosen once here, so every search made from this view sends the same key.
        apiKey = randomApiKey();
        background =  view.findViewById(R.id.search_background);
        AdHelper.loadBannerAd(view.findViewById(R.id.adView));
        recyclerView = (RecyclerView) view.findViewById(R.id.search_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Requires an arguments bundle. A missing bundle throws here, and a missing "query" key
        // gives null.
        query = getArguments().getString("query");
        imageLoader = ImageLoader.getInstance();
        // Uses the context stored in onAttach(Context), which therefore has to run before the view is
        // built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noResultsHint = (TextView) view.findViewById(R.id.no_results_hint);
        // Base URL comes from the string resource. The Gson converter turns the JSON reply into a
        // SearchResponse.
        apiService = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.youtube_api_url))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(YouTubeService.class);
        return view;
    }

    @Override
    public void onAttach(Context c) {
        // The context is stored before super.onAttach, so it is available by the time onCreateView
        // needs it.
        context = c;
        super.onAttach(c);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored so the response callback shows its toasts through this field rather than calling
        // getActivity() again.
        activity = getActivity();
        // Clears the search background to transparent.
        background.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        // maxResults is read just before the search, so each onActivityCreated() call picks up the current
        // preference.
        maxResults = Preferences.getSearchResults(getActivity());
        searchVideos(query);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the network request so that no answer arrives after the fragment is
        // gone.
        if (searchCall != null)
            searchCall.cancel();
        super.onDestroy();
    }

    /**
     * Needs apiService and progressBar, so it can only run after onCreateView. It asks for the
     * "snippet" part, restricts the type to "channel" and passes maxResults as the page size.
     */
    public void searchVideos(final String query) {
        progressBar.setVisibility(View.VISIBLE);
        searchCall = apiService.searchChannels(apiKey, query, "snippet", "channel", maxResults);
        searchCall.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {
                    searchResponse = response.body();
                    if (searchResponse != null) {
                        int resultsNum = searchResponse.getItems().size();
                        // An empty result writes the "no results" text, provided the fragment is
                        // still added. Otherwise the count is capped. For example, with maxResults
                        // 10 and 25 items returned, resultsNum becomes 10.
                        if (resultsNum == 0) {
                            if(noResultsHint != null && isAdded())
                            noResultsHint.setText(getString(R.string.no_results_for_query, query));
                        } else if (resultsNum > maxResults || resultsNum > 30)
                            resultsNum = maxResults;

                        // The hint is visible only when no results are left to show.
                        if(noResultsHint != null && isAdded())
                        noResultsHint.setVisibility(resultsNum == 0 ? View.VISIBLE : View.GONE);

                        videos.clear();
                        // The loop copies items 0 to resultsNum - 1. Each item needs a channel id,
                        // a title and a default thumbnail URL.
                        if (resultsNum != 0)
                            for (int i = 0; i <= resultsNum - 1; i++) {
                                // An item missing any of these fields throws and is skipped, so
                                // the list can end up shorter than resultsNum.
                                try {
                                    videos.add(new ChannelItem(searchResponse.getItems().get(i).getSnippet().getChannelId(),
                                            searchResponse.getItems().get(i).getSnippet().getChannelTitle(),
                                            searchResponse.getItems().get(i).getSnippet().getThumbnails().getDefaultThumbnail().getUrl()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        // A new adapter is installed on every successful response instead of
                        // notifying the old one.
                        recyclerView.setAdapter(new SearchAdapter(getActivity(), videos));
                    }
                } else if (response.code() == 403) {
                    // A 403 reply is shown as the over-quota message. The toast is skipped once
                    // the stored activity is gone.
                    if (activity != null)
                        Toast.makeText(activity, R.string.over_quota, Toast.LENGTH_LONG).show();
                } else {
                    // Any other non-200 code shows the short "no network, try later" toast.
                    if (activity != null)
                        Toast.makeText(activity, R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // On a transport failure or a cancellation, only the spinner is hidden. No message
                // is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
