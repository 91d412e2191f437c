/*
 * Exercises the Gali Desawar flow under Robolectric against the shared backend store: the market
 * list reached from Home's drawer, the bid-type tiles, the bid form's validation, confirmation,
 * storage and wallet debit, the bid and result histories, the chart page, a refused market list,
 * and the ending of the list's request threads. Before each test, user 1 is signed in and the
 * organisation preferences get an app_action, a point minimum and a price per point. Helpers move
 * a market's open_time relative to the real clock and insert today's result. They build rows by
 * binding the adapter directly, so a list need not be laid out.
 */
package com.ixdeNo.galidesawar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core2level.type.GameType3;
import com.ixdeNo.core3level.GChart;
import com.ixdeNo.core3level.GaliDesawarGame;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core4level.activity.BidHistory4;
import com.ixdeNo.core4level.activity.GameHistory2;
import com.ixdeNo.core4level.activity.ResultHistory3;
import com.ixdeNo.core4level.bid.activity.GameGaliDesawar;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gali Desawar, reached from Home's drawer by a signed-in user: markets, bids, histories and chart. */
public class GaliDesawarTest extends AppTest {

    /**
     * Matches the store's open_time strings, for example 18:00:00; setTime formats with it, and a
     * test parses the returned string back.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    @Before
    public void signedIn() throws Exception {
        // Each test starts as user 1; a test that needs user 2 signs in again on top of this.
        signIn("1");
        // point_minimum 10 is the floor the form enforces below, and point_price 1 makes each
        // point cost 1, so bids of 20 and 40 points total 60.
        context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit().putString("app_action", "1")
                .putString("point_minimum", "10").putString("point_price", "1").commit();
    }

    /** Sets the market's time of day: an hour from now (running) or a minute ago (closed). */
    private String setTime(String gameId, boolean running) throws Exception {
        LocalTime now = LocalTime.now();
        // Near the ends of the day a shift would wrap past midnight. So a running market clamps to
        // 23:59:59 after 22:58, and a closed one clamps to midnight before 00:01. At 10:15, for
        // example, a running market opens at 11:15 and a closed one at 10:14.
        LocalTime t = running ? (now.isAfter(LocalTime.of(22, 58)) ? LocalTime.of(23, 59, 59) : now.plusHours(1))
                : (now.isBefore(LocalTime.of(0, 1)) ? LocalTime.MIDNIGHT : now.minusMinutes(1));
        // The store row is changed in place, so the next request for markets sees the new time.
        backend.store.find("gd_games", "id", gameId).put("open_time", t.format(TIME));
        // Returned so a test can compare it with the time a screen displays or passes on.
        return t.format(TIME);
    }

