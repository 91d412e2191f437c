/*
 * Drives the Starline screens under Robolectric against the test backend, starting each job from
 * the screen that leads to it. The Home drawer opens the slot list, a running slot opens the
 * bid-type grid, and a tile opens the bid screen. The slot list's buttons open bid history, result
 * history and the chart page. Tests inherit user 1 signed in and a default zone that puts the
 * device clock near 13:00. They seed results and bids into backend.store tables, which the screens
 * read back and later asserts inspect. count idles the main looper, and await polls until
 * asynchronous loads land.
 */
package com.ixdeNo.starline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.ixdeNo.R;
import com.ixdeNo.core2level.type.GameType2;
import com.ixdeNo.core3level.GChart;
import com.ixdeNo.core3level.StarlineGame;
import com.ixdeNo.core4level.activity.BidHistory2;
import com.ixdeNo.core4level.activity.GameHistory2;
import com.ixdeNo.core4level.activity.ResultHistory1;
import com.ixdeNo.core4level.bid.activity.GameStarline;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Starline jobs, each from the screen that leads to it. */
public class StarlineJobsTest extends StarlineTest {

    /**
     * Goes through Home's drawer rather than building the intent by hand, so the extras checked
     * below are the ones the drawer really sends.
     */
    private StarlineGame starline() {
        return start(StarlineGame.class, fromDrawer());
    }

    @Test
    public void homeDrawerOpensTodaysSlotsAndARunningSlotOpensItsBidTypes() throws Exception {
        // Slot 1 gets pana 589 and digit 2, which its row shows joined as "589-2"; undeclared
        // slots stay masked as "***-*".
        declareToday("1", "589", "2");
        StarlineGame screen = starline();
        assertEquals("starline", screen.getIntent().getStringExtra("type_key"));
        assertEquals("Starline Game", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.gameList);
        // The slots arrive asynchronously, so the test waits until all seven are bound before
        // reading rows.
        await(() -> count(list) == 7);
        View first = row(list, 0);
        assertEquals("10:00 AM", text(first, R.id.itemTime));
        assertEquals("589-2", text(first, R.id.itemSubtitle));
        assertEquals("Closed for today", text(first, R.id.itemStatus));
        assertEquals("Declared holiday", text(row(list, 5), R.id.itemStatus));
        // Row 2 is slot id 3 at 14:00; with the clock near 13:00 it is still open, so its result
        // is masked and its status is running.
        View running = row(list, 2);
        assertEquals("***-*", text(running, R.id.itemSubtitle));
        assertEquals("Running for today", text(running, R.id.itemStatus));

        // The row's action button starts GameType2, and nextStarted takes that intent from the
        // screen's shadow.
        running.findViewById(R.id.itemAction).performClick();
        Intent types = nextStarted(screen);
        assertEquals(GameType2.class.getName(), types.getComponent().getClassName());
        assertEquals("3", types.getStringExtra("gameId"));
        assertEquals("Starline", types.getStringExtra("gameTitle"));
        assertEquals("starline", types.getStringExtra("gameMarket"));
        // The open time travels in 24-hour HH:mm:ss form, not the 12-hour text a row displays.
        assertEquals("14:00:00", types.getStringExtra("gameOpen"));
    }

