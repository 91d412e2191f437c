/*
 * Shows game history as a scrolling list of times, one row per BidItem, with a spinner row
 * wherever the list holds null. The constructor adds a scroll listener to the given RecyclerView.
 * Near the end of the list it calls the OnLoadMoreListener, then makes no further calls until the
 * host calls setLoaded. Tapping a row opens GameHistory2 with that item's id, title and market
 * fields. The host owns the list and adds items or a null placeholder to it.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.core4level.activity.GameHistory2;

import app.games.AnimRes;
import app.games.IdRes;
import app.games.LayoutRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class GameHistoryAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the two values
     * must differ for the spinner row to get its own layout.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * With a threshold of 1, load-more fires once the final item is visible. With 20 items, last
     * visible index 18 gives 20 <= 19, so no call; index 19 gives 20 <= 20, so it calls.
     */
    private int threshold = 1;
    private int lastVisible;
    private Activity activity;

    public GameHistoryAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;

        // The context must be an Activity, because it is also used for overridePendingTransition;
        // any other context fails this cast.
        activity = (Activity) context;

        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // since it is read once here and kept by the listener.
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
                                // The flag is set even without a listener and is cleared only by
                                // setLoaded, so load-more fires once per load; it also fires on
                                // the first layout pass if everything fits on screen.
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
     * Turns a 24-hour "HH:mm:ss" string into 12-hour "hh:mm a", so "14:30:00" becomes "02:30 PM",
     * with the AM/PM text taken from the default locale. A ParseException, for example "14:30"
     * without seconds, prints a stack trace and returns null.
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
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks a loading row, so a spinner shows at any position where the host
        // has put null.
        return items.get(position) == null ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The click listener is set again on every bind and captures this item, so a recycled
            // holder always opens the item it now shows.
            final BidItem item = items.get(position);
            ((ItemViewHolder) holder).titleView.setText(formatTime(item.getTitle()));
            ((ItemViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GameHistory2.class);
                    intent.putExtra("gameId", item.getId());
                    // The raw title string is passed on, not the 12-hour text shown in the row.
                    intent.putExtra("gameTitle", item.getTitle());
                    intent.putExtra("gameMarketKey", item.getMarketKey());
                    intent.putExtra("gameMarketTitle", item.getMarketTitle());
                    context.startActivity(intent);
                    // Runs right after startActivity so the given open animations replace the
                    // default transition.
                    activity.overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows carry no data; the bar only spins until the row is removed.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each type inflates its own layout without attaching it to the parent, since RecyclerView
        // attaches item views itself.
        if (viewType == itemType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemGameLayout, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else if (viewType == loadingType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.loadingLayout, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so each bind only sets text and a listener.
            titleView = (TextView) itemView.findViewById(IdRes.titleId);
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
