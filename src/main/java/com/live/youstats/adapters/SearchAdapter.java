package com.live.youstats.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.live.youstats.Preferences;
import com.live.youstats.R;
import com.live.youstats.activities.WidgetActivity;
import com.live.youstats.fragments.YoutubeSearchFragment;
import com.live.youstats.model.ChannelItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for showing youtube's search results into a RecyclerView
 */
public class SearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ChannelItem> items;

    public SearchAdapter(Context context, ArrayList<ChannelItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must never be null. A pick replaces it with a new empty list rather than clearing
        // it.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchItem((SearchViewHolder) holder, position);
    }

    /**
     * Bind the search view holder item
     * @param holder
     * @param position
     */
    public void bindSearchItem(final SearchViewHolder holder, int position) {
        // Bind data
        holder.channelNameText.setText(items.get(position).getChannelName());
        ImageLoader.getInstance().displayImage(items.get(position).getChannelThumbnail(), holder.channelThumbnail);

        // Found when the row is bound, not when it is clicked, and context must be an
        // AppCompatActivity. The click checks this stored fragment.
        final Fragment currentFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.container);

        // Add listener to the container
        holder.searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the search fragment the pick is saved to preferences. In WidgetActivity it is
                // handed to saveChannel.
                if (currentFragment instanceof YoutubeSearchFragment) {
                    try {
                        // Any failure while reading or saving only shows a toast. The fragment is
                        // still closed and the search view reset afterwards.
                        String channelId = items.get(holder.getAdapterPosition()).getChannelId();
                        String channelThumbnail = items.get(holder.getAdapterPosition()).getChannelThumbnail();
                        String channelName = items.get(holder.getAdapterPosition()).getChannelName();

                        // Change the current channel to show
                        Preferences.setString(context, "channelId", channelId);
                        Preferences.setString(context, "channelName", channelName);
                        Preferences.setString(context, "channelThumbnail", channelThumbnail);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }

                    // Reset search results and close the fragment
                    items = new ArrayList<>();
                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();

                    // Reset search input
                    FloatingSearchView mSearchView = (FloatingSearchView) ((Activity) context).findViewById(R.id.floating_search_view);
                    mSearchView.clearQuery();
                } else if (context instanceof WidgetActivity) {
                    // Hand the selected channel to the widget activity
                    try {
                        ((WidgetActivity) context).saveChannel(items.get(holder.getAdapterPosition()).getChannelName(), items.get(holder.getAdapterPosition()).getChannelId(), items.get(holder.getAdapterPosition()).getChannelThumbnail());
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Create a new search view holder.
     * @param parent
     * @param viewType
     * @return The search item view holder
     */
    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new SearchViewHolder(view);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout searchContainer;
        TextView channelNameText;
        CircleImageView channelThumbnail;

        public SearchViewHolder(View v) {
            super(v);

            searchContainer = (LinearLayout) v.findViewById(R.id.search_container);
            channelNameText = (TextView) v.findViewById(R.id.channel_name);
            channelThumbnail = (CircleImageView) v.findViewById(R.id.channel_thumbnail);
        }
    }
}
