/*
 * Checks the rules behind main-market bids twice: on the screens and in direct multibid calls. The
 * rules cover number shape, minimum points, the wallet limit, session times, and the SP, DP, TP
 * and motor pana expansions. The screen checks use add, numbers and motor, which report either the
 * toast shown or the rows added. The server checks read the error and msg fields of the JSON
 * reply.
 */
package com.ixdeNo.mainbids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.R;
import com.ixdeNo.core4level.bid.activity.GameMotarPana;
import com.ixdeNo.core4level.bid.activity.GameNormal;
import com.ixdeNo.core4level.bid.activity.GameStandard;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import app.ui.search.SearchItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the main-market bids rest on: numbers, points, wallet, market time and the pana expansions. */
public class MainBidsRulesTest extends MainBidsTest {

    private GameNormal normal(String gameId, String typeId, String typeTitle) throws Exception {
        GameNormal screen = bidScreen(GameNormal.class, gameId, typeId, typeTitle);
        // Tests start only once the number suggestions are attached to the input.
        await(() -> ((AutoCompleteTextView) screen.findViewById(R.id.numberInput)).getAdapter() != null);
        return screen;
    }

    /** Types a number and points and taps Add; returns the toast it gave, or "" when the bid was listed. */
    private static String add(GameNormal screen, String number, String points) {
        // Resetting first keeps an earlier toast from being reported. When the row count grows, ""
        // is returned; otherwise the latest toast is returned, which may be null if none was
        // shown.
        ShadowToast.reset();
        int before = count(screen.findViewById(R.id.selectedBidsRecycler));
        type(screen, R.id.numberInput, number);
        type(screen, R.id.pointsInput, points);
        click(screen, R.id.addBidButton);
        return count(screen.findViewById(R.id.selectedBidsRecycler)) > before ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNumberMustBeOfTheTypeAndThePointsAtLeastTheMinimum() throws Exception {
        GameNormal sp = normal("1", "8", "Single Pana");
        // For Single Pana, "112" and "12" are refused and "123" is accepted. With 5 points the
        // minimum-points toast appears.
        assertEquals("Invalid Digits", add(sp, "112", "10"));
        assertEquals("Invalid Digits", add(sp, "12", "10"));
        assertEquals("Enter Digits", add(sp, "", "10"));
        assertEquals("Points should be greater than 10", add(sp, "123", "5"));
        assertEquals("", add(sp, "123", "10"));

        GameNormal jodi = normal("1", "4", "Jodi Digits");
        // The Jodi "07" bid is accepted with its leading zero, and its action column is empty.
        assertEquals("", add(jodi, "07", "10"));
        assertEquals(Arrays.asList(""), column(jodi.findViewById(R.id.selectedBidsRecycler), R.id.action));

        // The server applies the same number and points rules, and neither refused call stores a
        // bid.
        JSONObject refused = multibid("1", "1", "Single Pana", "112-10-open|");
        assertEquals("true", refused.getString("error"));
        assertEquals("Points should be greater than 10", multibid("1", "1", "Single Digits", "1-5-open|").getString("msg"));
        assertEquals(0, backend.store.table("bids").length());
    }

    @Test
    public void theSuggestionsShownAreThoseOfTheirOwnFilteringWhenTheNextOneRanFirst() throws Exception {
        GameNormal sp = normal("1", "8", "Single Pana");
        ArrayAdapter<?> numbers = (ArrayAdapter<?>) ((AutoCompleteTextView) sp.findViewById(R.id.numberInput)).getAdapter();
        Filter filter = numbers.getFilter();
        // performFiltering and publishResults are protected, so reflection runs them in a forced
        // order. The filter computes "1", then "2", then publishes "1". Every shown label must
        // start with "1", so the adapter must show the results it was handed.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        // the user types "1" then "2": the filter's thread runs both before the screen shows the first
        Object first = perform.invoke(filter, "1");
        perform.invoke(filter, "2");
        publish.invoke(filter, "1", first);
        assertTrue(numbers.getCount() > 0);
        for (int i = 0; i < numbers.getCount(); i++) {
            assertTrue(((SearchItem) numbers.getItem(i)).getLabel().startsWith("1"));
        }
    }

    @Test
    public void aListCostingMoreThanTheWalletIsRefused() throws Exception {
        // User "2" has 50.5. Two bids of 30 cost 60, so the screen refuses with a toast.
        // ShadowDialog was reset, so a null latest dialog means no confirm dialog opened. On the
        // server, 30 + 20 = 50 passes and leaves 0.5.
        signIn("2");
        backend.store.user("2").put("wallet", 50.5);
        GameNormal screen = normal("1", "3", "Single Digits");
        assertEquals("Balance : ₹50.5", text(screen.findViewById(android.R.id.content), R.id.balanceText));
        add(screen, "1", "30");
        add(screen, "2", "30");
        ShadowDialog.reset();
        click(screen, R.id.submitButton);
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        JSONObject refused = multibid("2", "1", "Single Digits", "1-30-open|2-30-open|");
        assertEquals("Low points in wallet!", refused.getString("msg"));
        assertEquals("false", multibid("2", "1", "Single Digits", "1-30-open|2-20-open|").getString("error"));
        assertEquals(0.5, wallet("2"), 0);
    }

    @Test
    public void anOpenSessionClosesAtTheMarketsOpenTimeAndTheCloseSessionAtItsCloseTime() throws Exception {
        GameNormal screen = normal("3", "3", "Single Digits");
        Button add = screen.findViewById(R.id.addBidButton);
        // Market "3"'s open session has closed, so Add is disabled until the close session is
        // picked.
        assertEquals("Bidding Closed", add.getText().toString());
        assertTrue(!add.isEnabled());
        click(screen, R.id.closeRadio);
        assertEquals("Add Bid", add.getText().toString());
        assertEquals("", add(screen, "4", "10"));

        // The server rejects open and session-less Jodi bids on game "3" but accepts close.
        // force_close on market "1" rejects even a close bid.
        assertEquals("Bid Time Closed", multibid("1", "3", "Single Digits", "4-10-open|").getString("msg"));
        assertEquals("Bid Time Closed", multibid("1", "3", "Jodi Digits", "45-10-|").getString("msg"));
        assertEquals("false", multibid("1", "3", "Single Digits", "4-10-close|").getString("error"));
        backend.store.find("markets", "id", "1").put("force_close", "1");
        assertEquals("Bid Time Closed", multibid("1", "1", "Single Digits", "4-10-close|").getString("msg"));
    }

    private List<String> numbers(GameStandard screen, int radio, String digit) {
        type(screen, R.id.digitsInput, digit);
        click(screen, radio);
        // Returns the subtitles of the choices listed for the typed digit and the chosen pana
        // radio.
        return column(screen.findViewById(R.id.bidsRecycler), R.id.subtitle);
    }

    @Test
    public void spDpTpListEveryPanaOfTheDigit() throws Exception {
        GameStandard screen = bidScreen(GameStandard.class, "1", "11", "SP, DP, TP");
        // Each listed pana's digit sum ends in the typed digit (1+7+0 = 8), and a 0 is placed
        // last, as in 170. An empty digit lists nothing and shows "Enter Digits".
        assertEquals(Arrays.asList("125", "134", "170", "189", "260", "279", "350", "369", "378", "459", "468", "567"),
                numbers(screen, R.id.singlePanaRadio, "8"));
        assertEquals(Arrays.asList("118", "226", "244", "299", "334", "488", "550", "668", "677"),
                numbers(screen, R.id.doublePanaRadio, "0"));
        assertEquals(Arrays.asList("777"), numbers(screen, R.id.triplePanaRadio, "1"));
        assertEquals(Arrays.asList(), numbers(screen, R.id.singlePanaRadio, ""));
        assertEquals("Enter Digits", ShadowToast.getTextOfLatestToast());
    }

    private List<String> motor(GameMotarPana screen, String digits) {
        ShadowToast.reset();
        RecyclerView list = screen.findViewById(R.id.selectedBidsRecycler);
        int before = count(list);
        type(screen, R.id.numberInput, digits);
        type(screen, R.id.pointsInput, "10");
        click(screen, R.id.addBidButton);
        // Returns only the titles added by this call, from the previous count onward.
        return column(list, R.id.title).subList(before, count(list));
    }

    @Test
    public void aMotorListsThePanasOfItsDigitsOnly() throws Exception {
        GameMotarPana sp = bidScreen(GameMotarPana.class, "1", "25", "SP Motor");
        await(() -> !motor(sp, "1234").isEmpty());
        // With "0123", each zero-containing pana puts the 0 last, as in 120. "112" repeats a digit
        // and is refused; "12" has too few digits and adds nothing.
        assertEquals(Arrays.asList("123", "120", "130", "230"), motor(sp, "0123"));
        assertEquals(Arrays.asList(), motor(sp, "112"));
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), motor(sp, "12"));

        GameMotarPana dp = bidScreen(GameMotarPana.class, "1", "26", "DP Motor");
        await(() -> !motor(dp, "12").isEmpty());
        assertEquals(Arrays.asList("112", "122"), column(dp.findViewById(R.id.selectedBidsRecycler), R.id.title));
        // A DP motor doubles one digit of each pair. For "901" it lists six panas, with 0 placed
        // last, as in 110 and 990.
        assertEquals(Arrays.asList("119", "110", "199", "100", "990", "900"), motor(dp, "901"));
    }
}
