/*
 * Checks the WHistory screen, which shows the wallet balance and a paged RecyclerView of
 * wallet_transactions rows filtered by the "type" extra. Each test seeds or edits the backend
 * store, starts the screen, and then polls until the adapter is attached and rows are laid out,
 * because both the balance and the list load asynchronously. The list depends on the balance call:
 * when that call is refused no adapter is ever set, and when its reply lacks an amount the list
 * still loads while the balance row is hidden.
 */
package com.ixdeNo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.R;
import com.ixdeNo.core0level.dontcheck.ZoomImageView;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core4level.activity.WHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends WalletTestBase {

    private RecyclerView open(String type) throws Exception {
        // Signs in user "1", opens the history for one type as if coming from the wallet, and
        // waits for a laid-out row. The balance text and the request log confirm that the balance
        // call was made.
        signIn("1");
        Intent intent = new Intent(context, WHistory.class).putExtra("from", WALLET).putExtra("type", type);
        WHistory screen = start(WHistory.class, intent);
        RecyclerView list = screen.findViewById(R.id.history_list);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("1000.0", ((TextView) screen.findViewById(R.id.balance_value)).getText().toString());
        assertTrue(backend.received.contains("https://wallet.example/api/check_avail_amount.php"));
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // The child index matches the adapter position only while the list is scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homesDrawerOpensTheWholeHistoryWithTheDeposits() throws Exception {
        MainActivity home = home("1");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler directly, without opening the
        // drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_transaction_history, 0);
        WHistory screen = start(WHistory.class, nextStarted(home));
        assertEquals("Transaction History", screen.getSupportActionBar().getTitle());
        RecyclerView all = screen.findViewById(R.id.history_list);
        await(() -> all.getAdapter() != null && all.getChildCount() > 0);
        // The whole history holds four rows in the seeded store, with an app request first and an
        // online deposit fourth.
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("Request From App", row(all, 0, R.id.transactionTitle));
        assertEquals("17 Dec 2026", row(all, 0, R.id.transactionDate));
        // Row 3 may not be laid out in the test window, so the list is scrolled and its holder
        // polled for before it is read.
        all.scrollToPosition(3);
        await(() -> all.findViewHolderForAdapterPosition(3) != null);
        View deposit = all.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("From Online", ((TextView) deposit.findViewById(R.id.transactionTitle)).getText().toString());
        assertEquals("+ 1500.0", ((TextView) deposit.findViewById(R.id.transactionAmount)).getText().toString());
    }

    @Test
    public void eachKindListsItsTransactions() throws Exception {
        RecyclerView bids = open("bid");
        assertEquals(1, bids.getAdapter().getItemCount());
        assertEquals("Kalyan Single Digit", row(bids, 0, R.id.transactionTitle));
        assertEquals("- 100.0", row(bids, 0, R.id.transactionAmount));

        RecyclerView wins = open("win");
        assertEquals(1, wins.getAdapter().getItemCount());
        assertEquals("+ 950.0", row(wins, 0, R.id.transactionAmount));
        assertEquals("Success", row(wins, 0, R.id.transactionStatus));
    }

    @Test
    public void moreTransactionsLoadPageByPageWithTheirReceipts() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Adds twelve withdrawal rows for user "1" on successive days; only the first of them
            // carries a receipt file name.
            backend.store.table("wallet_transactions").put(new JSONObject().put("id", String.valueOf(10 + i))
                    .put("trans_id", "TXN" + i).put("f_uid", "1").put("type", "WALLET").put("title", "Money Withdraw From")
                    .put("subject", "Wallet").put("description", "Request " + i).put("t_type", "dr").put("amount", "10")
                    .put("date", String.format("2026-11-%02d 10:00:00", 10 + i)).put("status", "success")
                    .put("log_by", "customer").put("lottery", "no").put("req_receipt", i == 0 ? "receipt4.png" : ""));
        }
        RecyclerView list = open("request");
        // The first page holds ten rows. Scrolling to its last row loads the next page, which
        // brings the total to 13, so the "request" type already had one row before these twelve
        // were added.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        await(() -> list.findViewHolderForAdapterPosition(12) != null);
        // The last position holds the first added row, the one with the receipt, and its image is
        // shown.
        ImageView receipt = list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.transactionImage);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        await(() -> receipt.getDrawable() != null);
        // Tapping the thumbnail opens a dialog whose zoomable image loads the same file from the
        // upload path.
        receipt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ZoomImageView zoom = dialog.findViewById(R.id.dialogImage);
        await(() -> zoom.getDrawable() != null);
        assertTrue(backend.received.contains("https://app.example/back_end/upload/wallet/receipt4.png"));
    }

    @Test
    public void aRowNotYetPaidInARecycledViewLosesTheCreditColour() throws Exception {
        // The fourth stored row is marked pending before the screen opens, so the list is loaded
        // with it unpaid.
        backend.store.table("wallet_transactions").getJSONObject(3).put("status", "pending");
        RecyclerView list = open("transaction");
        // A holder is created outside the list so that its starting text colour can be recorded
        // and compared across binds.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        TextView amount = holder.itemView.findViewById(R.id.transactionAmount);
        int plain = amount.getCurrentTextColor();
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("+ 950.0", amount.getText().toString());
        // The credit row at position 1 gets a colour that differs from the fresh one.
        assertNotEquals(plain, amount.getCurrentTextColor());
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("- 1350.0", amount.getText().toString());
        // Rebinding the same holder to position 0 must restore the plain colour; otherwise a
        // recycled view would keep the credit colour.
        assertEquals(plain, amount.getCurrentTextColor());
    }

    @Test
    public void aRefusedBalanceStopsTheSpinner() throws Exception {
        signIn("1");
        // With check_avail_amount.php refused, the dialog closes and no adapter is ever set.
        backend.refused.add("check_avail_amount.php");
        WHistory screen = start(WHistory.class, new Intent(context, WHistory.class).putExtra("type", "transaction"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) screen.findViewById(R.id.history_list)).getAdapter());
    }

    @Test
    public void aBalanceReplyWithoutTheAmountStillLoadsTheHistory() throws Exception {
        signIn("1");
        // Switching the session to user "99" brings a balance reply without the amount. The list
        // still attaches, empty, and the balance row is hidden.
        session().edit().putString("uId", "99").commit();
        WHistory screen = start(WHistory.class, new Intent(context, WHistory.class).putExtra("type", "transaction"));
        RecyclerView list = screen.findViewById(R.id.history_list);
        await(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.balance_layout).getVisibility());
    }

    @Test
    public void backReturnsToTheWalletAndClosesTheHistory() throws Exception {
        signIn("1");
        WHistory screen = start(WHistory.class, new Intent(context, WHistory.class).putExtra("from", WALLET));
        // Back opens the screen named in the "from" extra and finishes the history.
        screen.onBackPressed();
        assertEquals(WALLET, nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
