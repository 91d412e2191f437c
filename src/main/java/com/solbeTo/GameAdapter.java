/*
 * Backs a scrolling list of game rows, each showing a title, open and close times and a result,
 * plus a spinner row for any null entry. The constructor attaches a scroll listener that calls the
 * load-more listener once the last visible row comes within the threshold of the end, then sets
 * the loading flag so it does not fire again. The host re-arms it by calling setLoaded after
 * adding rows. Views are built per view type in onCreateViewHolder and filled in onBindViewHolder.
 */
package com.solbeTo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.games.list.BidItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {
    private final int viewTypeGame = 0;
    private final int viewTypeProgress = 1;
    private boolean loading;
    /**
     * visibleThreshold is how many rows short of the end the last visible row may be before a load
     * is asked for.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 1;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private List<BidItem> items;
    private Activity activity;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The context must be an Activity and the list's layout manager a LinearLayoutManager, or the
     * casts below throw ClassCastException. The list is kept by reference, so the host's later
     * changes to it show once it notifies the adapter.
     */
    public GameAdapter(Context context, RecyclerView recyclerView, List<BidItem> items) {
        this.context = context;
        this.items = items;
        activity = (Activity) this.context;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 19, 20 <= 19 + 1 holds and a
                // load is asked for; at position 18 it does not.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no later scroll asks again until
                    // setLoaded clears it.
                    loading = true;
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
        loading = false;
    }

    /**
     * Turns 24-hour "HH:mm:ss" text into 12-hour "hh:mm a" text, e.g. "14:30:00" becomes "02:30
     * PM", with the AM/PM marker taken from the default locale. On unparseable input it prints the
     * stack trace and returns null.
     */
    public String formatTime(String mTime) {
        String formatteTime = null;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat tf = new SimpleDateFormat("hh:mm a");
        try {
            formatteTime = tf.format(df.parse(mTime));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return formatteTime;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null) ? viewTypeProgress : viewTypeGame;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameViewHolder) {
            final BidItem gameEntry = items.get(position);
            ((GameViewHolder) holder).gameName.setText(gameEntry.getGameTitle());
            ((GameViewHolder) holder).openTime.setText("" + formatTime(gameEntry.getOpenTime()));
            ((GameViewHolder) holder).closeTime.setText("" + formatTime(gameEntry.getCloseTime()));
            ((GameViewHolder) holder).resultText.setText(gameEntry.getResult());
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * getItemViewType only ever yields the two types handled here; any other value would return a
     * null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeGame) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_game, parent, false);
            viewHolder = new GameViewHolder(v);
        } else if (viewType == viewTypeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_progress, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        TextView gameName, openTime, closeTime, resultText;

        GameViewHolder(View view) {
            super(view);
            gameName = view.findViewById(R.id.tv_game);
            openTime = view.findViewById(R.id.tv_open);
            closeTime = view.findViewById(R.id.tv_close);
            resultText = view.findViewById(R.id.tv_result);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