    private void declareToday(String gameId, String jodi) throws Exception {
        // Dated with today's ISO date so it counts as today's result; the jodi then appears as
        // that market's subtitle.
        backend.store.table("gd_results").put(new JSONObject().put("g_id", gameId)
                .put("date", LocalDate.now().toString()).put("jodi", jodi));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder directly instead of laying out the list, so any position can
        // be read even if it would be off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(RecyclerView list, int textId, String text) {
        // count idles the main looper on each pass, so pending updates land before each row is
        // bound.
        for (int i = 0; i < count(list); i++) {
            View r = row(list, i);
            if (text(r, textId).equals(text)) {
                return r;
            }
        }
        // Fails and names the missing text rather than returning null, so a wrong title surfaces
        // at the lookup.
        throw new AssertionError("no row " + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // Runs posted main-thread work first so the count reflects the latest data given to the
        // adapter; with no adapter set yet the count is 0.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private double wallet(String userId) throws Exception {
        return backend.store.user(userId).getDouble("wallet");
    }

    private JSONArray bids() {
        return backend.store.table("gd_bids");
    }

    /** Opens the market list, taps the market's play button and then the bid type's tile. */
    private Intent bidIntent(String name, int tile) {
        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        RecyclerView list = game.findViewById(R.id.gameRecycler);
        // Waits until all four markets are listed before looking one up by title.
        await(() -> count(list) == 4);
        row(list, R.id.itemTitle, name).findViewById(R.id.itemAction).performClick();
        // Starts the tile screen from the intent the play button produced, which carries the
        // market's id and open time.
        GameType3 types = start(GameType3.class, nextStarted(game));
        RecyclerView tiles = types.findViewById(R.id.recyclerViewId);
        // Three tiles are expected; position 0 leads to typeId 27 and position 2 to Jodi with
        // typeId 29, as the tests below check.
        await(() -> count(tiles) == 3);
        row(tiles, tile).findViewById(R.id.iconId).performClick();
        // Returns the form's intent unstarted so a caller can change its extras first, as the
        // closed-market check does.
        return nextStarted(types);
    }

    /** The bid form with its numbers and the wallet loaded. */
    private GameGaliDesawar bidScreen(Intent intent) {
        GameGaliDesawar screen = start(GameGaliDesawar.class, intent);
        // The form counts as ready once the number field has its suggestion adapter and the
        // balance line has been filled in.
        await(() -> ((AutoCompleteTextView) screen.findViewById(R.id.numberInput)).getAdapter() != null
                && text(screen.getWindow().getDecorView(), R.id.balance).startsWith("Balance"));
        return screen;
    }

    private static void add(GameGaliDesawar screen, String number, String points) {
        ((EditText) screen.findViewById(R.id.numberInput)).setText(number);
        ((EditText) screen.findViewById(R.id.pointsInput)).setText(points);
        // The add button validates the pair and either appends a row to the bid list or shows a
        // toast.
        screen.findViewById(R.id.addBidButton).performClick();
    }

    @Test
    public void homeDrawerListsTheMarketsAndARunningOneOpensLeftRightAndJodi() throws Exception {
        // Faridabad (id 2) is set running and Disawar (id 1) closed with today's jodi 38, giving
        // one row of each kind.
        String open = setTime("2", true);
        setTime("1", false);
        declareToday("1", "38");
        MainActivity home = start(MainActivity.class, new Intent(context, MainActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gali_desawar, 0);
        Intent opened = nextStarted(home);
        assertEquals(GaliDesawarGame.class.getName(), opened.getComponent().getClassName());

        GaliDesawarGame game = start(GaliDesawarGame.class, opened);
        RecyclerView list = game.findViewById(R.id.gameRecycler);
        await(() -> count(list) == 4);
        View closed = row(list, R.id.itemTitle, "Disawar");
        assertEquals("Closed for today", text(closed, R.id.itemStatus));
        assertEquals("38", text(closed, R.id.itemSubtitle));
        View running = row(list, R.id.itemTitle, "Faridabad");
        assertEquals("Running for today", text(running, R.id.itemStatus));
        // A running market has no result yet and shows ** in its place.
        assertEquals("**", text(running, R.id.itemSubtitle));
        // The list shows the open time in 12-hour form, so 19:30:00 would appear as 07:30 PM.
        assertEquals(LocalTime.parse(open).format(DateTimeFormatter.ofPattern("hh:mm a")), text(running, R.id.itemTime));
        // The countdown is filled in after binding, so the test waits for an hh:mm:ss value
        // instead of reading it at once.
        await(() -> text(running, R.id.itemCountdown).matches("\\d\\d:\\d\\d:\\d\\d"));

        closed.findViewById(R.id.itemAction).performClick();
        // A closed market's play button only toasts; the running one then starts the tile screen
        // with its id and open time.
        assertEquals("Closed.", ShadowToast.getTextOfLatestToast());
        running.findViewById(R.id.itemAction).performClick();
        Intent types = nextStarted(game);
        assertEquals(GameType3.class.getName(), types.getComponent().getClassName());
        assertEquals("2", types.getStringExtra("gameId"));
        assertEquals(open, types.getStringExtra("gameOpen"));

        GameType3 menu = start(GameType3.class, types);
        RecyclerView tiles = menu.findViewById(R.id.recyclerViewId);
        await(() -> count(tiles) == 3);
        // Position 2 is the Jodi tile.
        row(tiles, 2).findViewById(R.id.iconId).performClick();
        Intent jodi = nextStarted(menu);
        assertEquals(GameGaliDesawar.class.getName(), jodi.getComponent().getClassName());
        assertEquals("29", jodi.getStringExtra("typeId"));
        assertEquals("Jodi", jodi.getStringExtra("typeTitle"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowReboundToAClosedMarketNoLongerCountsDownTheOneItShowedBefore() throws Exception {
        setTime("2", true);
        setTime("1", false);
        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        RecyclerView list = game.findViewById(R.id.gameRecycler);
        await(() -> count(list) == 4);
        // Positions are found by title because the list order is not assumed.
        int running = 0, closed = 0;
        for (int i = 0; i < count(list); i++) {
            String title = text(row(list, i), R.id.itemTitle);
            running = title.equals("Faridabad") ? i : running;
            closed = title.equals("Disawar") ? i : closed;
        }
        // The closed row's countdown as bound on its own, with no running timer behind it, is the
        // value expected after rebinding.
        String closedCountdown = text(row(list, closed), R.id.itemCountdown);

        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is reused as a recycled view would be: bound to the running market until it
        // counts, then rebound to the closed one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(running));
        adapter.bindViewHolder(holder, running);
        await(() -> text(holder.itemView, R.id.itemCountdown).matches("\\d\\d:\\d\\d:\\d\\d"));
        adapter.bindViewHolder(holder, closed);
        // Three seconds of main-looper time give any leftover timer several chances to overwrite
        // the closed row's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(closedCountdown, text(holder.itemView, R.id.itemCountdown));
    }

    @Test
    public void jodiBidsAreAddedRemovedConfirmedStoredAndDebited() throws Exception {
        // Ghaziabad is market 3 in the store, set running so the form accepts bids.
        setTime("3", true);
        Intent intent = bidIntent("Ghaziabad", 2);
        GameGaliDesawar screen = bidScreen(intent);
        // User 1 starts with a wallet of 1000.
        assertEquals("Balance : ₹1,000", text(screen.getWindow().getDecorView(), R.id.balance));

        add(screen, "45", "20");
        add(screen, "07", "30");
        add(screen, "99", "40");
        RecyclerView list = screen.findViewById(R.id.bidList);
        assertEquals(3, count(list));
        // Tapping a row's subtitle removes that row, here 07 at position 1, leaving 45 and 99.
        row(list, 1).findViewById(R.id.subtitle).performClick();
        assertEquals(2, count(list));

        screen.findViewById(R.id.submitButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Ghaziabad (Jodi)", text(confirm.getWindow().getDecorView(), R.id.gameTitle));
        assertEquals("2", text(confirm.getWindow().getDecorView(), R.id.bidCount));
        // The total is kept points times point_price, (20 + 40) × 1 = 60.0, and the balance after
        // is 1000 − 60 = 940.0.
        assertEquals(" 60.0", text(confirm.getWindow().getDecorView(), R.id.totalAmount));
        assertEquals(" 940.0", text(confirm.getWindow().getDecorView(), R.id.balanceAfterDeduction));
        confirm.findViewById(R.id.confirmButton).performClick();

        // Confirming sends the bids, and the screen finishes once they are accepted.
        await(() -> screen.isFinishing());
        assertEquals("Bid Placed Successfully", ShadowToast.getTextOfLatestToast());
        // Both kept bids are stored in entry order under the Jodi sub-game name.
        assertEquals(2, bids().length());
        assertEquals("45", bids().getJSONObject(0).getString("digits_view"));
        assertEquals("99", bids().getJSONObject(1).getString("digits_view"));
        assertEquals("Jodi", bids().getJSONObject(1).getString("sub_game"));
        assertEquals(940, wallet("1"), 0);
        // backend.received records the URLs the app requested, so this shows the bid request was
        // actually sent.
        assertTrue(backend.received.contains("https://backend.example/api/game_gd.php"));

        // After placing, the screen opens a new form for another round, which shows the debited
        // balance and an empty list.
        Intent again = nextStarted(screen);
        assertEquals(GameGaliDesawar.class.getName(), again.getComponent().getClassName());
        GameGaliDesawar fresh = bidScreen(again);
        await(() -> text(fresh.getWindow().getDecorView(), R.id.balance).equals("Balance : ₹940"));
        assertEquals(0, count(fresh.findViewById(R.id.bidList)));
    }

    @Test
    public void bidsAreRefusedForUnknownNumbersLowPointsALowWalletAndAClosedMarket() throws Exception {
        // User 2's wallet holds 50, too little for the 60 points added below.
        signIn("2");
        setTime("3", true);
        // Tile 0 opens the type with id 27, which accepts 4 and 5 but not x.
        Intent intent = bidIntent("Ghaziabad", 0);
        assertEquals("27", intent.getStringExtra("typeId"));
        GameGaliDesawar screen = bidScreen(intent);
        RecyclerView list = screen.findViewById(R.id.bidList);

        // The checks run in this order: an empty number, a number not offered, then points below
        // point_minimum (5 < 10). None of them adds a row.
        add(screen, "", "20");
        assertEquals("Enter Digits", ShadowToast.getTextOfLatestToast());
        add(screen, "x", "20");
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        add(screen, "4", "5");
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(list));

        add(screen, "4", "30");
        add(screen, "5", "30");
        assertEquals(2, count(list));
        screen.findViewById(R.id.submitButton).performClick();
        // 60 points against a wallet of 50 is refused with a toast; nothing is stored or debited.
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bids().length());
        assertEquals(50, wallet("2"), 0);

        // The market's time passes while the form is open: the server refuses the bid.
        row(list, 1).findViewById(R.id.subtitle).performClick();
        // With one 30-point bid left the wallet now covers it, so only the server's time check can
        // refuse the bid.
        setTime("3", false);
        screen.findViewById(R.id.submitButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // The refusal arrives asynchronously, so the test waits for its toast.
        await(() -> "Bid Time Closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bids().length());
        assertEquals(50, wallet("2"), 0);

        // Passing the market's current open time, now a minute past, makes the form start closed
        // with both buttons disabled.
        intent.putExtra("gameOpen", backend.store.find("gd_games", "id", "3").getString("open_time"));
        GameGaliDesawar closed = start(GameGaliDesawar.class, intent);
        Button addBid = closed.findViewById(R.id.addBidButton);
        // The add button is disabled only after the form checks the time, so the test waits for
        // it.
        await(() -> !addBid.isEnabled());
        assertEquals("Bidding Closed", addBid.getText().toString());
        assertFalse(closed.findViewById(R.id.submitButton).isEnabled());
    }

    @Test
    public void aRefusedSubmitGivesTheButtonBackAndStoresNothing() throws Exception {
        setTime("3", true);
        GameGaliDesawar screen = bidScreen(bidIntent("Ghaziabad", 2));
        add(screen, "45", "20");
        // From here on, the backend refuses requests to game_gd.php.
        backend.refused.add("game_gd.php");
        screen.findViewById(R.id.submitButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        View submit = screen.findViewById(R.id.submitButton), spinner = screen.findViewById(R.id.progressBar);
        // Waits until the request has been made and the screen has swapped its spinner back for
        // the submit button.
        await(() -> backend.received.contains("https://backend.example/api/game_gd.php")
                && submit.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);
        assertEquals(0, bids().length());
        // The wallet keeps its 1000 and no bid is saved.
        assertEquals(1000, wallet("1"), 0);
    }

    @Test
    public void bidHistoryListsTheMarketsAndOpensTheUsersBidsOnOne() throws Exception {
        String today = LocalDate.now().toString();
        // A bid by user 1 on Faridabad (g_id 2) today, closing at 18:00:00.
        bids().put(new JSONObject().put("id", "1").put("u_id", "1").put("g_id", "2").put("date", today)
                .put("from_time", "00:00:00").put("to_time", "18:00:00").put("game_name", "Faridabad")
                .put("sub_game", "Jodi").put("digits_view", "61").put("points", "20").put("point_per_price", "1")
                .put("total_amt", "20"));
        // A copy made through its JSON text, with a new id and g_id 1, so each of two markets
        // holds one bid and Faridabad's list must filter by market.
        bids().put(new JSONObject(bids().getJSONObject(0).toString()).put("id", "2").put("g_id", "1"));

        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        game.findViewById(R.id.bidHistory).performClick();
        BidHistory4 history = start(BidHistory4.class, nextStarted(game));
        RecyclerView markets = history.findViewById(R.id.recycler_view);
        await(() -> count(markets) == 4);
        // Markets are found by their 12-hour close time; 18:00:00 shows as 06:00 PM.
        row(markets, R.id.titleId, "06:00 PM").findViewById(R.id.titleId).performClick();
        Intent opened = nextStarted(history);
        assertEquals(GameHistory2.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("gameId"));
        assertEquals("Faridabad", opened.getStringExtra("gameMarketTitle"));

        GameHistory2 bidsScreen = start(GameHistory2.class, opened);
        RecyclerView list = bidsScreen.findViewById(R.id.reclerView_game3);
        await(() -> count(list) == 1);
        // The header counts the user's bids for this market, one here.
        assertEquals("Result (1)", text(bidsScreen.getWindow().getDecorView(), R.id.result));
        assertTrue(bidsScreen.getSupportActionBar().getTitle().toString().startsWith("Faridabad : 06:00 PM"));
        // Back from the bid list starts the market list of the bid history again.
        bidsScreen.onBackPressed();
        assertEquals(BidHistory4.class.getName(), nextStarted(bidsScreen).getComponent().getClassName());
    }

    @Test
    public void resultHistoryListsTodaysJodis() throws Exception {
        // Only Faridabad has a result today, so its row shows 72 and a market without one shows
        // **.
        declareToday("2", "72");
        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        game.findViewById(R.id.resultHistory).performClick();
        ResultHistory3 results = start(ResultHistory3.class, nextStarted(game));
        RecyclerView list = results.findViewById(R.id.recycler_view);
        await(() -> count(list) == 4);
        assertEquals("72", text(row(list, R.id.openTimeRangeId, "06:00 PM"), R.id.resultId));
        assertEquals("**", text(row(list, R.id.openTimeRangeId, "05:00 AM"), R.id.resultId));
    }

    @Test
    public void theChartShowsTheStoredResultsAndBackReturnsToTheMarkets() throws Exception {
        declareToday("3", "16");
        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        game.findViewById(R.id.charts).performClick();
        Intent opened = nextStarted(game);
        assertEquals(GChart.class.getName(), opened.getComponent().getClassName());

        GChart chart = start(GChart.class, opened);
        // The chart is a web page loaded from the backend rather than a native view.
        String url = shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://backend.example/back_end/gd_chart.php", url);
        assertEquals("Gali Desawar Result Chart", chart.getSupportActionBar().getTitle().toString());
        String html;
        // Reads the same page the web view was pointed at, to check its content.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("<th>Disawar</th>"));
        // Today's row shows ** for each market without a result and 16 in the column of market 3.
        assertTrue(html.contains("<tr><td>" + LocalDate.now() + "</td><td>**</td><td>**</td><td>16</td><td>**</td></tr>"));
        assertTrue(html.contains("<tr><td>2026-12-16</td><td>27</td><td>61</td><td>05</td><td>94</td></tr>"));

        chart.onBackPressed();
        // Back from the chart starts the market list again.
        assertEquals(GaliDesawarGame.class.getName(), nextStarted(chart).getComponent().getClassName());
    }

    @Test
    public void aRefusedMarketListStopsTheRefreshAndSaysSo() throws Exception {
        // With the market list request refused, the screen must end its pull-to-refresh and show
        // the empty-data toast.
        backend.refused.add("game_name_gd.php");
        GaliDesawarGame game = start(GaliDesawarGame.class, new Intent(context, GaliDesawarGame.class));
        await(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) game.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void theMarketsScreenShowsAFractionalWalletAndItsRequestsStopWithIt() throws Exception {
        // A wallet with a fractional part checks that the balance is shown unrounded, as 12.75.
        backend.store.user("1").put("wallet", 12.75);
        // The threads from dispatchers() are taken before and after the screen starts; the
        // difference is the set its requests opened.
        Set<Thread> before = dispatchers();
        // Built with a controller rather than start so the test can drive pause, stop and destroy
        // itself.
        ActivityController<GaliDesawarGame> screen = Robolectric.buildActivity(GaliDesawarGame.class,
                new Intent(context, GaliDesawarGame.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.gameRecycler);
        View decor = screen.get().getWindow().getDecorView();
        await(() -> count(list) == 4 && decor.findViewById(R.id.walletTxt).getVisibility() == View.VISIBLE);
        assertEquals("12.75", text(decor, R.id.walletTxt));
        Set<Thread> opened = dispatchers();
        opened.removeAll(before);
        screen.pause().stop().destroy();
        // Every thread opened for this screen must end once the screen is destroyed.
        await(() -> opened.stream().noneMatch(Thread::isAlive));
    }
}
