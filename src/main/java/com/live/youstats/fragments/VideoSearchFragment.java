package com.live.youstats.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.b.c_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import c.l;
import c.m;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.google.a.g;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.adapters.SearchAdapter;
import com.live.youstats.api.YouTubeService;
import com.live.youstats.model.ChannelItem;
import com.live.youstats.model.SearchResponse;
import com.live.youstats.theme.AdHelper;

import java.util.ArrayList;
import java.util.Random;

public class VideoSearchFragment extends i {
    protected d_2 imageLoader;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noResultsHint;
    private c.b_2<SearchResponse> searchCall;
    private SearchResponse searchResponse;
    private YouTubeService apiService;
    private View background;
    private String query;
    private Context context;
    private Activity activity;
    private int maxResults;
    private String[] apiKeys = {"YOUR_YOUTUBE_API_KEY_1",
            "YOUR_YOUTUBE_API_KEY_2",
            "YOUR_YOUTUBE_API_KEY_3"};
    private String apiKey = "YOUR_YOUTUBE_API_KEY_1";
    private ArrayList<ChannelItem> videos = new ArrayList<ChannelItem>();

    public VideoSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Picks one of apiKeys uniformly at random; with three keys, each has a one in three chance.
     * The key is fixed per view creation.
     */
    private String randomApiKey() {
        Random r = new Random();
        int index = r.nextInt(apiKeys.length);
        return apiKeys[index];
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Every search from this view uses the key chosen here.
        apiKey = randomApiKey();
        background =  view.findViewById(R.id.search_background);
        AdHelper.loadBannerAd(view.findViewById(R.id.adView));
        recyclerView = (RecyclerView) view.findViewById(R.id.search_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(k());
        recyclerView.setLayoutManager(linearLayoutManager);
        query = i().getString("query");
        imageLoader = d_2.a();
        // Uses the context stored in a(Context), which therefore has to run before the view is
        // built.
        imageLoader.a(e_2.a(context));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noResultsHint = (TextView) view.findViewById(R.id.no_results_hint);
        apiService = new m.a_2()
                .a(l().getString(R.string.youtube_api_url))
                .a(c.a.a.a_2.a(new g().a()))
                .a()
                .a(YouTubeService.class);
        return view;
    }

    @Override
    public void a(Context c) {
        // Kept so the image loader can be configured during view creation.
        context = c;
        super.a(c);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Stored so the response callback shows its toasts through this field rather than calling
        // k() again.
        activity = k();
        // The shared search layout's background is made transparent on this screen.
        background.setBackgroundColor(c_2.c(k(), android.R.color.transparent));
        // maxResults is read just before the search, so each d() call picks up the current
        // preference.
        maxResults = Preferences.getSearchResults(k());
        // The search starts after the view is built, because it needs the progress bar, hint and
        // apiService set up there.
        searchVideos(query);
    }

    @Override
    public void g() {
        // Acts on searchCall only if a search was started.
        if (searchCall != null)
            searchCall.a();
        super.g();
    }

    public void searchVideos(final String query) {
        progressBar.setVisibility(View.VISIBLE);
        // Asks for channel results only, with the snippet part and at most maxResults items.
        searchCall = apiService.searchChannels(apiKey, query, "snippet", "channel", maxResults);
        searchCall.a(new c.d<SearchResponse>() {
            @Override
            public void a(c.b_2<SearchResponse> call, l<SearchResponse> response) {
                // 200 is treated as success and 403 as an exhausted quota. Any other status shows
                // the network message.
                if (response.a() == 200) {
                    searchResponse = response.c();
                    if (searchResponse != null) {
                        int resultsNum = searchResponse.getItems().size();
                        // With no items, the hint shows the query. When more than maxResults or
                        // more than 30 items arrive, only maxResults rows are listed: 25 items
                        // with maxResults 10 give 10 rows.
                        if (resultsNum == 0) {
                            if(noResultsHint != null && p())
                            noResultsHint.setText(VideoSearchFragment.this.a(R.string.no_results_for_query, query));
                        } else if (resultsNum > maxResults || resultsNum > 30)
                            resultsNum = maxResults;

                        if(noResultsHint != null && p())
                        noResultsHint.setVisibility(resultsNum == 0 ? View.VISIBLE : View.GONE);

                        if (resultsNum != 0)
                            for (int i = 0; i <= resultsNum - 1; i++) {
                                // Each item is read in its own try, so an entry missing a snippet,
                                // thumbnail or URL is skipped without dropping the others.
                                try {
                                    videos.add(new ChannelItem(searchResponse.getItems().get(i).getSnippet().getChannelId(),
                                            searchResponse.getItems().get(i).getSnippet().getTitle(),
                                            searchResponse.getItems().get(i).getSnippet().getThumbnails().getDefault().getUrl()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        recyclerView.setAdapter(new SearchAdapter(k(), videos));
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (response.a() == 403) {
                    if (activity != null)
                        Toast.makeText(activity, R.string.over_quota, Toast.LENGTH_LONG).show();
                } else {
                    if (activity != null)
                        Toast.makeText(activity, R.string.no_network_try_later, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void a(c.b_2<SearchResponse> call, Throwable t) {
                // A failed call only hides the progress bar and shows no message.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
