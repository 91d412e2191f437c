/*
 * Shows today's roulette schedule, one row per BidItem with open time, close time and a status
 * line, plus spinner rows for null entries. Status comes from the holiday flag and the row
 * position: only row 0, when not on holiday, counts as running. Tapping row 0's status area sets a
 * cutoff one minute before its close time. Before that cutoff the tap opens GameRoulette with the
 * game's details; from the cutoff on it opens RouletteWheel. The status area shows only when the
 * stored "app_action" preference is "1". The constructor adds a scroll listener that flags the end
 * of the list.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.core3level.RouletteWheel;
import com.ixdeNo.core4level.bid.activity.GameRoulette;

import app.games.AnimRes;
import app.games.ColorIds;
import app.games.IdRes;
import app.games.LayoutRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouletteScheduleAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; a null list element is given the loading type.
     */
    private final int itemType = 0;
    private final int loadingType = 1;
    private int totalItemCount;
    private Context context;
    private List<BidItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * With a threshold of 1, the scroll check passes once the last item is visible. For example,
     * with 8 items and last visible index 7, 8 <= 8 holds.
     */
    private int threshold = 1;
    private Activity activity;
    private int lastVisible;

    public RouletteScheduleAdapter(Context context, RecyclerView recyclerView, List<BidItem> posts) {
        this.context = context;
        items = posts;

        // The context must be an Activity because launches here also call
        // overridePendingTransition.
        activity = (Activity) context;

        // Read once, so the RecyclerView needs its LinearLayoutManager set before this adapter is
        // built.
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
     * Today's date in the same "yyyy-MM-dd" form that isAfter expects, so it can be joined with an
     * "HH:mm:ss" time.
     */
    private String getTodayDate(){
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return sourceFormat.format(date);
    }

    /**
     * The current moment in the "yyyy-MM-dd HH:mm:ss" form used by isAfter.
     */
    private String getNowDateTime(){
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sourceFormat.format(date);
    }

    /**
     * True only when sDate2 is strictly later than sDate1; equal times, and any parse failure of
     * either string, give false.
     */
    public static boolean isAfter(String sDate1,String sDate2) {
        boolean isDateAfter;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            isDateAfter = dateFormat.parse(sDate2).after(dateFormat.parse(sDate1));
        } catch (Exception ex) {
            isDateAfter = false;
        }
        return isDateAfter;
    }

    /**
     * Turns "HH:mm:ss" into "hh:mm a", for example "18:45:00" to "06:45 PM" in an English locale.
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
            final BidItem item = items.get(position);
            ((ItemViewHolder) holder).openTimeView.setText("" + formatTime(item.getOpenTime()));
            ((ItemViewHolder) holder).closeTimeView.setText("" + formatTime(item.getCloseTime()));
            // A holiday value of "1", in any letter case, overrides the position-based status.
            if(item.getHoliday().equalsIgnoreCase("1")){
                ((ItemViewHolder) holder).statusView.setText("Game on holiday");
                ((ItemViewHolder) holder).statusView.setTextColor(context.getResources().getColor(ColorIds.holiday));
            }else{
                // Only the first row is shown as running, whatever the current time is.
                if(position == 0){
                    ((ItemViewHolder) holder).statusView.setText("Game is running now");
                    ((ItemViewHolder) holder).statusView.setTextColor(context.getResources().getColor(ColorIds.running));
                }else{
                    ((ItemViewHolder) holder).statusView.setText("Game will start soon");
                    ((ItemViewHolder) holder).statusView.setTextColor(context.getResources().getColor(ColorIds.soon));
                }
            }

            ((ItemViewHolder) holder).statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at this bind. Only the first row can open a game;
                    // other rows show a toast.
                    if(position == 0){
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        Date date = null;
                        String startTime = "";
                        try {
                            // one minute before the close time
                            date = formatter.parse(item.getCloseTime());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.MINUTE, -1);
                            startTime = formatter.format(calendar.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The holiday flag is checked again at tap time; a holiday row only shows
                        // a toast.
                        if(!item.getHoliday().equalsIgnoreCase("1")){
                            // Checks whether the cutoff, meaning today's date plus startTime, is
                            // still ahead of now. With a cutoff of 10:14:00, a tap at 10:13:30 is
                            // before it and opens GameRoulette; a tap at 10:14:00 or later opens
                            // RouletteWheel. If the close time failed to parse, startTime is
                            // empty, the cutoff string cannot be parsed, isAfter returns false,
                            // and the wheel opens.
                            if(!isAfter(getNowDateTime(), getTodayDate() + " " + startTime)){
                                Intent intent = new Intent(context, RouletteWheel.class);
                                context.startActivity(intent);
                                activity.overridePendingTransition(AnimRes.wheelEnter, AnimRes.wheelExit);
                            }else{
                                // The display name joins the two formatted times, such as "10:00
                                // AM : 10:15 AM". The raw times and the computed cutoff go in
                                // separate extras.
                                String gameName = formatTime(item.getOpenTime()) + " : " + formatTime(item.getCloseTime());
                                Intent intent = new Intent(context, GameRoulette.class);
                                intent.putExtra("gameId", item.getId());
                                intent.putExtra("gameName", gameName);
                                intent.putExtra("gameOpen", item.getOpenTime());
                                intent.putExtra("gameClose", item.getCloseTime());
                                intent.putExtra("gameTime", startTime);
                                context.startActivity(intent);
                                activity.overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
                            }
                        }else{
                            // A holiday row with position 0 shows this toast and launches nothing.
                            Toast.makeText(context, "Game on holiday", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, "Game will start soon", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Spinner rows carry no data.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == itemType) {
            // Schedule rows use their own layout; both layouts are inflated unattached because
            // RecyclerView attaches them.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemRouletteScheduleLayout, parent, false);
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
        TextView statusView;
        RelativeLayout statusLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            openTimeView = (TextView) itemView.findViewById(IdRes.openTimeId);
            closeTimeView = (TextView) itemView.findViewById(IdRes.closeTimeId);
            statusLayout = (RelativeLayout) itemView.findViewById(IdRes.statusLayoutId);
            statusView = (TextView) itemView.findViewById(IdRes.statusId);

            // The preference is read once per new holder, so a later change only affects holders
            // created after it. INVISIBLE keeps the row's spacing, and an invisible status area
            // takes no touches, so its click listener cannot run.
            SharedPreferences preferences = context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            if(preferences.getString("app_action", "0").equalsIgnoreCase("1")){
                statusLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }else{
                statusLayout.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
            }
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
