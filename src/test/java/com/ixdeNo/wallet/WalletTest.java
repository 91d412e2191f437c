/*
 * Checks the wallet screen reached from the home drawer. openFromHome puts withdraw opening and
 * closing times on the backend's organisation row, opens the wallet through the drawer and waits
 * until the screen has copied the settings into preferences. Each test then clicks cards and reads
 * the intent started, or the toast shown.
 */
package com.ixdeNo.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core4level.activity.AMoney;
import com.ixdeNo.core4level.activity.WHistory;
import com.ixdeNo.core4level.activity.WMoney;
import com.ixdeNo.core4level.activity.Wallet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends WalletTestBase {

    /** Home's drawer item opens the wallet, which stores the organisation's wallet settings. */
    private Wallet openFromHome(String open, String close) throws Exception {
        backend.store.org().put("wotime", open).put("wctime", close);
        MainActivity home = home("1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        // Robolectric only records started activities, so the test takes the intent and starts
        // Wallet from it itself.
        Intent intent = nextStarted(home);
        assertEquals(Wallet.class.getName(), intent.getComponent().getClassName());
        Wallet wallet = start(Wallet.class, intent);
        // The closing time was just put on the backend, so seeing it in preferences proves the
        // wallet's fetch has been stored.
        await(() -> close.equals(orgPrefs().getString("wctime", "")));
        assertEquals("sampleapp@okaxis", orgPrefs().getString("gpay", ""));
        assertEquals("500", orgPrefs().getString("min_deposit", ""));
        return wallet;
    }

    private static Intent tap(Wallet wallet, int card) {
        wallet.findViewById(card).performClick();
        // Gives null when the click started nothing; Robolectric removes the intent it returns, so
        // each tap sees only its own.
        return shadowOf(wallet).getNextStartedActivity();
    }

    @Test
    public void cardsOpenWithdrawAddMoneyAndBothHistories() throws Exception {
        // Midnight to 23:59:59 keeps withdrawing open at nearly any clock time.
        Wallet wallet = openFromHome("00:00:00", "23:59:59");
        Intent withdraw = tap(wallet, R.id.withdrawCard);
        assertEquals(WMoney.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(WALLET, withdraw.getStringExtra("from"));
        assertEquals(AMoney.class.getName(), tap(wallet, R.id.addMoneyCard).getComponent().getClassName());
        // One WHistory screen serves both history cards; only the type extra, bid or win, differs.
        Intent bids = tap(wallet, R.id.bidHistoryCard);
        assertEquals(WHistory.class.getName(), bids.getComponent().getClassName());
        assertEquals("bid", bids.getStringExtra("type"));
        assertEquals("win", tap(wallet, R.id.winHistoryCard).getStringExtra("type"));
    }

    @Test
    public void withdrawOutsideTheWindowShowsTheHours() throws Exception {
        // A one-second window just after midnight is shut at nearly any run time, so nothing
        // starts.
        Wallet wallet = openFromHome("00:00:01", "00:00:02");
        assertNull(tap(wallet, R.id.withdrawCard));
        // Both times show on a 12-hour clock without seconds, so 00:00:01 and 00:00:02 each read
        // 12:00 AM.
        assertEquals("You can withdraw between 12:00 AM to 12:00 AM", ShadowToast.getTextOfLatestToast());
    }
}
