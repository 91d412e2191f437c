/*
 * Walks the main-market jobs from the screen that leads to each one: the type grid from home,
 * listing and submitting bids, a refused submit, the result chart and the drawer's bid history.
 * Each next screen is started from the intent the previous one emitted, so the extras it passes on
 * are checked as well. Submissions go through confirm. The tests then read the stored columns and
 * the wallet of user "1", whose balance starts at ₹1,000.
 */
package com.ixdeNo.mainbids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.R;
import com.ixdeNo.core2level.type.GameType1;
import com.ixdeNo.core3level.GChart;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core4level.activity.BidHistory1;
import com.ixdeNo.core4level.activity.GameHistory1;
import com.ixdeNo.core4level.bid.activity.GameHFSangam;
import com.ixdeNo.core4level.bid.activity.GameMotarPana;
import com.ixdeNo.core4level.bid.activity.GameNormal;
import com.ixdeNo.core4level.bid.activity.GameRBracket;
import com.ixdeNo.core4level.bid.activity.GameStandard;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main-market jobs, each from the screen that leads to it. */
public class MainBidsJobsTest extends MainBidsTest {

    /** Confirms the list in the dialog and waits for the stand-in's answer. */
    private void confirm(int bids) throws Exception {
        // The expected count is the running total in the bids table, not the size of this
        // submission. This is why the second confirm call in the odd-even test passes 14, which is
        // 5 + 9.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitDialogButton).performClick();
        await(() -> backend.store.table("bids").length() == bids
                && "Bid Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRunningMarketsBidTypeTilesOpenTheScreenOfEachType() throws Exception {
        MainActivity home = home();
        RecyclerView markets = home.findViewById(R.id.game_list);
        await(() -> count(markets) == 5);
        // Row 0 is Kalyan, and tapping its details area starts GameType1.
        row(markets, 0).findViewById(R.id.detailsLayout).performClick();
        GameType1 types = start(GameType1.class, nextStarted(home));
        assertEquals("Kalyan", types.getSupportActionBar().getTitle());
        RecyclerView grid = types.findViewById(R.id.recyclerViewId);
        await(() -> count(grid) == 12);

        // screens and ids are parallel arrays in grid order. For example, tile 8 must open
        // GameRBracket with typeId "5". Every tile passes on game "1" and its open and close
        // times.
        Class<?>[] screens = {GameNormal.class, GameNormal.class, GameNormal.class, GameNormal.class, GameNormal.class,
                GameHFSangam.class, GameHFSangam.class, GameStandard.class, GameRBracket.class, GameStandard.class,
                GameMotarPana.class, GameMotarPana.class};
        String[] ids = {"3", "4", "8", "9", "10", "17", "18", "2", "5", "11", "25", "26"};
        for (int i = 0; i < screens.length; i++) {
            row(grid, i).findViewById(R.id.iconId).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent its own click started.
            Intent bid = shadowOf(types).getNextStartedActivity();
            assertEquals(screens[i].getName(), bid.getComponent().getClassName());
            assertEquals(ids[i], bid.getStringExtra("typeId"));
            assertEquals("1", bid.getStringExtra("gameId"));
            assertEquals("15:45:00", bid.getStringExtra("gameOpen"));
            assertEquals("17:45:00", bid.getStringExtra("gameClose"));
        }
    }

    @Test
    public void typedNumbersAreListedThenSubmittedAndDebitTheWallet() throws Exception {
        GameNormal screen = bidScreen(GameNormal.class, "1", "3", "Single Digits");
        await(() -> ((AutoCompleteTextView) screen.findViewById(R.id.numberInput)).getAdapter() != null);
        assertEquals("Balance : ₹1,000", text(screen.findViewById(android.R.id.content), R.id.balanceText));
        type(screen, R.id.numberInput, "5");
        type(screen, R.id.pointsInput, "10");
        click(screen, R.id.addBidButton);
        // Switching to the close session drops the open bid "5". This is why the list below holds
        // only "7" and "2".
        click(screen, R.id.closeRadio);
        type(screen, R.id.numberInput, "7");
        type(screen, R.id.pointsInput, "20");
        click(screen, R.id.addBidButton);
        type(screen, R.id.numberInput, "2");
        type(screen, R.id.pointsInput, "15");
        click(screen, R.id.addBidButton);
        RecyclerView list = screen.findViewById(R.id.selectedBidsRecycler);
        assertEquals(Arrays.asList("7", "2"), column(list, R.id.title));
        // Removing row 1 (the "2" bid) leaves the single close bid "7".
        row(list, 1).findViewById(R.id.action).performClick();
        assertEquals(Arrays.asList("close"), column(list, R.id.action));

        click(screen, R.id.submitButton);
        assertEquals("Kalyan (Single Digits)", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.titleText));
        confirm(1);
        assertEquals(Arrays.asList("7"), stored("digits"));
        assertEquals(Arrays.asList("close"), stored("session"));
        assertEquals(Arrays.asList("Single Digits"), stored("sub_game"));
        // Only the 20-point bid is submitted, so 1000 − 20 = 980.
        assertEquals(980, wallet("1"), 0);
        await(() -> "Balance : ₹980".equals(text(screen.findViewById(android.R.id.content), R.id.balanceText)));
        assertEquals(0, count(list));
    }

