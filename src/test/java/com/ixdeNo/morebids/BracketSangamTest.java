/*
 * Tests for the Red Bracket, Half Sangam and Full Sangam bid screens, each reached the way the app
 * reaches it: market 1's open and close times are rewritten relative to the current clock,
 * GameType1 is started with that market's extras, one of its tiles is tapped, and the intent the
 * menu fires is captured and started. Each screen is then driven by typed text and clicks. Results
 * are read from toasts, the latest dialog, the user's wallet in the backend store and the row
 * count of the bid history screen. User 1 starts with a wallet of 1000 and user 2 with 50, as the
 * debits asserted below show.
 */
package com.ixdeNo.morebids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core2level.type.GameType1;
import com.ixdeNo.core4level.activity.GameHistory1;
import com.ixdeNo.core4level.bid.activity.GameHFSangam;
import com.ixdeNo.core4level.bid.activity.GameRBracket;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red Bracket, Half Sangam and Full Sangam, opened from a main market's bid-type menu. */
public class BracketSangamTest extends AppTest {

    /**
     * Same form as the stored from_time and to_time values, so the rewritten times pass through to
     * the intent extras unchanged.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Positions in GameType1's twelve-tile list; bidIntent binds and taps the row at that
     * position.
     */
    private static final int HALF_SANGAM = 5, FULL_SANGAM = 6, RED_BRACKET = 8;

    @Before
    public void signedIn() throws Exception {
        signIn("1");
        // A point price of 1 makes every asserted debit equal the points bid, e.g. 9 jodis at 20
        // points take 1000 to 820.
        context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit().putString("app_action", "1")
                .putString("point_minimum", "10").putString("point_price", "1").commit();
    }

    /** Kalyan opens an hour from now (or has opened a minute ago) and closes an hour later. */
    private JSONObject kalyan(boolean beforeOpen) throws Exception {
        // Times are computed on the local clock, as the screens are assumed to compare them.
        LocalTime now = LocalTime.now();
        // Before open: an hour ahead, pinned to 23:00 late in the evening so adding an hour cannot
        // wrap past midnight (at 14:20:05, open is 15:20:05). After open: a minute ago, pinned to
        // midnight just after it so the time does not wrap back to 23:59.
        LocalTime open = beforeOpen ? (now.isAfter(LocalTime.of(21, 58)) ? LocalTime.of(23, 0) : now.plusHours(1))
                : (now.isBefore(LocalTime.of(0, 1)) ? LocalTime.MIDNIGHT : now.minusMinutes(1));
        // Capped at 23:59:59 once open is past 22:59, so the close stays after the open on the
        // same day (open 23:00 gives close 23:59:59).
        LocalTime close = open.isAfter(LocalTime.of(22, 59)) ? LocalTime.of(23, 59, 59) : open.plusHours(1);
        // JSONObject.put returns the object itself, so the returned market carries both new times
        // for bidIntent.
        return backend.store.find("markets", "id", "1").put("from_time", open.format(TIME)).put("to_time", close.format(TIME));
    }

    /** Opens the market's bid-type menu as the market list does, then the tile. */
    private Intent bidIntent(JSONObject market, int tile) throws Exception {
        // gameMarket is left empty; the other extras copy the market row.
        Intent menu = new Intent(context, GameType1.class).putExtra("gameId", market.getString("id"))
                .putExtra("gameTitle", market.getString("name1")).putExtra("gameMarket", "")
                .putExtra("gameOpen", market.getString("from_time")).putExtra("gameClose", market.getString("to_time"));
        GameType1 types = start(GameType1.class, menu);
        RecyclerView tiles = types.findViewById(R.id.recyclerViewId);
        // Waits until all twelve tiles are in the adapter before indexing one.
        await(() -> count(tiles) == 12);
        // The tile is clicked on a freshly bound holder, which is enough to reach the listener the
        // adapter sets while binding.
        row(tiles, tile).findViewById(R.id.iconId).performClick();
        // The menu's intent is captured rather than run, so each test can check its target class
        // and start the screen itself.
        return nextStarted(types);
    }

    /**
     * Raw types because the adapter's holder type is unknown here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        // Creating and binding a holder directly works whether or not the list has been laid out;
        // each call returns a new view, so nothing set on an earlier one carries over.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int count(RecyclerView list) {
        // Idling the main looper first lets posted adapter updates land before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A list whose adapter is not set yet counts as empty, so awaits can poll it from the
        // screen's start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view reaches every view in the window, not only the content
        // layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private double wallet(String userId) throws Exception {
        // Read from the backend store, so debits are checked where they are recorded rather than
        // as a screen shows them.
        return backend.store.user(userId).getDouble("wallet");
    }

    /** The user's bids on the market today, as the bid history screen lists them. */
    private int historyCount(String gameId, String gameTitle) {
        GameHistory1 history = start(GameHistory1.class, new Intent(context, GameHistory1.class)
                .putExtra("gameId", gameId).putExtra("gameTitle", gameTitle));
        RecyclerView list = history.findViewById(R.id.historyList);
        // Ready once the header has moved off its initial "Result (0)" or rows have appeared,
        // whichever is seen first.
        await(() -> !text(history, R.id.resultCountText).equals("Result (0)") || count(list) > 0);
        return count(list);
    }

