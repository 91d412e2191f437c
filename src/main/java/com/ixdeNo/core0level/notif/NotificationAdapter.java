/*
 * RecyclerView adapter for NotificationItem rows with two view types: a null entry in the list
 * becomes a loading row with a spinner, and any other entry becomes a row with title, content and
 * time plus date. The constructor attaches a scroll listener to the given RecyclerView. When the
 * last visible row comes within visibleThreshold of the end, the listener calls the optional
 * OnLoadMoreListener and sets the loading flag, which blocks further calls while it is true.
 */
package com.ixdeNo.core0level.notif;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.IdRes;
import app.base.LayoutRes;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so the adapter reads whatever the caller
     * puts into it.
     */
    private List<NotificationItem> items;
    private AdapterCallback callback;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeProgress = 1;

    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    /**
     * With a threshold of 1, load-more fires once the last row is visible. Example: with 10 items,
     * the last visible position 9 gives 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    private int lastVisiblePosition, totalItemCount;

    public NotificationAdapter(Context context, List<NotificationItem> items, AdapterCallback callback, RecyclerView recyclerView) {

        this.context = context;
        this.items = items;
        this.callback = callback;

        // The cast requires the RecyclerView to use a LinearLayoutManager, which Notification sets
        // before creating the adapter.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                    // The flag is set even when no listener is registered, so the check does not
                    // pass again while it stays true.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in the list selects the spinner row.
        return (items.get(position) == null) ? viewTypeProgress : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if(viewType == viewTypeItem) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_notification, viewGroup, false);
            return new ItemViewHolder(rootView);
        } else if(viewType == viewTypeProgress) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_loading, viewGroup, false);
            return new ProgressViewHolder(rootView);
        }
        // Any other view type gets no holder; getItemViewType returns only the two codes above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof ItemViewHolder) {
            NotificationItem data = items.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.titleView.setText(data.getTitle());
            holder.contentView.setText(data.getContent());
            // Time comes first, then date, joined by one space, for example "10:30 2021-05-01".
            holder.dateTimeView.setText(data.getTime() + " " + data.getDate());
        } else if(viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            holder.progressBar.setIndeterminate(true);
        }

    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets text.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateTimeView;
        
        public ItemViewHolder(View v) {
            super(v);
            
            titleView = (TextView) v.findViewById(IdRes.title);
            contentView = (TextView) v.findViewById(IdRes.content);
            dateTimeView = (TextView) v.findViewById(IdRes.date_time);

        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(IdRes.load_more_progress);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Has no methods; Notification implements it and passes itself in, and the constructor stores
     * it in callback.
     */
    public interface AdapterCallback {

    }
}
