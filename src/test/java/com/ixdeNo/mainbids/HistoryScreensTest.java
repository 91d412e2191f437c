/*
 * Drives the history, result and rate screens under Robolectric and checks four things: a refused
 * request is sent once and the pull-to-refresh spinner stops, overlapping refreshes do not
 * duplicate rows, an Arabic default locale still yields the expected rows, and repeated refreshes
 * reuse one request queue. The helpers find a screen's SwipeRefreshLayout by walking its view tree
 * and call its private listener through reflection, so a refresh runs as a user pull would. Before
 * each screen, the looped tests clear backend.received, so the request counts belong to that
 * screen only.
 */
package com.ixdeNo.mainbids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdeNo.R;
import com.ixdeNo.core4level.activity.BidHistory1;
import com.ixdeNo.core4level.activity.BidHistory2;
import com.ixdeNo.core4level.activity.BidHistory3;
import com.ixdeNo.core4level.activity.BidHistory4;
import com.ixdeNo.core4level.activity.GameHistory1;
import com.ixdeNo.core4level.activity.GameHistory2;
import com.ixdeNo.core4level.activity.GameRate;
import com.ixdeNo.core4level.activity.ResultHistory2;
import com.ixdeNo.core4level.activity.ResultHistory3;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The bid, result and rate history screens when requests overlap, fail or run under another locale. */
public class HistoryScreensTest extends MainBidsTest {

