/*
 * Binds a list of BidType tiles to a RecyclerView and turns a tap on a tile's icon into a launch
 * of the bid screen that matches its type id, passing the game and type fields as intent extras.
 * Each position gets one of three view types: an ordinary tile, the final tile with its own
 * layout, or a progress row for a null entry. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sets the icon and its click handler. The constructor also hooks a scroll
 * listener that calls an OnLoadMoreListener when the end of the list comes into view, guarded by
 * the loading flag.
 */
package com.ixdeNo.core2level.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.core4level.bid.activity.GameGaliDesawar;
import com.ixdeNo.core4level.bid.activity.GameHFSangam;
import com.ixdeNo.core4level.bid.activity.GameMotarPana;
import com.ixdeNo.core4level.bid.activity.GameNormal;
import com.ixdeNo.core4level.bid.activity.GameRBracket;
import com.ixdeNo.core4level.bid.activity.GameStandard;
import com.ixdeNo.core4level.bid.activity.GameStarline;

import java.util.List;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

public class BidTypeAdapter extends RecyclerView.Adapter {
    /**
     * Called from the scroll listener, and only when an instance has been stored in listener.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * View type codes: progressType marks null entries, and lastItemType marks a non-null entry in
     * the final position.
     */
    public final int itemType = 2;
    public final int lastItemType = 3;
    public final int progressType = 1;

    private OnLoadMoreListener listener;
    /**
     * Set to true as soon as the end of the list is reached; nothing in this class sets it back,
     * so each adapter notifies at most once.
     */
    private boolean loading;
    private int lastVisiblePosition;
    /**
     * With a threshold of 1, the end counts as reached when the last visible index plus 1 is at
     * least the item count.
     */
    private int loadThreshold = 1;
    private int totalItemCount;

    private List<BidType> bidTypes;
    private Activity activity;
    private Context context;

    public BidTypeAdapter(Context context, RecyclerView recyclerView, List<BidType> bidTypes) {
        this.context = context;
        this.bidTypes = bidTypes;
        // The cast throws ClassCastException unless the context is an Activity; the activity is
        // needed for overridePendingTransition after each launch.
        activity = (Activity) context;
        // The RecyclerView must already have a LinearLayoutManager or a subclass such as
        // GridLayoutManager before this adapter is built; it is captured once here and read on
        // every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example with 12 items: when the last visible index is 11, 12 <= 11 + 1
                // holds and the callback fires; at index 10, 12 <= 11 fails and nothing happens.
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Notify once when the end of the list comes into view
                if (!loading && totalItemCount <= lastVisiblePosition + loadThreshold) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list reports zero items, so nothing is bound.
        return bidTypes == null ? 0 : bidTypes.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Example with six non-null tiles: positions 0 to 4 return itemType and position 5 returns
        // lastItemType. A null entry at any position, including the last, becomes a progress row.
        if (position == bidTypes.size() - 1) {
            return bidTypes.get(position) != null ? lastItemType : progressType;
        } else {
            return bidTypes.get(position) != null ? itemType : progressType;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.bidTypeItem, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            return vh;
        } else if (viewType == lastItemType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.bidTypeLastItem, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            return vh;
        } else if (viewType == progressType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.progressItem, parent, false);
            ProgressViewHolder vh = new ProgressViewHolder(v);
            return vh;
        } else {
            return null;
        }
    }
    /**
     * Binds only the icon; tapping that icon is the only thing that opens a bid screen.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ItemViewHolder(View view) {
            super(view); icon = view.findViewById(IdRes.iconId);
        }
    }
    /**
     * Used for null entries; its spinner is set to indeterminate in onBindViewHolder.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View view) {
            super(view); progressBar = view.findViewById(IdRes.progressBarId);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders skip this branch, so null entries are never read as a BidType.
        if (holder instanceof ItemViewHolder) {
            // Final so the click listener can read the tile it was bound to; a recycled holder
            // gets a new listener on the next bind.
            final BidType bidType = bidTypes.get(position);
            ((ItemViewHolder) holder).icon.setImageResource(bidType.getTypeIcon());
            ((ItemViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Routes by string type id: "17" and "18" go to GameHFSangam; "2" and "11" to
                    // GameStandard; "3", "4", "8", "9" and "10" to GameNormal; "5" to
                    // GameRBracket; "25" and "26" to GameMotarPana; "19" to "24" to GameStarline;
                    // and "27" to "29" to GameGaliDesawar. An id matching none of these does
                    // nothing on tap, and a null id throws here.
                    if (bidType.getTypeId().equalsIgnoreCase("17") || bidType.getTypeId().equalsIgnoreCase("18")) {
                        intent = new Intent(context, GameHFSangam.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        // The icon's drawable resource id is sent as its decimal string form
                        // rather than as an int extra.
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        // The transition is applied on the hosting activity straight after the
                        // launch so that it takes effect for this start.
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("2") || bidType.getTypeId().equalsIgnoreCase("11")) {
                        intent = new Intent(context, GameStandard.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("3") || bidType.getTypeId().equalsIgnoreCase("4")
                        || bidType.getTypeId().equalsIgnoreCase("8") || bidType.getTypeId().equalsIgnoreCase("9")
                        || bidType.getTypeId().equalsIgnoreCase("10")) {
                        intent = new Intent(context, GameNormal.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("5")) {
                        intent = new Intent(context, GameRBracket.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("25") || bidType.getTypeId().equalsIgnoreCase("26")) {
                        intent = new Intent(context, GameMotarPana.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("19") || bidType.getTypeId().equalsIgnoreCase("20")
                        || bidType.getTypeId().equalsIgnoreCase("21") || bidType.getTypeId().equalsIgnoreCase("22")
                        || bidType.getTypeId().equalsIgnoreCase("23") || bidType.getTypeId().equalsIgnoreCase("24")) {
                        intent = new Intent(context, GameStarline.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        // Only this branch also sends gameMarket and a gameTime extra, and
                        // gameTime carries the same open value as gameOpen.
                        intent.putExtra("gameMarket", bidType.getGameMarket());
                        intent.putExtra("gameTime", bidType.getGameOpen());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    } else if (bidType.getTypeId().equalsIgnoreCase("27") || bidType.getTypeId().equalsIgnoreCase("28")
                        || bidType.getTypeId().equalsIgnoreCase("29")) {
                        intent = new Intent(context, GameGaliDesawar.class);
                        intent.putExtra("gameId", bidType.getGameId());
                        intent.putExtra("gameTitle", bidType.getGameTitle());
                        intent.putExtra("gameOpen", bidType.getGameOpen());
                        intent.putExtra("gameClose", bidType.getGameClose());
                        intent.putExtra("typeId", bidType.getTypeId());
                        intent.putExtra("typeTitle", bidType.getTypeTitle());
                        intent.putExtra("typeIcon", "" + bidType.getTypeIcon());
                        context.startActivity(intent);
                        activity.overridePendingTransition(AnimRes.startEnterAnim, AnimRes.startExitAnim);
                    }
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
}
