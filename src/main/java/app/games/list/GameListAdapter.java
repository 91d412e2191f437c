/*
 * Shows BidItem rows like GameScheduleAdapter but adds a status line, a live countdown to each row's
 * close time, and two click targets. The details area opens GameType1 with the row's data while
 * the game is still open today, and the chart icon opens GChart. Open or closed is decided by
 * comparing now with today's date joined to the row's close time. This is checked at bind time and
 * again on each click. A shared preference read when each holder is created decides whether these
 * extra views are shown at all.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.core2level.type.GameType1;
import com.ixdeNo.core3level.GChart;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ixdeNo.R;

public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * These are the two values getItemViewType returns, and onCreateViewHolder matches on them.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeProgress = 1;

    private List<BidItem> items;
    private Context context;
    private Activity activity;
    /**
     * Added to lastVisibleItem in the load-more check.
     */
    private int loadMoreThreshold = 1;
    private int totalItemCount, lastVisibleItem;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public GameListAdapter (Context context, RecyclerView recyclerView, List<BidItem> items) {

        this.context = context;
        this.items = items;
        // Throws ClassCastException unless context is an Activity; the Activity is later needed
        // for overridePendingTransition.
        this.activity= (Activity)context;

        // This is read once, so a LinearLayoutManager must already be attached to recyclerView.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount ();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition ();

                // 20 items pass once position 19 or 18 is
                // visible (20 <= 19 + 1). Once loading is true, later scrolls skip it until
                // setLoaded, even if no listener was present.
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
     * Returns the current wall-clock time as "HH:mm:ss", which is used as the countdown start.
     */
    private String currentTime () {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format (new Date());
    }

    /**
     * Returns today's date as "yyyy-MM-dd", ready to be joined with a close time into a full
     * timestamp.
     */
    private String currentDate () {

        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        return sdf.format (new Date ());
    }

    /**
     * Returns now in the same pattern that isAfterNow parses, so the two strings compare on equal
     * terms.
     */
    private String currentDateTime () {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Returns true only when date_time is strictly later than date; starting holds the second
     * argument and now the first. Example: on the same day, date at 13:00:00 and date_time at
     * 15:30:00 give true, while equal times give false.
     */
    public static boolean isAfterNow(String date, String date_time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean after = false;

        try {
            Date starting = sdf.parse (date_time);
            Date now = sdf.parse (date);

            after = starting.after (now);

        } catch (Exception e) {
            // unparsable input counts as not after
        }

        return after;
    }

    /**
     * Converts a 24-hour "HH:mm:ss" string into "hh:mm a", such as "14:05:00" to "02:05 PM" in an
     * English locale, and returns null if parsing fails.
     */
    public String formatTime (String time) {
        SimpleDateFormat parseFormatter = new SimpleDateFormat ("HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm a");

        Date date = null;
        String str = null;

        try {
            date = parseFormatter.parse (time);
            str = formatter.format (date);

        } catch (ParseException e) {
            e.printStackTrace ();
        }

        return str;
    }

    /**
     * Both strings are parsed as times only, onto the same base day, so the difference is just the
     * time of day between them. A close time earlier than start_time gives a negative difference.
     */
    public void startCountdown(String start_time, String close_time, final TextView textView) {

        SimpleDateFormat format = new SimpleDateFormat ("HH:mm:ss");

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = format.parse (start_time);
            date2 = format.parse (close_time);

        } catch (ParseException e) {
            e.printStackTrace ();
        }

        long difference = date2.getTime () - date1.getTime ();
        // Example: a start of 13:00:00 and a close of 15:30:45 give 9,045,000 ms, which splits
        // into 45 s, 30 min, 2 h and 0 days.
        long remainingSeconds = difference / 1000 % 60;
        long remainingMinutes = difference / (60 * 1000) % 60;
        long remainingHours = difference / (60 * 60 * 1000) % 24;
        long remainingDays = difference / (24 * 60 * 60 * 1000);

        NumberFormat formatter = new DecimalFormat ("00");

        // Summing the parts back gives the same value as difference, because both times carry
        // whole seconds. Java's sign-keeping remainder keeps this true for negative differences as
        // well.
        long millis = TimeUnit.DAYS.toMillis (remainingDays)+TimeUnit.MINUTES.toMillis (remainingMinutes)+TimeUnit.HOURS.toMillis (remainingHours)+TimeUnit.SECONDS.toMillis (remainingSeconds);

        // A recycled row's view still has the timer of the row it showed before: stop it first.
        if (textView.getTag () instanceof CountDownTimer) {
            ((CountDownTimer) textView.getTag ()).cancel ();
        }

        // Ticks about every 1000 ms and writes to the TextView captured here.
        CountDownTimer timer = new CountDownTimer (millis, 1000) {
            public void onTick(long millisUntilFinished) {
                String timeText = formatter.format (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)))+":"+formatter.format (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)))+":"+formatter.format (TimeUnit.MILLISECONDS.toSeconds (millisUntilFinished) - TimeUnit.MINUTES.toSeconds (TimeUnit.MILLISECONDS.toMinutes (millisUntilFinished)));
                // Hours are not reduced modulo 24, while minutes and seconds are the remainders
                // within the hour and the minute; with 9,045,000 ms left it shows "02:30:45".
                String numbersOnly = String.format ("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours (millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes (millisUntilFinished) - TimeUnit.HOURS.toMinutes (TimeUnit.MILLISECONDS.toHours (millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds (millisUntilFinished) - TimeUnit.MINUTES.toSeconds (TimeUnit.MILLISECONDS.toMinutes (millisUntilFinished)));
                textView.setText (numbersOnly);
            }
            // Runs at once for a close time already past, so the row shows no time left.
            public void onFinish() {
                textView.setText ("00:00:00");
            }
        };
        textView.setTag (timer);
        timer.start ();
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size ();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element means a progress row.
        return items.get (position) == null ? viewTypeProgress : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GameViewHolder) {

            final BidItem item = items.get (position);
            final GameViewHolder gameViewHolder = (GameViewHolder) viewHolder;

            gameViewHolder.titleView.setText (item.getGameTitle ());
            gameViewHolder.openTimeView.setText ("" + formatTime (item.getOpenTime()));
            gameViewHolder.closeTimeView.setText ("" + formatTime (item.getCloseTime()));
            gameViewHolder.marketView.setText (item.getMarketInfo ());

            // A holiday takes precedence over the open or closed check.
            if (item.getHolidayFlag().equalsIgnoreCase("1")) {
                gameViewHolder.statusView.setText ("Declared holiday");
                gameViewHolder.statusView.setTextColor(context.getResources ().getColor (R.color.G_D_CL));
            } else {
                // Builds today's close timestamp, for example the current date plus " 15:30:00",
                // and asks whether it is still ahead of now. Equal or unparsable values count as
                // closed.
                if (!isAfterNow (currentDateTime(), currentDate ()+" "+item.getCloseTime())) {
                    gameViewHolder.statusView.setText ("Closed for today");
                    gameViewHolder.statusView.setTextColor(context.getResources ().getColor (R.color.G_C_CL));
                } else {
                    gameViewHolder.statusView.setText ("Running for today");
                    gameViewHolder.statusView.setTextColor(context.getResources ().getColor (R.color.G_R_CL));
                }
            }

            // Started for every bound item row, holiday or not, counting from now to today's close
            // time.
            startCountdown (currentTime (), item.getCloseTime(), gameViewHolder.countdownView);

            gameViewHolder.detailsLayout.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getHolidayFlag().equalsIgnoreCase("1")) {
                        Toast.makeText (context, "Declared holiday", Toast.LENGTH_SHORT).show();
                    } else {

                        // Re-evaluated at click time, so a row that was bound before closing no
                        // longer opens once its close time has passed.
                        if (isAfterNow (currentDateTime(), currentDate ()+" "+item.getCloseTime())) {

                            Intent i = new Intent (context, GameType1.class);
                            i.putExtra("gameId", item.getGameId());
                            i.putExtra("gameTitle", item.getGameTitle());
                            i.putExtra("gameMarket", item.getGameMarket());
                            i.putExtra("gameOpen", item.getOpenTime());
                            i.putExtra("gameClose", item.getCloseTime());
                            context.startActivity(i);
                            // Applies the slide animations to the activity just started, through
                            // the Activity cast in the constructor.
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                        } else {
                            Toast.makeText (context, "Closed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            gameViewHolder.chartIcon.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The address carries the game id as its g_id query value.
                    String url = "https://app-server.example/back_end/standard_chart.php?g_id="+item.getGameId();

                    Intent i = new Intent (context, GChart.class);
                    i.putExtra ("title", item.getGameTitle()+" Result Chart");
                    i.putExtra ("url", url);
                    context.startActivity (i);

                }
            });

        } else if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate (true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.games_list_view_item, parent, false);
            viewHolder = new GameViewHolder (view);

        } else if (viewType == viewTypeProgress) {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.game_list_item_progress, parent, false);
            viewHolder = new ProgressViewHolder (view);

        } else {
            // Not reached for either of the two types getItemViewType returns.
            viewHolder = null;
        }

        return viewHolder;
    }


    public class GameViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, openTimeView, closeTimeView, marketView, statusView, countdownView;
        RelativeLayout detailsLayout;
        LinearLayout chartLayout;
        ImageView chartIcon;

        GameViewHolder (View v) {
            super (v);

            titleView = (TextView) v.findViewById (R.id.gameTitle);
            openTimeView = (TextView) v.findViewById (R.id.gameOpenTime);
            closeTimeView = (TextView) v.findViewById (R.id.gameCloseTime);
            marketView = (TextView) v.findViewById (R.id.gameMarket);
            statusView = (TextView) v.findViewById (R.id.status);
            countdownView = (TextView) v.findViewById (R.id.countdown);
            detailsLayout = (RelativeLayout) v.findViewById (R.id.detailsLayout);
            chartLayout = (LinearLayout) v.findViewById (R.id.ChartLayout);
            chartIcon = (ImageView) v.findViewById (R.id.ChartIcon);


            // Read once per holder creation through the outer adapter's context, so a later change
            // to "app_action" affects only holders created afterward.
            SharedPreferences sp = context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            String status = sp.getString ("app_action", "0");

            // A value of "1" shows the details, chart, status and countdown views. Any other
            // value, including the default "0", hides them, although binding still sets text and
            // listeners on them.
            if (status.equalsIgnoreCase("1")) {

                detailsLayout.setVisibility(View.VISIBLE);
                chartLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.VISIBLE);
                chartIcon.setVisibility (View.VISIBLE);
            } else {

                chartLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                chartIcon.setVisibility (View.GONE);
            }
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
