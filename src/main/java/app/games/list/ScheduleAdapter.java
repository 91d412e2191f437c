/*
 * Shows a schedule list, one row per BidItem with its open time, close time and result, plus
 * spinner rows where the list holds null. The two times are turned from 24-hour "HH:mm:ss" strings
 * into 12-hour text for display. Rows take no clicks. The constructor adds a scroll listener to
 * the given RecyclerView that checks whether the end of the list is visible.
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

public class ScheduleAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; getItemViewType gives a null element the loading type and onCreateViewHolder
     * picks a layout by type.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * With a threshold of 1, the check passes once the last item is visible. With 15 items, last
     * visible index 14 gives 15 <= 15.
     */
    private int threshold = 1;
    private int lastVisible;
    private Activity activity;

    public ScheduleAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;
        // The context must be an Activity, or this cast fails while the adapter is being built.
        activity = (Activity) context;

        // Read once, so a LinearLayoutManager must be set on the RecyclerView before this adapter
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
                                loadingMore = true;
                            }
                        }
                    }
                });
    }

    /**
     * Turns "HH:mm:ss" into "hh:mm a", for example "21:00:00" to "09:00 PM" in an English locale.
     * If parsing fails it prints a stack trace and returns null.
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
        // Null entries become spinner rows, all others schedule rows.
        return items.get(position) == null ? loadingType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Only text is set here; schedule rows carry no click handling.
            BidItem item = items.get(position);
            ((ItemViewHolder) holder).openTimeView.setText("" + formatTime(item.getOpenTime()));
            ((ItemViewHolder) holder).closeTimeView.setText("" + formatTime(item.getCloseTime()));
            ((ItemViewHolder) holder).resultView.setText(item.getResult());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Spinner rows carry no data, only an indeterminate bar.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == itemType) {
            // Each type inflates its own layout unattached, because RecyclerView adds the view to
            // the list itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemScheduleLayout, parent, false);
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
        TextView closeTimeView;
        TextView resultView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so each bind only sets text.
            openTimeView = (TextView) itemView.findViewById(IdRes.openTimeId);
            closeTimeView = (TextView) itemView.findViewById(IdRes.closeTimeId);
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