    /** Runs the main looper for a while, so that late answers and retries arrive. */
    private static void settle() {
        // Runs ten rounds of 50 ms, about 500 ms in all, on both clocks. The looper idle delivers
        // delayed posts, and the real sleep lets background threads answer. A retry scheduled
        // after a failure therefore shows up as an extra request before the counts are asserted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Searches the view tree depth first and returns the first SwipeRefreshLayout in child order,
     * or null if there is none. Callers dereference the result, so a screen without one fails with
     * a NullPointerException.
     */
    private static SwipeRefreshLayout spinner(View view) {
        if (view instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeRefreshLayout found = spinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void refresh(Activity screen) throws Exception {
        // mListener is private in SwipeRefreshLayout, so the test reads it reflectively and calls
        // onRefresh to run the screen's own refresh handler without a drag gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(spinner(screen.getWindow().getDecorView()))).onRefresh();
    }

    /**
     * Targets game "1", the game under which the multibid calls in these tests place their bids.
     */
    private Intent history1() {
        return new Intent(context, GameHistory1.class).putExtra("gameId", "1").putExtra("gameTitle", "Kalyan");
    }

    /**
     * The tests below pick GameHistory2's bid endpoint from the component class, not from these
     * extras.
     */
    private Intent history2() {
        return new Intent(context, GameHistory2.class).putExtra("gameId", "3").putExtra("gameTitle", "14:00:00")
                .putExtra("gameMarketKey", "starline").putExtra("gameMarketTitle", "Starline");
    }

    @Test
    public void aRefusedListRequestStopsTheSpinnerAfterOneTry() throws Exception {
        // Pairs each screen with the endpoint its list load calls. Some screens share an endpoint,
        // such as BidHistory3 and ResultHistory2. Every screen gets the same type_key extra.
        Object[][] screens = {
                {BidHistory1.class, "game_name.php"}, {BidHistory2.class, "starline_game_name.php"},
                {BidHistory3.class, "roulette_game.php"}, {BidHistory4.class, "game_name_gd.php"},
                {ResultHistory2.class, "roulette_game.php"}, {ResultHistory3.class, "game_name_gd.php"},
                {GameRate.class, "organisation.php"}};
        for (Object[] s : screens) {
            backend.received.clear();
            backend.refused.add((String) s[1]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) s[0];
            Activity screen = start(cls, new Intent(context, cls).putExtra("type_key", "starline"));
            SwipeRefreshLayout spinner = spinner(screen.getWindow().getDecorView());
            // Waiting only until the first request arrives and the spinner stops is not enough on
            // its own. settle then gives any retry time to arrive, so the exact count of 1 fails
            // if the screen retries. The class name is the assertion message, so a failure names
            // the screen.
            await(() -> requests((String) s[1]) > 0 && !spinner.isRefreshing());
            settle();
            assertEquals(cls.getSimpleName(), 1, requests((String) s[1]));
            // Without this, the endpoint refused for one screen would stay refused for the next
            // one.
            backend.refused.clear();
        }
    }

    @Test
    public void aRefusedBidOrWalletRequestIsTriedOnceAndTheSpinnerStops() throws Exception {
        for (Intent intent : new Intent[]{history1(), history2()}) {
            String bids = GameHistory1.class.getName().equals(intent.getComponent().getClassName())
                    ? "game.php" : "starline_game.php";
            backend.received.clear();
            backend.refused.add(bids);
            // Refusing both the bid list and the wallet check makes the spinner stop only if both
            // failure paths handle it.
            backend.refused.add("check_avail_amount.php");
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            SwipeRefreshLayout spinner = spinner(screen.getWindow().getDecorView());
            await(() -> requests(bids) > 0 && requests("check_avail_amount.php") > 0 && !spinner.isRefreshing());
            settle();
            assertEquals(1, requests(bids));
            assertEquals(1, requests("check_avail_amount.php"));
            backend.refused.clear();
        }
        // received was cleared at the start of the last iteration, so this shows that the
        // GameHistory2 run called the wallet endpoint.
        assertTrue(backend.received.contains("https://games-host.example/api/check_avail_amount.php"));
    }

    @Test
    public void twoOverlappingLoadsShowTheBidsOnce() throws Exception {
        // Each "number-points-session|" entry is one bid, so these two calls store three bids for
        // game "1".
        multibid("1", "1", "Single Digits", "3-10-open|4-20-close|");
        multibid("1", "1", "Single Pana", "128-10-open|");
        GameHistory1 history = start(GameHistory1.class, history1());
        RecyclerView rows = history.findViewById(R.id.historyList);
        await(() -> count(rows) == 3);
        // Two refreshes follow the first load, so game.php reaches 3 requests. If both answers
        // were appended, the list would exceed 3 rows, not stay at 3.
        refresh(history);
        refresh(history);
        await(() -> requests("game.php") == 3);
        settle();
        assertEquals(3, count(rows));
        assertEquals("Result (3)", text(history.findViewById(android.R.id.content), R.id.resultCountText));
    }

    @Test
    public void aDeviceInArabicStillAsksForTodayInLatinDigits() throws Exception {
        multibid("1", "1", "Single Pana", "128-10-open|");
        // Sets the roulette "first" time to 1860 seconds before now. The formatter is built before
        // the locale switch, so the stored time has Latin digits. LocalTime wraps at midnight: at
        // 00:10 the value becomes 23:39:00.
        backend.store.data.getJSONObject("roulette").put("first",
                LocalTime.now().minusSeconds(1800 + 60).format(DateTimeFormatter.ofPattern("HH:mm:ss"))).put("length", 900);
        Locale device = Locale.getDefault();
        // Locale.setDefault is JVM-wide, so the finally block restores it to keep the Arabic
        // locale from leaking into later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            ResultHistory2 results = start(ResultHistory2.class, new Intent(context, ResultHistory2.class));
            RecyclerView list = results.findViewById(R.id.recycler_view);
            // The expected row counts only appear if the screens' requests, built under the Arabic
            // locale, still match the stored data.
            await(() -> count(list) == 2);
            GameHistory1 history = start(GameHistory1.class, history1());
            RecyclerView rows = history.findViewById(R.id.historyList);
            await(() -> count(rows) == 1);
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void backAndUpFromTheRatesLeaveTheScreen() throws Exception {
        GameRate rates = start(GameRate.class, new Intent(context, GameRate.class));
        rates.onBackPressed();
        assertTrue(rates.isFinishing());
        GameRate again = start(GameRate.class, new Intent(context, GameRate.class));
        // The up button is driven as a click on android.R.id.home and must finish the screen just
        // as back does.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void refreshingTheStarlineBidsKeepsOneRequestQueue() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<GameHistory2> controller = Robolectric.buildActivity(GameHistory2.class, history2()).setup();
        await(() -> requests("starline_game.php") == 1 && requests("check_avail_amount.php") == 1);
        // Measured after the first load settles. Three refreshes bring starline_game.php from 1 to
        // 4 requests with no new dispatcher, and destroying the screen must drop the count below
        // this value.
        int before = dispatchers().size();
        for (int i = 0; i < 3; i++) {
            refresh(controller.get());
        }
        await(() -> requests("starline_game.php") == 4);
        assertEquals(before, dispatchers().size());
        controller.pause().stop().destroy();
        await(() -> dispatchers().size() < before);
    }
}
