/*
 * Shows a list of single times with their results, one row per BidItem, plus a spinner row
 * wherever the list holds null. Each row's time comes from the item's time field, turned from
 * "HH:mm:ss" into 12-hour text. The constructor adds a scroll listener to the given RecyclerView.
 * Near the end of the list it calls the OnLoadMoreListener, then stops asking until the host calls
 * setLoaded. The host owns the list and adds items or a null placeholder to it.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.games.IdRes;
import app.games.LayoutRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TimeRangeAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; a null list element gets the loading type and its own layout.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * Load-more fires once the last item is visible. With 30 items, last visible index 29 gives 30
     * <= 30 and triggers it; index 28 gives 30 <= 29 and does not.
     */
    private int threshold = 1;
    private int lastVisible;
    private Activity activity;

    public TimeRangeAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;
        // The context must be an Activity, or this cast fails when the adapter is created.
        activity = (Activity) context;

        // Read once, so the RecyclerView must already have a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // asks for more items once the end of the list comes into view
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = layoutManager
                                .getItemCount();
                        lastVisible = layoutManager
                                .findLastVisibleItemPosition();
                        if (!loadingMore) {
                            if (totalItemCount <= lastVisible + threshold) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore();
                                }
                                // Cleared only by setLoaded, so load-more is requested at most
                                // once per load, even with no listener set.
                                loadingMore = true;
                            }
                        }
                    }
                });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called by the host once the items asked for have been added, so that a later scroll to the
     * end asks again.
     */
    public void setLoaded() {
        loadingMore = false;
    }

    /**
     * Turns "HH:mm:ss" into "hh:mm a", for example "13:05:00" to "01:05 PM" in an English locale.
     * A string that fails to parse prints a stack trace and gives null.
     */
    public String formatTime(String time){
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm a");

        String formattedTime = null;
        try {
            formattedTime = dateFormat2.format(dateFormat1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return formattedTime;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become spinner rows, all others time rows.
        return items.get(position) == null ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The row shows one time and the result only, and takes no clicks.
            BidItem item = items.get(position);
            ((ItemViewHolder) holder).openTimeView.setText(formatTime(item.getTime()));
            ((ItemViewHolder) holder).resultView.setText(item.getResult());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Spinner rows need no data; the bar only spins.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == itemType) {
            // Each view type gets its own layout, inflated unattached because RecyclerView
            // attaches item views itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemTimeRangeLayout, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else if (viewType == loadingType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.loadingLayout, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView openTimeView;
        TextView resultView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The time goes into the view found by openTimeRangeId, which this adapter's item
            // layout provides.
            openTimeView = (TextView) itemView.findViewById(IdRes.openTimeRangeId);
            resultView = (TextView) itemView.findViewById(IdRes.resultId);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(IdRes.progressId);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