    @Test
    public void bidTypeTilesOpenStarlineBidsAndASubmittedBidDebitsTheWallet() throws Exception {
        // Started directly with the extras a running slot row passes, so this test does not depend
        // on the slot list.
        GameType2 types = start(GameType2.class, new Intent(context, GameType2.class).putExtra("gameId", "3")
                .putExtra("gameTitle", "Starline").putExtra("gameMarket", "starline").putExtra("gameOpen", "14:00:00")
                .putExtra("gameClose", "14:00:00"));
        RecyclerView grid = types.findViewById(R.id.recyclerViewId);
        await(() -> count(grid) == 6);
        String[] titles = {"Odd Even", "Single Digits", "Single Pana", "Double Pana", "Triple Pana", "SP, DP, TP"};
        // Tile i must start GameStarline with typeId 19 + i, so Odd Even is 19 and "SP, DP, TP" is
        // 24, and must forward gameOpen as gameTime.
        for (int i = 0; i < titles.length; i++) {
            row(grid, i).findViewById(R.id.iconId).performClick();
            Intent bid = shadowOf(types).getNextStartedActivity();
            assertEquals(GameStarline.class.getName(), bid.getComponent().getClassName());
            assertEquals(String.valueOf(19 + i), bid.getStringExtra("typeId"));
            assertEquals(titles[i], bid.getStringExtra("typeTitle"));
            assertEquals("14:00:00", bid.getStringExtra("gameTime"));
            assertEquals("starline", bid.getStringExtra("gameMarket"));
        }

        // Type 20 is Single Digits on slot 3; user 1's wallet starts at ₹1,000.
        GameStarline screen = bidScreen("20", "Single Digits");
        assertEquals("Balance : ₹1,000", text(screen.findViewById(android.R.id.content), R.id.balance_text));
        type(screen, R.id.digits_input, "5");
        type(screen, R.id.points_edit, "10");
        click(screen, R.id.add_button);
        type(screen, R.id.digits_input, "7");
        type(screen, R.id.points_edit, "20");
        // Two rows are now listed: digit 5 for 10 points and digit 7 for 20, 30 in all.
        click(screen, R.id.add_button);
        assertEquals(2, count(screen.findViewById(R.id.bid_recycler)));
        click(screen, R.id.submit_button);
        // Submit only opens a confirm dialog; the post happens on its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        JSONArray bids = backend.store.table("starline_bids");
        // The post is asynchronous, so both the stored rows and the success toast are awaited
        // together.
        await(() -> bids.length() == 2 && "Bid Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject first = bids.getJSONObject(0);
        assertEquals("5", first.getString("digits_view"));
        assertEquals("10", first.getString("points"));
        // The app posts sub_game "Digit" for the Single Digits tile, not the tile's title.
        assertEquals("Digit", first.getString("sub_game"));
        assertEquals("3", first.getString("g_id"));
        // The backend debits the total: 1000 − (10 + 20) = 970.
        assertEquals(970, backend.store.user("1").getDouble("wallet"), 0);

        // After success the screen starts a fresh GameStarline, whose balance is fetched again and
        // must show the debit.
        GameStarline again = start(GameStarline.class, nextStarted(screen));
        await(() -> "Balance : ₹970".equals(text(again.findViewById(android.R.id.content), R.id.balance_text)));
    }

    @Test
    public void bidHistoryListsTheSlotsAndEachOpensTheUsersBidsInIt() throws Exception {
        // Bids go straight to the backend as "digit-points-open|" entries: user 1 bets 5 for 10
        // and 7 for 20 on slot 3 and a pana on slot 4, and user 2 bets on slot 3.
        bid("1", "3", "14:00:00", "Digit", "5-10-open|7-20-open|");
        bid("1", "4", "16:00:00", "Single Pana", "123-10-open|");
        bid("2", "3", "14:00:00", "Digit", "1-10-open|");
        // Slot 3's declared digit is 7, so user 1's 20-point bid on 7 wins and the bid on 5 loses.
        declareToday("3", "557", "7");
        StarlineGame game = starline();
        click(game, R.id.bidHistory);
        BidHistory2 slots = start(BidHistory2.class, nextStarted(game));
        assertEquals("Starline Bid History", slots.getSupportActionBar().getTitle());
        RecyclerView list = slots.findViewById(R.id.recycler_view);
        await(() -> count(list) == 7);
        View slot = row(list, 2);
        assertEquals("02:00 PM", text(slot, R.id.titleId));

        slot.findViewById(R.id.titleId).performClick();
        Intent intent = nextStarted(slots);
        assertEquals(GameHistory2.class.getName(), intent.getComponent().getClassName());
        // The title joins the market and the slot's 12-hour time.
        GameHistory2 history = start(GameHistory2.class, intent);
        assertEquals("Starline : 02:00 PM Bid History", history.getSupportActionBar().getTitle());
        RecyclerView rows = history.findViewById(R.id.reclerView_game3);
        // Only user 1's two entries on slot 3 are listed; user 2's bid and the slot-4 bid are left
        // out.
        await(() -> count(rows) == 2);
        assertEquals("Result (2)", text(history.findViewById(android.R.id.content), R.id.result));
        View won = row(rows, 0);
        assertEquals("7", text(won, R.id.tac_gia));
        // The win is points times the org's m1d_per_point rate, read from the store so the test
        // follows whatever the seed sets; at a rate of 9.5 the note reads "Win : 190.0".
        double rate = backend.store.org().getDouble("m1d_per_point");
        assertEquals("Win : " + (20 * rate), text(won, R.id.extra_note));
        // A losing row shows a bare "Win : 0", without the double's ".0".
        assertEquals("Win : 0", text(row(rows, 1), R.id.extra_note));
    }

    @Test
    public void resultHistoryListsTheDeclaredResults() throws Exception {
        declareToday("1", "589", "2");
        // Two slots are declared, so rows 0 and 1 show results while row 2 stays masked.
        declareToday("2", "120", "3");
        StarlineGame game = starline();
        click(game, R.id.resultHistory);
        ResultHistory1 results = start(ResultHistory1.class, nextStarted(game));
        assertEquals("Starline Result History", results.getSupportActionBar().getTitle());
        RecyclerView list = results.findViewById(R.id.recycler_view);
        await(() -> count(list) == 7);
        assertEquals("10:00 AM", text(row(list, 0), R.id.openTimeRangeId));
        assertEquals("589-2", text(row(list, 0), R.id.resultId));
        assertEquals("120-3", text(row(list, 1), R.id.resultId));
        assertEquals("***-*", text(row(list, 2), R.id.resultId));
    }

    @Test
    public void resultChartOpensTheStarlineChartPage() throws Exception {
        StarlineGame game = starline();
        // The chart button starts GChart with title and url extras.
        click(game, R.id.resultChart);
        Intent intent = nextStarted(game);
        assertEquals("Starline Result Chart", intent.getStringExtra("title"));
        GChart chart = start(GChart.class, intent);
        String url = intent.getStringExtra("url");
        // The WebView must load exactly the url the intent carries.
        assertEquals(url, shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());
        // The shadow WebView does not fetch the page, so the same url is read over HTTP to check
        // that its table holds the declared results.
        String page = read((HttpURLConnection) new URL(url).openConnection());
        assertTrue(page, page.contains("<tr><td>2026-12-17</td><td>567-8</td><td>236-1</td><td>***-*</td></tr>"));
        // Back from the chart starts StarlineGame again with its type_key instead of only
        // finishing.
        chart.onBackPressed();
        Intent back = nextStarted(chart);
        assertEquals(StarlineGame.class.getName(), back.getComponent().getClassName());
        assertEquals("starline", back.getStringExtra("type_key"));
    }

    @Test
    public void aRefusedSlotListStopsTheRefreshAndSaysSo() throws Exception {
        // Marking the slot-list endpoint as refused makes the load fail; the screen must stop its
        // spinner and toast "No Data Found.".
        backend.refused.add("starline_game_name.php");
        StarlineGame screen = starline();
        await(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, ((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void theSlotsScreenShowsAFractionalWalletAndItsRequestsStopWithIt() throws Exception {
        // A fractional wallet must be shown as 12.75, not rounded.
        backend.store.user("1").put("wallet", 12.75);
        Intent intent = new Intent(context, StarlineGame.class).putExtra("type_key", "starline")
                .putExtra("type_name", "Starline");
        // Snapshots the dispatcher threads before the screen exists, so only the ones it opens are
        // tracked.
        Set<Thread> before = dispatchers();
        // Built with an ActivityController instead of start, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<StarlineGame> screen = Robolectric.buildActivity(StarlineGame.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.gameList);
        View decor = screen.get().getWindow().getDecorView();
        await(() -> count(list) == 7 && decor.findViewById(R.id.walletAmount).getVisibility() == View.VISIBLE);
        assertEquals("12.75", text(decor, R.id.walletAmount));
        Set<Thread> opened = dispatchers();
        // Removing the earlier threads leaves only those this screen's requests opened.
        opened.removeAll(before);
        screen.pause().stop().destroy();
        // Every thread the screen opened must end once it is destroyed.
        await(() -> opened.stream().noneMatch(Thread::isAlive));
    }
}
