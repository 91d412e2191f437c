/*
 * Shows roulette history as a list of open–close time ranges, one row per BidItem, with a spinner
 * row wherever the list holds null. The constructor adds a scroll listener to the given
 * RecyclerView. Near the end of the list it calls the OnLoadMoreListener, then stops asking until
 * the host calls setLoaded. Tapping a row opens GameHistory3 with the item id and a display title
 * built from its formatted times. The host owns the list and adds items or a null placeholder to
 * it.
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

import com.ixdeNo.core4level.activity.GameHistory3;

import app.games.AnimRes;
import app.games.IdRes;
import app.games.LayoutRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RouletteHistoryAdapter extends RecyclerView.Adapter {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; a null element maps to the
     * loading type.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * Load-more fires once the last item is visible. With 12 items, last visible index 11 gives 12
     * <= 12 and triggers it; index 10 gives 12 <= 11 and does not.
     */
    private int threshold = 1;
    private int lastVisible;
    private Activity activity;

    public RouletteHistoryAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;
        // The context must be an Activity, since overridePendingTransition is called on it after
        // each launch.
        activity = (Activity) context;

        // Read once, so the RecyclerView must have a LinearLayoutManager set before this adapter
        // is created.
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
                                // Cleared only by setLoaded, so load-more is requested once per
                                // load.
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
     * Turns "HH:mm:ss" into "hh:mm a": "10:15:00" becomes "10:15 AM" and "22:05:00" becomes "10:05
     * PM" in an English locale. If parsing fails it prints a stack trace and returns null.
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
        // Null entries become spinner rows; every other entry is a normal row.
        return items.get(position) == null ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The row text joins both formatted times, so open "10:00:00" and close "10:15:00"
            // show as "10:00 AM : 10:15 AM".
            final BidItem item = items.get(position);
            ((ItemViewHolder) holder).titleView.setText(formatTime(item.getOpenTime()) + " : " + formatTime(item.getCloseTime()));
            ((ItemViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GameHistory3.class);
                    intent.putExtra("gameId", item.getId());
                    // The next screen gets a title built from the same times, such as "Roulette :
                    // 10:00 AM - 10:15 AM", not the raw strings.
                    intent.putExtra("gameTitle", "Roulette" + " : " + formatTime(item.getOpenTime()) + " - " + formatTime(item.getCloseTime()));
                    context.startActivity(intent);
                    // Swaps the default transition for the open animations; it must follow
                    // startActivity to take effect.
                    activity.overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Spinner rows need no data, only an indeterminate bar.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each view type gets its own layout, inflated unattached because RecyclerView adds the
        // view itself.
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
            // Found once per holder, so binding only sets the text and the listener.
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
