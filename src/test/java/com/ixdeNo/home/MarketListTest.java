/*
 * Drives the home screen's market list under Robolectric. Each test seeds market records in the
 * fake backend, opens Home, waits for the rows and reads the text and visibility the adapter
 * binds. Clicks on a row are checked through the activity started next or the latest toast, and
 * the countdown is checked by idling the main looper. Refresh is fired by calling the swipe
 * layout's listener directly, and one test switches the network through the shadow
 * ConnectivityManager.
 */
package com.ixdeNo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdeNo.R;
import com.ixdeNo.core2level.type.GameType1;
import com.ixdeNo.core3level.GChart;
import com.ixdeNo.core3level.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MarketListTest extends HomeTest {

    /**
     * Four markets cover each result form: both panas set, only the open one, neither, and a
     * holiday flag of "1" on the last. All close at 23:59:59, so they read as running at any time
     * of day the test runs.
     */
    private void seedMarkets() throws Exception {
        setMarkets(market("1", "Kalyan", "23:59:59", "128", "450", "0"),
                market("2", "Milan Day", "23:59:59", "370", "", "0"),
                market("3", "Time Bazar", "23:59:59", "", "", "0"),
                market("4", "Sunday Special", "23:59:59", "", "", "1"));
    }

    @Test
    public void marketsShowTheirResultsAndARunningOneOpensItsBidTypesAndChart() throws Exception {
        seedMarkets();
        MainActivity home = openHome("1", "1");
        awaitRows(home, 4);

        View kalyan = row(home, 0);
        assertEquals("Kalyan", text(kalyan, R.id.gameTitle));
        // The expected middle pair is the last digit of each pana's digit sum: 1+2+8=11 gives 1
        // and 4+5+0=9 gives 9. A missing pana shows as *** and its digit as *, as the next rows
        // expect.
        assertEquals("128-19-450", text(kalyan, R.id.gameMarket));
        assertEquals("12:00 AM", text(kalyan, R.id.gameOpenTime));
        assertEquals("11:59 PM", text(kalyan, R.id.gameCloseTime));
        assertEquals("Running for today", text(kalyan, R.id.status));
        // The countdown is checked only for its HH:MM:SS form, since its value depends on the
        // clock when the test runs.
        assertTrue(text(kalyan, R.id.countdown), text(kalyan, R.id.countdown).matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
        assertEquals("370-0*-***", text(row(home, 1), R.id.gameMarket));
        assertEquals("***-**-***", text(row(home, 2), R.id.gameMarket));
        assertEquals("Declared holiday", text(row(home, 3), R.id.status));

        // A click on a running row starts the bid-type screen with the market's id, title and
        // close time as extras.
        kalyan.findViewById(R.id.detailsLayout).performClick();
        Intent bid = shadowOf(home).getNextStartedActivity();
        assertEquals(GameType1.class.getName(), bid.getComponent().getClassName());
        assertEquals("1", bid.getStringExtra("gameId"));
        assertEquals("Kalyan", bid.getStringExtra("gameTitle"));
        assertEquals("23:59:59", bid.getStringExtra("gameClose"));

        // The chart icon starts the chart screen with a title built from the market name and a URL
        // carrying the market id as g_id.
        kalyan.findViewById(R.id.ChartIcon).performClick();
        Intent chart = shadowOf(home).getNextStartedActivity();
        assertEquals(GChart.class.getName(), chart.getComponent().getClassName());
        assertEquals("Kalyan Result Chart", chart.getStringExtra("title"));
        assertEquals("https://app-server.example/back_end/standard_chart.php?g_id=1", chart.getStringExtra("url"));
    }

    @Test
    public void aMarketClosedForTodayOrOnHolidayDoesNotOpen() throws Exception {
        // A close time of 00:00:01 has passed at almost any moment the test runs, so this market
        // reads as closed for today.
        setMarkets(market("1", "Morning", "00:00:01", "", "", "0"), market("2", "Sunday Special", "23:59:59", "", "", "1"));
        MainActivity home = openHome("1", "1");
        awaitRows(home, 2);

        View closed = row(home, 0);
        assertEquals("Closed for today", text(closed, R.id.status));
        assertEquals("00:00:00", text(closed, R.id.countdown));
        closed.findViewById(R.id.detailsLayout).performClick();
        assertEquals("Closed.", ShadowToast.getTextOfLatestToast());
        row(home, 1).findViewById(R.id.detailsLayout).performClick();
        assertEquals("Declared holiday", ShadowToast.getTextOfLatestToast());
        // Neither click started an activity; each one only showed a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowReboundToAClosedMarketNoLongerCountsDownTheOneItShowedBefore() throws Exception {
        setMarkets(market("1", "Kalyan", "23:59:59", "", "", "0"), market("2", "Morning", "00:00:01", "", "", "0"));
        MainActivity home = openHome("1", "1");
        awaitRows(home, 2);
        RecyclerView.Adapter adapter = list(home).getAdapter();
        // The holder is created and bound by hand, outside the list's own layout, so the same view
        // can be rebound from a running market to a closed one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(home), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Two seconds of idling lets the running market's countdown tick into the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(holder.itemView, R.id.countdown).matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
        adapter.bindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after the rebind the view must read 00:00:00; a timer left from the first
        // binding would keep writing the running market's time into it.
        assertEquals("00:00:00", text(holder.itemView, R.id.countdown));
    }

    @Test
    public void withoutAppActionOnlyNamesTimesAndResultsShow() throws Exception {
        seedMarkets();
        // The second argument is "0" here instead of "1". Results still show, but the row's bid,
        // chart, status and countdown views are all GONE.
        MainActivity home = openHome("1", "0");
        awaitRows(home, 4);
        View kalyan = row(home, 0);
        assertEquals("128-19-450", text(kalyan, R.id.gameMarket));
        for (int id : new int[]{R.id.detailsLayout, R.id.ChartLayout, R.id.status, R.id.countdown}) {
            assertEquals(View.GONE, kalyan.findViewById(id).getVisibility());
        }
    }

    @Test
    public void pullToRefreshReloadsAndWithoutNetworkTheOfflineMessageShows() throws Exception {
        seedMarkets();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Home shows the offline message and never sets an adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = openHome("1", "1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.offline_message).getVisibility());
        assertNull(list(home).getAdapter());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        market("1").put("close_pana", "").put("open_pana", "");
        refresh(home);
        awaitRows(home, 4);
        assertEquals(View.GONE, home.findViewById(R.id.offline_message).getVisibility());
        assertEquals("***-**-***", text(row(home, 0), R.id.gameMarket));

        // Changing the open pana and refreshing again must replace the row's text, where 4+7+8=19
        // gives the middle digit 9 and the close side stays starred. The await checks count and
        // text together, since the rows may be rebuilt while it polls.
        market("1").put("open_pana", "478");
        refresh(home);
        await(() -> list(home).getAdapter().getItemCount() == 4 && "478-9*-***".equals(text(row(home, 0), R.id.gameMarket)));
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh on it, the
     * same callback a swipe fires, so no touch gesture is needed. This relies on the androidx
     * field keeping that name.
     */
    private static void refresh(MainActivity home) throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }
}