    private GameRBracket bracketScreen(Intent intent) {
        GameRBracket screen = start(GameRBracket.class, intent);
        // Ready once all ten jodis of the bracket are listed and the balance has loaded.
        await(() -> count(screen.findViewById(R.id.gridBidsList)) == 10 && text(screen, R.id.tvBalance).startsWith("Balance"));
        return screen;
    }

    private GameHFSangam sangamScreen(Intent intent) {
        GameHFSangam screen = start(GameHFSangam.class, intent);
        // The open pana field's suggestion adapter being set marks the pana list as loaded.
        await(() -> ((AutoCompleteTextView) screen.findViewById(R.id.open_pana_input)).getAdapter() != null
                && text(screen, R.id.balance_text).startsWith("Balance"));
        return screen;
    }

    private static Dialog submitSangam(GameHFSangam screen) {
        screen.findViewById(R.id.btn_submit).performClick();
        // The submit button opens a confirm dialog; the latest dialog is taken as that one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void redBracketAddsEveryJodiOfTheBracketAndPostsTheList() throws Exception {
        JSONObject market = kalyan(true);
        Intent intent = bidIntent(market, RED_BRACKET);
        assertEquals(GameRBracket.class.getName(), intent.getComponent().getClassName());
        GameRBracket screen = bracketScreen(intent);
        RecyclerView jodis = screen.findViewById(R.id.gridBidsList);
        // Before any choice the first listed jodi is "05"; the rb_f radio button switches the grid
        // so its first jodi becomes "00".
        assertEquals("05", text(row(jodis, 0), R.id.subtitle));

        screen.findViewById(R.id.rb_f).performClick();
        assertEquals("00", text(row(jodis, 0), R.id.subtitle));
        type(screen, R.id.pointsInput, "20");
        // Adding places every jodi of the grid at the typed points, ten bids in all.
        screen.findViewById(R.id.btnAddBid).performClick();
        RecyclerView bids = screen.findViewById(R.id.bid_recycler_view);
        await(() -> count(bids) == 10);
        assertEquals("11", text(row(bids, 1), R.id.title));
        // Tapping a bid's subtitle removes it, leaving 9 bids.
        row(bids, 1).findViewById(R.id.subtitle).performClick();
        assertEquals(9, count(bids));

        screen.findViewById(R.id.btnSubmitBid).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Kalyan (Jodi Digits)", text(confirm.getWindow().getDecorView(), R.id.title));
        // The total is 9 bids × 20 points = 180, shown with a leading space.
        assertEquals(" 180.0", text(confirm.getWindow().getDecorView(), R.id.bid_total));
        confirm.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        // 1000 − 180 = 820.
        assertEquals(820, wallet("1"), 0);
        assertEquals(9, historyCount("1", "Kalyan"));

        // The finished screen starts a new bracket screen, whose balance line must show the new
        // wallet.
        GameRBracket fresh = bracketScreen(nextStarted(screen));
        await(() -> text(fresh, R.id.tvBalance).equals("Balance : ₹820"));
    }