    @Test
    public void oddEvenAndSpDpTpBidOnEveryNumberOfTheChoice() throws Exception {
        GameStandard oddEven = bidScreen(GameStandard.class, "1", "2", "Odd Even");
        // Odd Even shows five choices. One Add lists all of them, the odd digits 1, 3, 5, 7 and 9,
        // at 10 points each, so 1000 − 50 = 950.
        await(() -> count(oddEven.findViewById(R.id.bidsRecycler)) == 5);
        type(oddEven, R.id.pointsInput, "10");
        click(oddEven, R.id.addBidButton);
        RecyclerView selected = oddEven.findViewById(R.id.selectedBidsRecycler);
        await(() -> count(selected) == 5);
        click(oddEven, R.id.submitButton);
        confirm(5);
        assertEquals(Arrays.asList("1", "3", "5", "7", "9"), stored("digits"));
        assertEquals(950, wallet("1"), 0);
        assertTrue(backend.received.contains("https://bidding.example/api/multibid_game.php"));

        // With digit "1" and the double-pana radio, nine panas are listed, each with a digit sum
        // ending in 1 (for example 1+1+9 = 11). Nine bids at 20 points cost 180, so 950 − 180 =
        // 770, and stored rows 5 to 13 are these new ones.
        GameStandard panas = bidScreen(GameStandard.class, "1", "11", "SP, DP, TP");
        type(panas, R.id.digitsInput, "1");
        click(panas, R.id.doublePanaRadio);
        type(panas, R.id.pointsInput, "20");
        click(panas, R.id.addBidButton);
        await(() -> count(panas.findViewById(R.id.selectedBidsRecycler)) == 9);
        click(panas, R.id.submitButton);
        confirm(14);
        assertEquals(Arrays.asList("100", "119", "155", "227", "335", "344", "399", "588", "669"),
                stored("digits").subList(5, 14));
        assertEquals("Double Pana", stored("sub_game").get(13));
        assertEquals(770, wallet("1"), 0);
    }

    @Test
    public void aRefusedSubmitGivesTheButtonBackAndDebitsNothing() throws Exception {
        GameStandard screen = bidScreen(GameStandard.class, "1", "2", "Odd Even");
        await(() -> count(screen.findViewById(R.id.bidsRecycler)) == 5);
        type(screen, R.id.pointsInput, "10");
        click(screen, R.id.addBidButton);
        await(() -> count(screen.findViewById(R.id.selectedBidsRecycler)) == 5);
        // The refusal is set after the list is built, so only the submit request fails. The button
        // must come back, the progress bar must be hidden, and nothing is stored or debited.
        backend.refused.add("multibid_game.php");
        click(screen, R.id.submitButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.submitDialogButton).performClick();
        View submit = screen.findViewById(R.id.submitButton), spinner = screen.findViewById(R.id.progressBar);
        await(() -> submit.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);
        assertEquals(0, backend.store.table("bids").length());
        assertEquals(1000, wallet("1"), 0);
    }

