/*
 * Feeds a RecyclerView with today's game slots: each row shows its time in 12-hour form, a
 * per-second countdown to that time and a holiday, closed or running status, while a null list
 * entry shows as an indeterminate loading row. A scroll listener calls the host's
 * OnLoadMoreListener when the last row comes into view, and isLoading blocks further calls until
 * setLoaded. Each slot time is joined to today's date and compared with the clock, when binding
 * the status and again on tap before opening a game screen. Countdown timers sit in their
 * TextView's tag so a rebind can cancel them.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.core2level.type.GameType2;
import com.ixdeNo.core2level.type.GameType3;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.games.AnimRes;
import app.games.ColorIds;
import app.games.IdRes;
import app.games.LayoutRes;

public class CountdownScheduleAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: typeItem for
     * a slot row, typeProgress for the loading row.
     */
    private final int typeItem = 0;
    private final int typeProgress = 1;

    private Activity activity;
    private Context context;
    private List<BidItem> items;
    private boolean isLoading;
    private int totalItemCount, lastVisibleItem;
    /**
     * Rows of slack before the end that trigger a load: with 20 items the load fires once the last
     * visible position reaches 19, since 20 <= 19 + 1, but not at 18.
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener loadMoreListener;


    public CountdownScheduleAdapter(Context context, RecyclerView view, List<BidItem> items) {
        this.context = context;
        this.items = items;

        // The context must be an Activity, or this cast throws; the click handler needs the
        // Activity for the screen transition.
        activity = (Activity) context;

        // The RecyclerView must already have a LinearLayoutManager set; it is read once here and
        // used by every later scroll callback.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)view.getLayoutManager();

        // Requests more items once the list is scrolled close to its end
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts all entries, null loading rows included.
                totalItemCount = linearLayoutManager.getItemCount();
                // This is -1 when nothing is visible, so with an empty list 0 <= -1 + 1 holds and
                // a scroll event also triggers a load.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is set here and cleared only by setLoaded, so the load-more callback
                // fires only once per load.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    // Set even when no listener is registered, so a listener added later is not
                    // called by this adapter until setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Only one listener is held and a later call replaces it; with null no callback runs, but
     * isLoading is still set on the trigger.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called by the host once the items asked for have been added, so that a later scroll to the
     * end asks again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? typeProgress : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeItem) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.scheduleItem, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == typeProgress) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.progressItem, parent, false);
            return new ProgressViewHolder(view);
        }
        // getItemViewType returns only these two codes, so this return is not reached.
        return null;
    }

    /**
     * Current moment as yyyy-MM-dd HH:mm:ss in the default time zone, the layout that isAfter and
     * startCountdown parse.
     */
    private String currentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Today's date only; the bind code appends a space and the item's HH:mm:ss time to get today's
     * slot timestamp.
     */
    private String currentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Gives the same string as currentDateTime; the status checks in bind and click use this one.
     */
    private String currentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * True only when endDate is strictly later than startDate; equal times, a parse failure or a
     * null argument all give false. With start at 10:00:00 today and end at 09:30:00 today it
     * returns false, which the bind code shows as closed.
     */
    public static boolean isAfter(String startDate, String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(endDate).after(sdf.parse(startDate));
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Turns a 24-hour HH:mm:ss string into hh:mm with an AM/PM marker, so 14:05:00 becomes 02:05
     * followed by the default locale's PM marker; seconds are dropped.
     */
    public String formatTime12(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        String str = null;
        try {
            str = sdf1.format(sdf.parse(time));
        } catch (ParseException e) {
            // On a parse failure the trace is printed and null is returned instead of an
            // exception.
            e.printStackTrace();
        }
        return str;
    }

    // Shows the time left until the game timestamp as HH:mm:ss, updated every second
    public void startCountdown(String currentTimestamp, String gameTimestamp, TextView countdownTimer) {
        SimpleDateFormat countdownSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date gameDate = null;
        Date startDate = null;
        try {
            startDate = countdownSdf.parse(currentTimestamp);
            gameDate = countdownSdf.parse(gameTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Milliseconds from now to the slot, positive while the slot is still ahead today.
        long difff = gameDate.getTime() - startDate.getTime();
        long seconds = difff / 1000 % 60;
        long minutes = difff / (60 * 1000) % 60;
        long hours = difff / (60 * 60 * 1000) % 24;
        // Both timestamps carry today's date, so for a slot still ahead the gap is under a day and
        // days is 0.
        long days = difff / (24 * 60 * 60 * 1000);
        final NumberFormat formatter = new DecimalFormat("00");
        // Reassembles the parts into the gap cut down to whole seconds: 3,725,400 ms gives 1 h, 2
        // min, 5 s and so 3,725,000 ms. For a slot already past every part is negative, and a
        // CountDownTimer started with a non-positive time goes straight to onFinish without
        // ticking.
        long totalTime = TimeUnit.DAYS.toMillis(days) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.SECONDS.toMillis(seconds);
        // A recycled row's view still has the timer of the row it showed before: stop it first,
        // and clear its text, which a game already past would otherwise keep.
        if (countdownTimer.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) countdownTimer.getTag()).cancel();
            countdownTimer.setText("");
        }
        // Ticks every 1000 ms, each tick rewriting the text with the time left.
        CountDownTimer timer = new CountDownTimer(totalTime, 1000) {
            public void onTick(long millisUntilFinished) {

                String JamHari = formatter.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
                String MintHari = formatter.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                String SecHari = formatter.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                String countStrHari = JamHari + ":" + MintHari + ":" + SecHari;

                // Hours are not wrapped at a day, which fits a gap under a day; 3,725,000 ms left
                // shows 01:02:05.
                String hms2 = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                countdownTimer.setText(hms2);

            }
            // Nothing runs at the end, so the text keeps whatever the last tick wrote.
            public void onFinish() {
            }
        };
        // Stored on the view so the next startCountdown for this view can find and cancel it.
        countdownTimer.setTag(timer);
        timer.start();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final BidItem item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleText.setText(item.getTitle());
            // The item time must be HH:mm:ss, both for this 12-hour label and for the today
            // timestamps built below.
            itemViewHolder.timeText.setText(formatTime12(item.getTime()));
            itemViewHolder.subtitleText.setText(item.getSubtitle());
            // Runs on every bind, so a row scrolled back into view restarts its countdown from the
            // current clock.
            startCountdown(currentDateTime(), currentDate() + " " + item.getTime(), itemViewHolder.countdownText);
            // A status of "1" marks a holiday and takes precedence over the time check.
            if (item.getStatus().equalsIgnoreCase("1")) {
                itemViewHolder.statusText.setText("Declared holiday");
                itemViewHolder.statusText.setTextColor(context.getResources().getColor(ColorIds.holiday));
            } else if (!isAfter(currentTimestamp(), currentDate() + " " + item.getTime())) {
                // Reached when the slot time is not later than now, equal times included.
                itemViewHolder.statusText.setText("Closed for today");
                itemViewHolder.statusText.setTextColor(context.getResources().getColor(ColorIds.closed));
            } else {
                itemViewHolder.statusText.setText("Running for today");
                itemViewHolder.statusText.setTextColor(context.getResources().getColor(ColorIds.running));
            }
            // A new listener replaces the one from the row's previous item on each bind.
            itemViewHolder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks are redone at tap time because a row shown as running can stay on
                    // screen after its slot time passes.
                    if (item.getStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(context, "Declared holiday", Toast.LENGTH_SHORT).show();
                    } else if (isAfter(currentTimestamp(), currentDate() + " " + item.getTime())) {

                        // A Starline slot carries its market and opens the Starline bid types; a
                        // Gali Desawar game has none. The same time is sent as both open and close.
                        boolean starline = item.getGameMarket() != null && !item.getGameMarket().isEmpty();
                        Intent intent = new Intent(context, starline ? GameType2.class : GameType3.class);
                        intent.putExtra("gameId", item.getId());
                        intent.putExtra("gameTitle", item.getTitle());
                        intent.putExtra("gameMarket", starline ? item.getGameMarket() : "");
                        intent.putExtra("gameOpen", item.getTime());
                        intent.putExtra("gameClose", item.getTime());
                        context.startActivity(intent);
                        // Must follow startActivity directly for these enter and exit animations
                        // to apply to this transition.
                        activity.overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
                    } else
                        Toast.makeText(context, "Closed.", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            // The loading row only spins; there is no data to bind.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds one slot row's views, looked up once when the row is created so later binds do not
     * search the layout again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleText,timeText,subtitleText,statusText;
        ImageView actionImage;
        TextView countdownText;

        ItemViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(IdRes.itemTitle);
            timeText = (TextView) view.findViewById(IdRes.itemTime);
            subtitleText = (TextView) view.findViewById(IdRes.itemSubtitle);
            statusText = (TextView) view.findViewById(IdRes.itemStatus);
            actionImage = (ImageView) view.findViewById(IdRes.itemAction);
            countdownText = (TextView) view.findViewById(IdRes.itemCountdown);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(IdRes.progressBar);
        }
    }

    /**
     * Called at most once between setLoaded calls, when the last row has come into view.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

}
