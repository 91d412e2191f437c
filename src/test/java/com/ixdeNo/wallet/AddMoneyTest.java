/*
 * Checks the wallet top-up flow from AMoney through UpiPaymentActivity and back, against the
 * backend store's wallet_transactions table. Most tests open the screen, pick a payment card, type
 * an amount and press add. The screen then writes an unpaid row and hands off to
 * UpiPaymentActivity, which starts a UPI app for a result. answer feeds a scripted reply into that
 * result, and the tests check the row's final status, the toast and the user's balance. The fields
 * screen, upi and pay are shared between the helpers, so answer may run only after upi and pay are
 * assigned.
 */
package com.ixdeNo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdeNo.R;
import com.ixdeNo.core4level.activity.AMoney;
import com.ixdeNo.core8level.action.UpiPaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddMoneyTest extends WalletTestBase {

    private AMoney screen;
    /**
     * Set when the handed-off intent is started; answer delivers the result to it.
     */
    private UpiPaymentActivity upi;
    /**
     * The intent the UPI activity started for a result; receiveResult looks up its request code by
     * this intent, so answer must pass it back.
     */
    private Intent pay;

    private void open() throws Exception {
        // Signs in user "1" with organisation settings and opens AMoney as if coming from the
        // wallet. The balance text fills in asynchronously, hence the await before the 1000.0
        // check that the later balance sums start from.
        signInWithOrg("1");
        screen = start(AMoney.class, new Intent(context, AMoney.class).putExtra("from", WALLET));
        TextView balance = screen.findViewById(R.id.availableAmountText);
        await(() -> balance.getText().length() > 0);
        assertEquals("1000.0", balance.getText().toString());
    }

    private void add(int card, String amount) {
        // The card is clicked before the amount is typed and add is pressed; all three steps run
        // synchronously on the main thread.
        screen.findViewById(card).performClick();
        ((EditText) screen.findViewById(R.id.addMoneyInput)).setText(amount);
        screen.findViewById(R.id.addWalletButton).performClick();
    }

    private JSONObject lastTransaction() {
        JSONArray t = backend.store.table("wallet_transactions");
        // Returns the newest row, or null when the table is empty, because length minus one is
        // then -1 and optJSONObject gives null for a missing index.
        return t.optJSONObject(t.length() - 1);
    }

    /** Adds 600 by Google Pay up to the UPI app: the unpaid record, and the request handed to the app. */
    private void payWithGooglePay() throws Exception {
        open();
        installApp("com.google.android.apps.nbu.paisa.user");
        add(R.id.gpayCard, "600");
        Intent hand = nextStarted(screen);
        assertEquals(UpiPaymentActivity.class.getName(), hand.getComponent().getClassName());
        // The row already exists before any payment, with status "failure", amount "600.0" and
        // method "gpay"; only the later answer changes its status.
        JSONObject record = lastTransaction();
        assertEquals("failure", record.getString("status"));
        assertEquals("600.0", record.getString("amount"));
        assertEquals("gpay", record.getString("t_method"));

        upi = start(UpiPaymentActivity.class, hand);
        pay = shadowOf(upi).getNextStartedActivityForResult().intent;
        // The shadow records a for-result start as a plain start too, so both lists hold the same
        // intent.
        assertEquals(pay, shadowOf(upi).getNextStartedActivity());
        assertEquals("com.google.android.apps.nbu.paisa.user", pay.getPackage());
        Uri uri = pay.getData();
        assertEquals("upi://pay", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals("sampleapp@okaxis", uri.getQueryParameter("pa"));
        // tid carries the row's trans_id, which ties the UPI reply back to the row it must update.
        assertEquals(record.getString("trans_id"), uri.getQueryParameter("tid"));
        assertEquals("600.0", uri.getQueryParameter("am"));
        assertEquals("Market App", uri.getQueryParameter("pn"));
    }

    /** The UPI app's answer; null is no answer at all (the user came back without paying). */
    private void answer(String status) {
        // A null status stands for the user coming back without paying: RESULT_CANCELED with no
        // data. Otherwise the response string is a set of key=value pairs joined by &, and only
        // Status varies between tests.
        Intent data = status == null ? null
                : new Intent().putExtra("response", "txnId=UPI1&responseCode=00&Status=" + status + "&txnRef=1");
        shadowOf(upi).receiveResult(pay, status == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Whatever the reply, the UPI activity finishes once it has its result.
        assertTrue(upi.isFinishing());
    }

    @Test
    public void paidAnswerCreditsTheWalletAndReturnsToTheWallet() throws Exception {
        payWithGooglePay();
        answer("SUCCESS");
        Intent back = nextStarted(screen);
        // The intent's text is the assertion message, so a wrong target shows in full.
        assertEquals(back.toString(), WALLET, back.getComponent().getClassName());
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertEquals("success", lastTransaction().getString("status"));
        assertTrue(lastTransaction().getString("t_response").contains("status:SUCCESS"));
        // 600 added to the opening 1000 gives 1600; a delta of 0 compares the double exactly.
        assertEquals(1600, balance("1"), 0);
        // Both the add call and the status call must have reached the backend.
        assertTrue(backend.received.contains("https://points-portal.example/api/add_wallet.php"));
        assertTrue(backend.received.contains("https://points-portal.example/api/wallet_status.php"));
    }

    @Test
    public void paidAnswerFromPaytmCreditsTheWallet() throws Exception {
        open();
        installApp("net.one97.paytm");
        add(R.id.paytmCard, "600");
        upi = start(UpiPaymentActivity.class, nextStarted(screen));
        pay = shadowOf(upi).getNextStartedActivityForResult().intent;
        assertEquals("net.one97.paytm", pay.getPackage());
        answer("SUCCESS");
        // This path waits for the status change before the toast and balance are read.
        await(() -> "success".equals(lastTransaction().optString("status")));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1600, balance("1"), 0);
    }

    @Test
    public void refusedTopUpStopsTheSpinner() throws Exception {
        open();
        int before = backend.store.table("wallet_transactions").length();
        // With add_wallet.php refused, no row is written and nothing is handed off; the only
        // visible sign is the progress dialog closing.
        backend.refused.add("add_wallet.php");
        add(R.id.upiCard, "700");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, backend.store.table("wallet_transactions").length());
    }

    @Test
    public void unpaidAnswersLeaveTheWalletAsItWas() throws Exception {
        payWithGooglePay();
        answer("FAILURE");
        // A FAILURE reply is stored as "failed", and the balance stays at the opening 1000.
        await(() -> "failed".equals(lastTransaction().optString("status")));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("1"), 0);
    }

    @Test
    public void noAnswerFromTheAppIsCancelled() throws Exception {
        payWithGooglePay();
        answer(null);
        // A cancelled result with no data is stored as "cancel", which is kept apart from
        // "failed".
        await(() -> "cancel".equals(lastTransaction().optString("status")));
        assertEquals(1000, balance("1"), 0);
    }

    @Test
    public void submittedIsReportedPending() throws Exception {
        payWithGooglePay();
        answer("SUBMITTED");
        // SUBMITTED is stored as "pending", and the balance is not credited.
        await(() -> "pending".equals(lastTransaction().optString("status")));
        assertEquals("Payment Pending", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("1"), 0);
    }

    @Test
    public void amountUnderTheMinimumDepositIsRefused() throws Exception {
        open();
        int before = backend.store.table("wallet_transactions").length();
        add(R.id.upiCard, "499");
        // 499 is below the 500.0 minimum named in the toast, so nothing reaches the table. The
        // toast is read without waiting, so this check is synchronous.
        assertEquals("Add Fund point should be greater than 500.0", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.table("wallet_transactions").length());
    }

    @Test
    public void anAppNotInstalledOrABadUpiIdIsRefusedAndAnAppWithoutUpiIdOpensWhatsApp() throws Exception {
        open();
        add(R.id.phonepeCard, "600");
        // When the package is not installed, the screen refuses at once with a toast.
        assertEquals("Phonepe App not found! Please Install to Proceed!", ShadowToast.getTextOfLatestToast());

        installApp("com.phonepe.app");
        // A non-empty payee id that is not a valid VPA is refused with a toast that quotes the
        // stored value; this check ends asynchronously, hence the await.
        orgPrefs().edit().putString("phonepe", "not an id").commit();
        add(R.id.phonepeCard, "600");
        await(() -> "Payee VPA is not valid: not an id".equals(ShadowToast.getTextOfLatestToast()));

        installApp("net.one97.paytm");
        // An empty paytm id is not refused; the screen opens a chat link to an admin number
        // instead.
        orgPrefs().edit().putString("paytm", "").commit();
        add(R.id.paytmCard, "600");
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", nextStarted(screen).getDataString());
    }

    /** As in every run of the app: no UPI app on the device takes the payment, so it stays unpaid. */
    @Test
    public void withNoUpiAppThePaymentIsDismissedUnpaid() throws Exception {
        open();
        add(R.id.upiCard, "700");
        upi = start(UpiPaymentActivity.class, nextStarted(screen));
        // With no UPI app installed, UpiPaymentActivity finishes straight away and the row ends as
        // "cancel".
        assertTrue(upi.isFinishing());
        await(() -> "cancel".equals(lastTransaction().optString("status")));
        assertEquals("Payment Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, balance("1"), 0);
    }

    @Test
    public void anyUpiAppIsPickedFromTheListOfApps() throws Exception {
        open();
        // Registers one activity that handles VIEW intents on the upi scheme, so the package
        // manager lists exactly one UPI app.
        ComponentName app = new ComponentName("in.bank.upi", "in.bank.upi.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
        add(R.id.upiCard, "700");
        upi = start(UpiPaymentActivity.class, nextStarted(screen));
        androidx.recyclerview.widget.RecyclerView list = upi.findViewById(R.id.upiAppList);
        // The list fills after the app query runs, so the test waits for the single row before
        // clicking it.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        pay = shadowOf(upi).getNextStartedActivityForResult().intent;
        assertEquals(pay, shadowOf(upi).getNextStartedActivity());
        assertEquals("in.bank.upi", pay.getPackage());
        // The generic path sends a different payee id from the gpay path.
        assertEquals("sampleapp@upi", pay.getData().getQueryParameter("pa"));
        answer("SUCCESS");
        await(() -> "Payment Success".equals(ShadowToast.getTextOfLatestToast()));
        // 700 added to 1000 gives 1700.
        assertEquals(1700, balance("1"), 0);
    }
}