    @Test
    public void aMotorBidsOnEveryPanaOfItsDigits() throws Exception {
        GameMotarPana screen = bidScreen(GameMotarPana.class, "1", "25", "SP Motor");
        type(screen, R.id.numberInput, "1234");
        type(screen, R.id.pointsInput, "10");
        // The click is repeated inside await until a row appears, since the first tap may come
        // before the screen is ready.
        await(() -> {
            click(screen, R.id.addBidButton);
            return count(screen.findViewById(R.id.selectedBidsRecycler)) > 0;
        });
        click(screen, R.id.submitButton);
        confirm(4);
        // Digits "1234" expand to the four ascending three-digit choices. At 10 points each that
        // is 40, so the wallet ends at 960.
        assertEquals(Arrays.asList("123", "124", "134", "234"), stored("digits"));
        assertEquals(Arrays.asList("Single Pana", "Single Pana", "Single Pana", "Single Pana"), stored("sub_game"));
        assertEquals(960, wallet("1"), 0);
    }

    @Test
    public void theChartShowsTheMarketsResults() throws Exception {
        Intent intent = new Intent(context, GChart.class).putExtra("title", "Kalyan Result Chart")
                .putExtra("url", "https://app-server.example/back_end/standard_chart.php?g_id=1");
        GChart chart = start(GChart.class, intent);
        assertEquals("Kalyan Result Chart", chart.getSupportActionBar().getTitle());
        String url = intent.getStringExtra("url");
        assertEquals(url, shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());
        // The test fetches the chart page itself and checks that today's row (LocalDate in
        // yyyy-MM-dd form) comes before an earlier row, so the newest results are listed first.
        String page = read((HttpURLConnection) new URL(url).openConnection());
        int today = page.indexOf("<tr><td>" + LocalDate.now() + "</td><td>128</td><td>19</td><td>450</td></tr>");
        int earlier = page.indexOf("<tr><td>2026-12-16</td><td>229</td><td>31</td><td>380</td></tr>");
        assertTrue(page, today > 0 && earlier > today);
    }

    @Test
    public void theDrawersBidHistoryListsTheMarketsEachOpensTheUsersBidsAndBackReturnsHome() throws Exception {
        multibid("1", "1", "Single Digits", "3-10-open|4-20-close|");
        multibid("1", "1", "Single Pana", "128-10-open|");
        // This bid belongs to user "2", so Kalyan's history for the signed-in user shows only the
        // three bids of user "1".
        multibid("2", "1", "Single Digits", "1-10-open|");
        MainActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_bid_history, 0);
        BidHistory1 markets = start(BidHistory1.class, nextStarted(home));
        assertEquals("Bid History", markets.getSupportActionBar().getTitle());
        RecyclerView list = markets.findViewById(R.id.recycler_view);
        await(() -> count(list) == 5);
        View kalyan = row(list, 0);
        assertEquals("Kalyan", text(kalyan, R.id.titleId));

        kalyan.findViewById(R.id.titleId).performClick();
        Intent intent = nextStarted(markets);
        assertEquals(GameHistory1.class.getName(), intent.getComponent().getClassName());
        GameHistory1 history = start(GameHistory1.class, intent);
        assertEquals("Kalyan Bid History", history.getSupportActionBar().getTitle());
        RecyclerView rows = history.findViewById(R.id.historyList);
        await(() -> count(rows) == 3);
        assertEquals("Result (3)", text(history.findViewById(android.R.id.content), R.id.resultCountText));
        // Row 0 is the pana bid placed last, so the newest bid is shown first. Its Win is 10
        // points times the organisation's sp_per_point rate.
        View pana = row(rows, 0);
        assertEquals("Single Pana (Open)", text(pana, R.id.chi_tiet));
        assertEquals("128", text(pana, R.id.tac_gia));
        assertEquals("Points : 10  Amount : 10", text(pana, R.id.ngay));
        assertEquals("Win : " + (10 * backend.store.org().getInt("sp_per_point")), text(pana, R.id.extra_note));
        View close = row(rows, 1);
        assertEquals("Single Digits (Close)", text(close, R.id.chi_tiet));
        assertEquals("4", text(close, R.id.tac_gia));
        // The close bid shows Win 0, but its extra block stays visible.
        assertEquals("Win : 0", text(close, R.id.extra_note));
        assertEquals(View.VISIBLE, close.findViewById(R.id.extra_block).getVisibility());

        markets.onBackPressed();
        // Back from the market list starts MainActivity, not just finishing the screen.
        assertEquals(MainActivity.class.getName(), nextStarted(markets).getComponent().getClassName());
    }
}
