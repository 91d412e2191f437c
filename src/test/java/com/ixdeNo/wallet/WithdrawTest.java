/*
 * Drives the withdraw screen. open saves a Paytm number (or none) in the session, starts WMoney as
 * if from the wallet and waits for the balance, 1000.0 for user 1. Tests then enter an amount and
 * press request, checking the toast, the next screen and the backend's wallet_transactions table
 * and received list.
 */
package com.ixdeNo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdeNo.R;
import com.ixdeNo.core3level.Profile;
import com.ixdeNo.core4level.activity.WHistory;
import com.ixdeNo.core4level.activity.WMoney;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends WalletTestBase {

    private WMoney open(String paytm) throws Exception {
        signInWithOrg("1");
        session().edit().putString("uPaytm", paytm).commit();
        WMoney screen = start(WMoney.class, new Intent(context, WMoney.class).putExtra("from", WALLET));
        TextView balance = screen.findViewById(R.id.availAmountText);
        // The balance is filled in after the screen opens, so reading it at once could see an
        // empty text.
        await(() -> balance.getText().length() > 0);
        assertEquals("1000.0", balance.getText().toString());
        return screen;
    }

    private static void request(WMoney screen, String amount) {
        ((EditText) screen.findViewById(R.id.amountInput)).setText(amount);
        screen.findViewById(R.id.requestButton).performClick();
    }

    @Test
    public void savedMethodTakesAPendingRequestAndOpensTheWithdrawHistory() throws Exception {
        WMoney screen = open("9876500001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paytmRadio).getVisibility());
        // Only uPaytm was put in the session, so the bank choice stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bankRadio).getVisibility());
        screen.findViewById(R.id.paytmRadio).performClick();
        request(screen, "1000");
        Intent next = nextStarted(screen);
        assertEquals(WHistory.class.getName(), next.getComponent().getClassName());
        assertEquals("request", next.getStringExtra("type"));
        assertEquals(WALLET, next.getStringExtra("from"));
        // The newest row is last, so it is the request just made.
        JSONArray t = backend.store.table("wallet_transactions");
        JSONObject row = t.getJSONObject(t.length() - 1);
        assertEquals("pending", row.getString("status"));
        assertEquals("paytm", row.getString("req_mthd"));
        assertEquals("9876500001", row.getString("req_number"));
        // The full 1000 leaves the balance as soon as the request is stored, though the row is
        // still pending.
        assertEquals(0, balance("1"), 0);
        assertTrue(backend.received.contains("https://wallet-api.example/api/withdraw_request.php"));
    }

    @Test
    public void backReturnsToTheWalletAndClosesWithdraw() throws Exception {
        WMoney screen = open("9876500001");
        screen.onBackPressed();
        assertEquals(WALLET, nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * The balance and the minimum are both 1000, so exactly 1000 is the only amount that could
     * pass.
     */
    @Test
    public void amountOverTheBalanceOrUnderTheMinimumIsRefused() throws Exception {
        WMoney screen = open("9876500001");
        int before = backend.store.table("wallet_transactions").length();
        // A valid amount with no method chosen is refused first.
        request(screen, "1000");
        assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.paytmRadio).performClick();
        request(screen, "1500");
        assertEquals("Low Fund in wallet!", ShadowToast.getTextOfLatestToast());
        request(screen, "999");
        // 999 is under the organisation's minimum, which the message shows as 1000.0.
        assertEquals("Withdrawal fund should be greater than 1000.0", ShadowToast.getTextOfLatestToast());
        // None of the three refusals added a row.
        assertEquals(before, backend.store.table("wallet_transactions").length());
    }

    @Test
    public void noSavedMethodOpensProfile() throws Exception {
        // An empty saved number makes the screen send the user to Profile on opening, without any
        // tap.
        WMoney screen = open("");
        assertEquals("Add Your Payment Method", ShadowToast.getTextOfLatestToast());
        Intent next = nextStarted(screen);
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
    }
}
