/*
 * Holds a Starline bid to its rules in two places: at GameStarline's add and submit buttons, and
 * at multibid_starlinegame.php posted directly. Each test opens the bid screen for running slot 3
 * through bidScreen and types into the digits and points fields. It reads the outcome from the
 * toast a tap leaves, the rows of bid_recycler, or the stored bids and wallet afterwards. toastOf
 * clears the toast record first, so null means the tap raised no toast rather than an old one.
 * numbers lists the candidates the screen offers, in adapter order.
 */
package com.ixdeNo.starline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdeNo.R;
import com.ixdeNo.core4level.bid.activity.GameStarline;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules a Starline bid is held to, in the app and at the stand-in. */
public class StarlineRulesTest extends StarlineTest {

    /** The toast that the tap on the view shows, or null. */
    private static String toastOf(GameStarline screen, int id) {
        // Clearing first keeps an earlier toast from being read as this tap's answer.
        ShadowToast.reset();
        click(screen, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Binds each row of numbers_recycler and collects its subtitle, the candidate numbers for the
     * current type or sub-game.
     */
    private static List<String> numbers(GameStarline screen) {
        RecyclerView list = screen.findViewById(R.id.numbers_recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(text(row(list, i), R.id.subtitle));
        }
        return out;
    }

    @Test
    public void aTypedNumberNeedsItsLengthAndAPlaceInTheSubGamesList() {
        // Single Pana needs three digits that are in the sub-game's list: "12" is too short and
        // "112" is not in the list, while "123" is accepted.
        GameStarline screen = bidScreen("21", "Single Pana");
        type(screen, R.id.points_edit, "10");
        assertEquals("Enter Digits", toastOf(screen, R.id.add_button));
        type(screen, R.id.digits_input, "12");
        assertEquals("Invalid Digits", toastOf(screen, R.id.add_button));
        type(screen, R.id.digits_input, "112");
        assertEquals("Invalid Digits", toastOf(screen, R.id.add_button));
        type(screen, R.id.digits_input, "123");
        assertEquals(null, toastOf(screen, R.id.add_button));
        assertEquals(1, count(screen.findViewById(R.id.bid_recycler)));
    }

    @Test
    public void pointsMustReachTheMinimum() {
        // Empty points ask for points and 9 is refused, while 10 is accepted, so the minimum of 10
        // is inclusive.
        GameStarline screen = bidScreen("20", "Single Digits");
        type(screen, R.id.digits_input, "5");
        assertEquals("Enter Points", toastOf(screen, R.id.add_button));
        type(screen, R.id.points_edit, "9");
        assertEquals("Points should be greater than 10", toastOf(screen, R.id.add_button));
        type(screen, R.id.points_edit, "10");
        assertEquals(null, toastOf(screen, R.id.add_button));
        assertEquals(1, count(screen.findViewById(R.id.bid_recycler)));
    }

    @Test
    public void theTotalMayNotPassTheWalletHereNorAtTheStandIn() throws Exception {
        // User 2's wallet is 50, as the last asserts confirm.
        signIn("2");
        GameStarline screen = bidScreen("19", "Odd Even");
        // Odd Even offers only the odd digits; adding with points and no digit adds a row for each
        // of the five.
        assertEquals(List.of("1", "3", "5", "7", "9"), numbers(screen));
        type(screen, R.id.points_edit, "10");
        click(screen, R.id.add_button);
        RecyclerView bids = screen.findViewById(R.id.bid_recycler);
        await(() -> count(bids) == 5);
        // 5 × 10 = 50 equals the wallet, so submit is allowed and the dialog shows the total as "
        // 50.0".
        assertEquals(null, toastOf(screen, R.id.submit_button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(" 50.0", ((TextView) confirm.findViewById(R.id.bid_total_text)).getText().toString());
        // Cancelling the dialog keeps the listed bids for the next step.
        confirm.findViewById(R.id.cancel_button).performClick();

        type(screen, R.id.points_edit, "11");
        click(screen, R.id.add_button);
        // Row 0 now carries 11 points, which pushes the total past the 50 in the wallet, so submit
        // is refused before any post.
        await(() -> "11".equals(text(row(bids, 0), R.id.subtitle)));
        assertEquals("Low points in wallet!", toastOf(screen, R.id.submit_button));

        // Posted directly, 30 + 30 = 60 is over 50; the backend answers error "true", stores
        // nothing and leaves the wallet at 50.
        JSONObject answer = bid("2", "3", "14:00:00", "Digit", "1-30-open|3-30-open|");
        assertEquals("true", answer.getString("error"));
        assertEquals("Low points in wallet!", answer.getString("msg"));
        assertEquals(50, backend.store.user("2").getDouble("wallet"), 0);
        assertEquals(0, backend.store.table("starline_bids").length());
    }

    @Test
    public void aPullToRefreshDropsTheListedBids() throws Exception {
        GameStarline screen = bidScreen("20", "Single Digits");
        type(screen, R.id.digits_input, "5");
        type(screen, R.id.points_edit, "10");
        click(screen, R.id.add_button);
        type(screen, R.id.digits_input, "7");
        type(screen, R.id.points_edit, "20");
        click(screen, R.id.add_button);
        RecyclerView bids = screen.findViewById(R.id.bid_recycler);
        assertEquals(2, count(bids));
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads mListener
        // and calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh))).onRefresh();
        assertEquals(0, count(bids));
        // With the list emptied, submit refuses with "No Bid Added".
        assertEquals("No Bid Added", toastOf(screen, R.id.submit_button));
    }

    @Test
    public void aRefusedSubmitGivesTheButtonBackAndDebitsNothing() throws Exception {
        GameStarline screen = bidScreen("20", "Single Digits");
        type(screen, R.id.digits_input, "5");
        type(screen, R.id.points_edit, "10");
        click(screen, R.id.add_button);
        // The endpoint is refused after the bid is listed, so only the submit post fails.
        backend.refused.add("multibid_starlinegame.php");
        click(screen, R.id.submit_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        View submit = screen.findViewById(R.id.submit_button), spinner = screen.findViewById(R.id.progress_bar);
        // After the failure the submit button must come back and the spinner must go.
        await(() -> submit.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);
        assertEquals(0, backend.store.table("starline_bids").length());
        assertEquals(1000, backend.store.user("1").getDouble("wallet"), 0);
    }

    @Test
    public void aClosedSlotTakesNoBids() throws Exception {
        // Slot 2 at 12:00 is already past at about 13:00.
        Intent intent = new Intent(context, GameStarline.class).putExtra("gameId", "2").putExtra("gameTitle", "Starline")
                .putExtra("gameMarket", "starline").putExtra("gameTime", "12:00:00").putExtra("gameOpen", "12:00:00")
                .putExtra("gameClose", "12:00:00").putExtra("typeId", "20").putExtra("typeTitle", "Single Digits")
                .putExtra("typeIcon", "" + R.drawable.single_digits);
        GameStarline screen = start(GameStarline.class, intent);
        // Once loaded, the add button reads "Bidding Closed" and submit is disabled; add still
        // answers taps with a toast.
        await(() -> "Bidding Closed".equals(((Button) screen.findViewById(R.id.add_button)).getText().toString()));
        assertFalse(screen.findViewById(R.id.submit_button).isEnabled());
        type(screen, R.id.digits_input, "5");
        type(screen, R.id.points_edit, "10");
        assertEquals("Bidding window is closed", toastOf(screen, R.id.add_button));

        assertEquals("Bid Time Closed", bid("1", "2", "12:00:00", "Digit", "5-10-open|").getString("msg"));
        // Slot 6 at 20:00 is later than the clock yet still refused, so the backend's closure does
        // not follow the clock alone.
        assertEquals("Bid Time Closed", bid("1", "6", "20:00:00", "Digit", "5-10-open|").getString("msg"));
        assertEquals(0, backend.store.table("starline_bids").length());
        assertEquals(1000, backend.store.user("1").getDouble("wallet"), 0);
    }

    @Test
    public void spDpTpListsEveryPanaOfTheDigitAndPostsItsSubGame() throws Exception {
        // Type 24 needs a digit before a sub-game radio can list panas.
        GameStarline screen = bidScreen("24", "SP, DP, TP");
        assertEquals("Enter Digits", toastOf(screen, R.id.single_pana_radio));
        type(screen, R.id.digits_input, "8");
        click(screen, R.id.single_pana_radio);
        // Single panas of digit 8 have a digit sum ending in 8: 567 sums to 18 and is listed,
        // while 890 sums to 17 and is not.
        List<String> sp = numbers(screen);
        assertEquals(12, sp.size());
        assertTrue(sp.contains("567"));
        assertFalse(sp.contains("890"));
        click(screen, R.id.triple_pana_radio);
        // 666 sums to 18, so it is the only triple pana for 8.
        assertEquals(List.of("666"), numbers(screen));

        type(screen, R.id.digits_input, "1");
        click(screen, R.id.double_pana_radio);
        // Each double pana's digit sum ends in 1, for example 100 → 1, 119 → 11 and 669 → 21.
        assertEquals(List.of("100", "119", "155", "227", "335", "344", "399", "588", "669"), numbers(screen));
        type(screen, R.id.points_edit, "10");
        // Adding with points and no single pick lists all nine panas at 10 points each.
        click(screen, R.id.add_button);
        await(() -> count(screen.findViewById(R.id.bid_recycler)) == 9);
        click(screen, R.id.submit_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        JSONArray stored = backend.store.table("starline_bids");
        await(() -> stored.length() == 9);
        assertEquals("Double Pana", stored.getJSONObject(0).getString("sub_game"));
        // 1000 − 9 × 10 = 910.
        assertEquals(910, backend.store.user("1").getDouble("wallet"), 0);
    }

    @Test
    public void switchingTheSubGameDropsTheBidsAddedUnderTheOldOne() {
        GameStarline screen = bidScreen("24", "SP, DP, TP");
        type(screen, R.id.digits_input, "8");
        click(screen, R.id.single_pana_radio);
        type(screen, R.id.points_edit, "10");
        click(screen, R.id.add_button);
        RecyclerView bids = screen.findViewById(R.id.bid_recycler);
        await(() -> count(bids) == 12);
        // Changing the sub-game clears the twelve Single Pana rows, so nothing from the old
        // sub-game can be submitted.
        click(screen, R.id.triple_pana_radio);
        assertEquals(0, count(bids));
        assertEquals("No Bid Added", toastOf(screen, R.id.submit_button));
    }
}