    @Test
    public void halfSangamTakesADigitAndAPanaOfTheChosenSession() throws Exception {
        JSONObject market = kalyan(true);
        GameHFSangam screen = sangamScreen(bidIntent(market, HALF_SANGAM));
        // The open session takes the open digit and the close pana, so the open pana field is
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.open_digit_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_pana_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.open_pana_layout).getVisibility());
        type(screen, R.id.open_digit_input, "4");
        type(screen, R.id.close_pana_input, "123");
        type(screen, R.id.points_input, "50");
        Dialog confirm = submitSangam(screen);
        assertEquals("Kalyan (Half Sangam)", text(confirm.getWindow().getDecorView(), R.id.game_title));
        confirm.findViewById(R.id.btn_confirm).performClick();
        await(screen::isFinishing);
        // 1000 − 50 = 950.
        assertEquals(950, wallet("1"), 0);

        GameHFSangam close = sangamScreen(nextStarted(screen));
        // The close session swaps the pair: the open pana and the close digit are shown, and the
        // close pana is hidden.
        close.findViewById(R.id.radio_close).performClick();
        assertEquals(View.VISIBLE, close.findViewById(R.id.open_pana_layout).getVisibility());
        assertEquals(View.VISIBLE, close.findViewById(R.id.close_digit_layout).getVisibility());
        assertEquals(View.GONE, close.findViewById(R.id.close_pana_layout).getVisibility());
        type(close, R.id.open_pana_input, "123");
        type(close, R.id.close_digit_input, "6");
        type(close, R.id.points_input, "10");
        submitSangam(close).findViewById(R.id.btn_confirm).performClick();
        await(close::isFinishing);
        // 950 − 10 = 940, and both bids show in the history.
        assertEquals(940, wallet("1"), 0);
        assertEquals(2, historyCount("1", "Kalyan"));
    }

    @Test
    public void fullSangamTakesAnOpenAndAClosePana() throws Exception {
        JSONObject market = kalyan(true);
        GameHFSangam screen = sangamScreen(bidIntent(market, FULL_SANGAM));
        // Full Sangam has no session choice, so the digit type row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.digit_type_layout).getVisibility());
        type(screen, R.id.open_pana_input, "123");
        type(screen, R.id.close_pana_input, "456");
        type(screen, R.id.points_input, "25");
        Dialog confirm = submitSangam(screen);
        assertEquals("Kalyan (Full Sangam)", text(confirm.getWindow().getDecorView(), R.id.game_title));
        assertEquals(" 25.0", text(confirm.getWindow().getDecorView(), R.id.bid_amount));
        confirm.findViewById(R.id.btn_confirm).performClick();
        await(screen::isFinishing);
        // 1000 − 25 = 975; the bid must also have gone to the game.php endpoint.
        assertEquals(975, wallet("1"), 0);
        assertTrue(backend.received.contains("https://bidding-api.example/api/game.php"));
        assertEquals(1, historyCount("1", "Kalyan"));
    }

    @Test
    public void aRefusedSubmitGivesTheButtonBackAndDebitsNothing() throws Exception {
        JSONObject market = kalyan(true);
        GameHFSangam sangam = sangamScreen(bidIntent(market, FULL_SANGAM));
        type(sangam, R.id.open_pana_input, "123");
        type(sangam, R.id.close_pana_input, "456");
        type(sangam, R.id.points_input, "25");
        // Marking the endpoint refused makes the backend reject the next request to it.
        backend.refused.add("game.php");
        submitSangam(sangam).findViewById(R.id.btn_confirm).performClick();
        View submit = sangam.findViewById(R.id.btn_submit), spinner = sangam.findViewById(R.id.progress_bar);
        // After the rejection the submit button must come back and the spinner must go away.
        await(() -> submit.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);

        GameRBracket bracket = bracketScreen(bidIntent(market, RED_BRACKET));
        type(bracket, R.id.pointsInput, "20");
        bracket.findViewById(R.id.btnAddBid).performClick();
        await(() -> count(bracket.findViewById(R.id.bid_recycler_view)) == 10);
        // The bracket screen posts its list to a different endpoint, which is refused the same
        // way.
        backend.refused.add("multibid_game.php");
        bracket.findViewById(R.id.btnSubmitBid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        View submitBids = bracket.findViewById(R.id.btnSubmitBid), progress = bracket.findViewById(R.id.progress);
        await(() -> submitBids.getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE);
        // Neither refused submit may change the wallet.
        assertEquals(1000, wallet("1"), 0);
    }

    @Test
    public void bidsAreRefusedForUnknownNumbersLowPointsALowWalletAndAnOpenMarket() throws Exception {
        // User 2's wallet of 50 lets the wallet check be reached with small amounts.
        signIn("2");
        JSONObject market = kalyan(true);
        GameHFSangam screen = sangamScreen(bidIntent(market, FULL_SANGAM));
        type(screen, R.id.open_pana_input, "321");
        screen.findViewById(R.id.btn_submit).performClick();
        // 321 is not an accepted pana, while 123 and 456 are.
        assertEquals("Invalid Open Pana", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.open_pana_input, "123");
        type(screen, R.id.close_pana_input, "456");
        type(screen, R.id.points_input, "5");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.points_input, "60");
        screen.findViewById(R.id.btn_submit).performClick();
        // 60 passes the minimum but is more than the 50 in the wallet.
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());

        GameRBracket bracket = bracketScreen(bidIntent(market, RED_BRACKET));
        type(bracket, R.id.pointsInput, "5");
        bracket.findViewById(R.id.btnAddBid).performClick();
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        type(bracket, R.id.pointsInput, "10");
        // 10 is accepted when adding, so a value equal to the minimum passes that check.
        bracket.findViewById(R.id.btnAddBid).performClick();
        await(() -> count(bracket.findViewById(R.id.bid_recycler_view)) == 10);
        bracket.findViewById(R.id.btnSubmitBid).performClick();
        // Ten jodis at 10 points is 100, more than the 50 in the wallet, so the submit is refused
        // and the wallet stays at 50.
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        assertEquals(50, wallet("2"), 0);

        // The market opened a minute ago, so both screens must lock bidding as soon as they load.
        JSONObject opened = kalyan(false);
        Intent late = bidIntent(opened, HALF_SANGAM);
        GameHFSangam closed = start(GameHFSangam.class, late);
        Button submit = closed.findViewById(R.id.btn_submit);
        await(() -> !submit.isEnabled());
        assertEquals("Bidding Closed", submit.getText().toString());
        GameRBracket closedBracket = start(GameRBracket.class, bidIntent(opened, RED_BRACKET));
        await(() -> !closedBracket.findViewById(R.id.btnAddBid).isEnabled());
        assertFalse(closedBracket.findViewById(R.id.btnSubmitBid).isEnabled());
    }
}
