/*
 * Binds a list of BidItem entries to a RecyclerView and shows each null entry as an indeterminate
 * progress row. getItemViewType picks the row kind from the list, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder sets the title and its click handler. A scroll
 * listener added in the constructor compares the layout manager's item count with the last visible
 * position. When the end is reached it may call the load-more listener, then sets loadingMore so
 * that later scrolls skip the check.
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

import com.ixdeNo.core4level.activity.GameHistory1;

import app.games.AnimRes;
import app.games.IdRes;
import app.games.LayoutRes;

import java.util.List;

/**
 * Shows one row per main-market game (BidItem id and name) and a progress row for each null
 * entry; tapping a row's title opens GameHistory1, the user's bids on that game.
 */
public class GameNameAdapter extends RecyclerView.Adapter {

    /**
     * These are the two values getItemViewType returns, and onCreateViewHolder branches on them,
     * so they must stay distinct.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * This is added to lastVisible in the end check. With 20 items the check passes once position
     * 19 is the last visible one (20 <= 19 + 1), but position 18 gives 20 <= 19, which fails.
     */
    private int threshold = 1;
    private int lastVisible;
    private Activity activity;

    public GameNameAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;
        // The cast throws ClassCastException unless context is an Activity, and activity is needed
        // for overridePendingTransition after each click.
        activity = (Activity) context;

        // The layout manager is read once here, so the RecyclerView must already have a
        // LinearLayoutManager; any other type throws ClassCastException.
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
                                // This is set whether or not a listener is attached, so once the
                                // check passes, later scrolls skip it while loadingMore stays
                                // true.
                                loadingMore = true;
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position must be a valid index into items, and a null element selects the loading
        // row.
        return items.get(position) == null ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The item is final so the click listener can capture it, and the listener is replaced
            // on every bind, so a recycled holder opens the game it currently shows.
            final BidItem item = items.get(position);
            ((ItemViewHolder) holder).titleView.setText(item.getTitle());
            ((ItemViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GameHistory1.class);
                    // The opened screen receives the game under the "gameId" and "gameTitle"
                    // extras.
                    intent.putExtra("gameId", item.getId());
                    intent.putExtra("gameTitle", item.getTitle());
                    context.startActivity(intent);
                    // This is called right after startActivity, so the given enter and exit
                    // animations apply to that transition.
                    activity.overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null for any viewType other than the two constants.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == itemType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.gameNameItem, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else if (viewType == loadingType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.gameNameLoading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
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
