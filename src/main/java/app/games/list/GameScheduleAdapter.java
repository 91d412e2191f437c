/*
 * Shows a list of BidItem rows in a RecyclerView, where a null entry in the list stands for a
 * progress row. getItemViewType picks the row kind from the list, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then fills in the title, the market, and the open and
 * close times reformatted by formatTime. A scroll listener registered in the constructor may
 * signal load-more once, after which it sets loading until setLoaded clears it.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.ixdeNo.R;

public class GameScheduleAdapter extends RecyclerView.Adapter {

    /**
     * These are the two values getItemViewType returns, and onCreateViewHolder matches on them.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeProgress = 1;

    /**
     * The caller's list is held by reference, and any null element is shown as a progress row.
     */
    private List<BidItem> items;
    private Context context;
    private Activity activity;
    /**
     * Added to lastVisibleItem in the load-more check below.
     */
    private int loadMoreThreshold = 1;
    private int totalItemCount, lastVisibleItem;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public GameScheduleAdapter (Context context, RecyclerView recyclerView, List<BidItem> items) {

        this.context = context;
        this.items = items;
        // The constructor throws ClassCastException unless context is an Activity.
        this.activity= (Activity)context;

        // This is read once, so the RecyclerView must already have a LinearLayoutManager; any
        // other type throws ClassCastException here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount ();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition ();

                // 20 items pass once position 19 or 18 is
                // visible (20 <= 19 + 1). Once loading is true, later scrolls skip it until
                // setLoaded, and loading is set whether or not a listener is present.
                if (!loading && (totalItemCount <= lastVisibleItem + loadMoreThreshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore ();
                    }

                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener (OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called by the host once the items asked for have been added, so that a later scroll to the
     * end asks again.
     */
    public void setLoaded () {
        loading = false;
    }

    /**
     * Turns a 24-hour "HH:mm:ss" string into a 12-hour "hh:mm a" string; for example, "14:05:00"
     * becomes "02:05 PM" in an English locale. Both formatters use the default locale and are
     * built fresh on every call.
     */
    public String formatTime(String time) {
        SimpleDateFormat parseFormatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        Date date = null;
        String str = null;

        try {
            date = parseFormatter.parse(time);
            str = formatter.format(date);

        } catch (ParseException e) {
            // On a parse failure str stays null, and the caller's "" + concatenation then shows
            // the text "null".
            e.printStackTrace();
        }

        return str;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (items == null) ? 0 : items.size ();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element means a progress row, and position must be a valid index into items.
        return items.get (position) == null ? viewTypeProgress : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final BidItem game = items.get (position);
            final ItemViewHolder gameViewHolder = (ItemViewHolder) viewHolder;

            gameViewHolder.titleView.setText (game.getGameTitle ());
            gameViewHolder.openTimeView.setText ("" + formatTime(game.getOpenTime()));
            gameViewHolder.closeTimeView.setText ("" + formatTime(game.getCloseTime()));
            gameViewHolder.marketView.setText (game.getMarketInfo ());

        } else if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate (true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.games_schedule_list_item, parent, false);
            viewHolder = new ItemViewHolder (view);

        } else if (viewType == viewTypeProgress) {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.game_list_item_progress, parent, false);
            viewHolder = new ProgressViewHolder (view);

        } else {
            // Not reached for either of the two types getItemViewType returns.
            viewHolder = null;
        }

        return viewHolder;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, openTimeView, closeTimeView, marketView;

        ItemViewHolder (View v) {
            super (v);

            titleView = (TextView) v.findViewById (R.id.gameTitle);
            openTimeView = (TextView) v.findViewById (R.id.gameOpenTime);
            closeTimeView = (TextView) v.findViewById (R.id.gameCloseTime);
            marketView = (TextView) v.findViewById (R.id.gameMarket);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder (View v) {
            super (v);
            progressBar = (ProgressBar) v.findViewById (R.id.progressBar);
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore ();
    }
}
