/*
 * Shows PagingItem rows in two layouts and asks the host for more data when the list is scrolled
 * to its end. A scroll listener added in the constructor calls the LoadMoreListener once the end
 * is reached. It then sets loading, which stays set until the host calls setLoaded.
 * getItemViewType picks the layout, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills that holder according to its class.
 */
package app.ui.paging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.IdRes;
import app.main.LayoutRes;

import java.util.List;

@SuppressWarnings("unused")
public class PagingAdapter extends RecyclerView.Adapter{

    /**
     * Items without a title get typeFull and the plain layout, which shows the subtitle and code.
     * Items with a title get typeBrief and the title layout.
     */
    public final int typeFull = 2;
    public final int typeBrief = 1;
    private List<PagingItem> items;
    private Context context;

    private LoadMoreListener loadListener;
    private boolean loading;
    private int totalItemCount;
    private int lastVisible;
    /**
     * With a value of 1, loading starts only once the final item is visible. For 20 items with
     * last visible position 18, the check 20 <= 19 is false, so nothing happens.
     */
    private int prefetchThreshold = 1;

    public PagingAdapter(Context context, final RecyclerView rv, List<PagingItem> items) {
        this.context = context;
        this.items = items;

        // The manager is read only once, here, so rv must already have a LinearLayoutManager. A
        // manager set on rv later is not seen by the listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The item count and the last visible position come from the LinearLayoutManager
                // that this constructor requires.
                totalItemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                // loading is set to true and cleared only by setLoaded, so load-more fires at most
                // once per load. The check is totalItemCount <= lastVisible + 1, e.g.
                // 20 <= 19 + 1.
                if (!loading && totalItemCount <= (lastVisible + prefetchThreshold)) {
                    if(loadListener != null) {
                        loadListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so a listener added
                    // afterwards is not called until setLoaded clears the flag.
                    loading = true;
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadListener = loadMoreListener;
    }

    /**
     * Called by the host once the items asked for have been added, so that a later scroll to the
     * end asks again.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null title marks an item built with the subtitle-and-code constructor.
        if (items.get(position).getTitle() == null) {
            return typeFull;
        }
        return typeBrief;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PlainHolder) {
            // For subtitle "S" and code "7" the row reads "S : 7 ON 1".
            PagingItem item = items.get(position);
            ((PlainHolder) holder).title.setText(item.getSubtitle() + " : " + item.getCode() + " ON 1");
        } else if (holder instanceof TitleHolder) {
            PagingItem item = items.get(position);
            ((TitleHolder) holder).title.setText(item.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeFull) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.item_paging_plain, parent, false);
            return new PlainHolder(view);
        } else if (viewType == typeBrief) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.item_paging_title, parent, false);
            return new TitleHolder(view);
        }
        return null;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public class PlainHolder extends RecyclerView.ViewHolder {
        TextView title;

        PlainHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(IdRes.paging_plain);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(IdRes.dieu);
        }
    }
}
