/*
 * Tests for the roulette game as user 1, with the device's time zone set so its clock reads about
 * noon. schedule rewrites the store's round plan relative to now (when the first round started and
 * how long each round lasts), so the number of seconds given chooses whether a round is running,
 * past its cut-off or ended. The screens are started directly or from intents captured with
 * nextStarted. Outcomes are read from the store's roulette_bids and roulette_results tables, the
 * user's wallet, action bar badges, toasts and the backend's log of received requests. Two tests
 * compare the running dispatcher threads before and after a screen to check how its requests are
 * handled.
 */
package com.ixdeNo.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core3level.RouletteGame;
import com.ixdeNo.core3level.RouletteWheel;
import com.ixdeNo.core4level.activity.BidHistory3;
import com.ixdeNo.core4level.activity.GameHistory3;
import com.ixdeNo.core4level.activity.ResultHistory2;
import com.ixdeNo.core4level.bid.activity.GameRoulette;
import com.ixdeNo.core5level.LuckyWheelView;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Roulette, reached from Home's drawer by a signed-in user: the wheel, the rounds, bids and histories. */
public class RouletteTest extends AppTest {

    /**
     * Form of the stored round times and of the times passed as intent extras.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * TimeZone.setDefault changes the whole JVM, so the old zone is saved here and restored after
     * each test.
     */
    private TimeZone zone;

    /** The device's zone is set so that its clock reads about noon: no round of a test crosses midnight. */
    @Before
    public void signedInAtNoon() throws Exception {
        zone = TimeZone.getDefault();
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Minutes from UTC now to 12:00, folded into −720..719 to give a valid offset. UTC 20:30:
        // 720 − 1230 = −510; +720 gives 210; floorMod 1440 is 210; −720 gives −510, so the zone is
        // −08:30 and the local time is 12:00.
        int offset = Math.floorMod(12 * 60 - (utc.getHour() * 60 + utc.getMinute()) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        signIn("1");
        // app_action is stored before any screen opens.
        context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit().putString("app_action", "1").commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Today's rounds last the given seconds; the current one (id 1) started secondsIn ago. */
    private void schedule(int secondsIn, int length) throws Exception {
        // For example, schedule(870, 900) leaves 30 seconds of round 1.
        backend.store.data.getJSONObject("roulette")
                .put("first", LocalTime.now().minusSeconds(secondsIn).format(TIME)).put("length", length);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Open is 15 minutes before close and the cut-off one minute before it. With close at now +
     * 840 s, the cut-off falls at now + 780 s.
     */
    private Intent bidIntent(String gameId, LocalTime close) {
        return new Intent(context, GameRoulette.class).putExtra("gameId", gameId).putExtra("gameName", "Roulette")
                .putExtra("gameOpen", close.minusMinutes(15).format(TIME)).putExtra("gameClose", close.format(TIME))
                .putExtra("gameTime", close.minusMinutes(1).format(TIME));
    }

    /** The wallet badge in the screen's action bar. */
    private static String badge(android.app.Activity screen, int textId) {
        TextView badge = screen.getWindow().getDecorView().findViewById(textId);
        // A missing or hidden badge reads as empty, so awaits keep polling until the wallet is
        // shown.
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : badge.getText().toString();
    }

    /** Opens GameRoulette on round 1, waits for its points and the wallet, and returns it. */
    private GameRoulette bidScreen() throws Exception {
        // Round 1 started 60 s ago and lasts 900 s, so it closes 840 s from now, which is the
        // close passed in the intent.
        schedule(60, 900);
        GameRoulette screen = start(GameRoulette.class, bidIntent("1", LocalTime.now().plusSeconds(840)));
        RecyclerView history = screen.findViewById(R.id.history_recycler);
        // Ready once the ten per-digit totals are listed and the wallet badge shows.
        await(() -> count(history) == 10 && !badge(screen, R.id.wallet_amount).isEmpty());
        return screen;
    }

    /** Taps the digit, adds the quick amounts, enters nothing else, and submits. */
    private Dialog bid(GameRoulette screen, String digit, int... quickAmounts) {
        RecyclerView numbers = screen.findViewById(R.id.number_recycler);
        // The number list's position equals the digit, so digit 3 is row 3.
        row(numbers, Integer.parseInt(digit)).findViewById(R.id.card).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int amount : quickAmounts) {
            // 10 and 50 have their own buttons, and any other amount taps the 500 button.
            int id = amount == 10 ? R.id.amount_10 : amount == 50 ? R.id.amount_50 : R.id.amount_500;
            sheet.findViewById(id).performClick();
        }
        // Submit is pressed even with no amounts added; callers that pass none go on to fill and
        // submit the returned sheet themselves.
        sheet.findViewById(R.id.submit_button).performClick();
        return sheet;
    }

    private JSONArray bids() {
        return backend.store.table("roulette_bids");
    }

    private double wallet(String userId) throws Exception {
        return backend.store.user(userId).getDouble("wallet");
    }

    @Test
    public void homeDrawerOpensTheWheelWithRatesClockAndPlay() throws Exception {
        schedule(60, 900);
        MainActivity home = start(MainActivity.class, new Intent(context, MainActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roulette, 0);
        Intent opened = nextStarted(home);
        assertEquals(RouletteWheel.class.getName(), opened.getComponent().getClassName());

        RouletteWheel wheel = start(RouletteWheel.class, opened);
        JSONObject org = backend.store.org();
        // Expected text is the int part of point_per_price × min_bid_point, then " -- ", then the
        // int part of roulette_per_point.
        String rates = (int) (org.getDouble("point_per_price") * org.getDouble("min_bid_point")) + " -- "
                + (int) org.getDouble("roulette_per_point");
        await(() -> text(wheel.getWindow().getDecorView(), R.id.points_text).equals(rates)
                && wheel.findViewById(R.id.play_button).isEnabled());
        assertFalse(text(wheel.getWindow().getDecorView(), R.id.clock_text).isEmpty());
        View slices = wheel.findViewById(R.id.lucky_wheel);
        // Drawing the wheel into a 300×300 bitmap runs its drawing code; the test only needs it to
        // finish without throwing.
        slices.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)));

        wheel.findViewById(R.id.play_button).performClick();
        assertEquals(RouletteGame.class.getName(), nextStarted(wheel).getComponent().getClassName());
    }

    @Test
    public void theRunningRoundOpensTheBidScreenBeforeTheCutOffAndTheWheelAfter() throws Exception {
        schedule(60, 900);
        RouletteGame game = start(RouletteGame.class, new Intent(context, RouletteGame.class));
        RecyclerView list = game.findViewById(R.id.gameList);
        await(() -> count(list) > 1);
        View running = row(list, 0);
        assertEquals("Game is running now", text(running, R.id.statusId));
        assertEquals("Game will start soon", text(row(list, 1), R.id.statusId));
        // The 1000 wallet is shown in the badge abbreviated as "1.00k".
        await(() -> badge(game, R.id.walletBadgeText).equals("1.00k"));
        assertTrue(backend.received.contains("https://backend.example/api/check_avail_amount.php"));
        running.findViewById(R.id.statusLayoutId).performClick();
        Intent bid = nextStarted(game);
        assertEquals(GameRoulette.class.getName(), bid.getComponent().getClassName());
        assertEquals("1", bid.getStringExtra("gameId"));
        JSONObject round = backend.store.data.getJSONObject("roulette");
        LocalTime close = LocalTime.parse(round.getString("first")).plusSeconds(900);
        // The bid screen gets as its cut-off one minute before the round's end, first + 900 s.
        assertEquals(close.minusMinutes(1).format(TIME), bid.getStringExtra("gameTime"));

        // 870 of 900 seconds gone leaves 30 s, which is inside the last minute, so the running
        // round opens the wheel instead.
        schedule(870, 900);
        RouletteGame late = start(RouletteGame.class, new Intent(context, RouletteGame.class));
        RecyclerView list2 = late.findViewById(R.id.gameList);
        await(() -> count(list2) > 0);
        row(list2, 0).findViewById(R.id.statusLayoutId).performClick();
        assertEquals(RouletteWheel.class.getName(), nextStarted(late).getComponent().getClassName());
    }

    @Test
    public void aBidIsStoredDebitedAndAddedToItsDigit() throws Exception {
        GameRoulette screen = bidScreen();
        RecyclerView history = screen.findViewById(R.id.history_recycler);
        // Digit 3 starts with no points on it.
        assertEquals("0 Points", text(row(history, 3), R.id.subtitle));

        // the same quick amount tapped twice counts twice
        bid(screen, "3", 50, 10, 10);
        // 50 + 10 + 10 = 70 points on digit 3, and 1000 − 70 = 930.
        await(() -> bids().length() == 1 && text(row(history, 3), R.id.subtitle).equals("70 Points"));
        assertEquals("Bid placed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(930, wallet("1"), 0);
        bid(screen, "3", 10);
        await(() -> text(row(history, 3), R.id.subtitle).equals("80 Points"));
        // A second bid of 10 brings the digit to 80 points and the wallet to 920.
        assertEquals(920, wallet("1"), 0);
        await(() -> badge(screen, R.id.wallet_amount).equals("920"));
        assertEquals("3", bids().getJSONObject(1).getString("digits"));
        assertFalse(backend.received.contains("http://game-api.example/api/roulette_gaming.php"));
    }

    @Test
    public void aQuickAmountAddsToALongTypedNumber() throws Exception {
        GameRoulette screen = bidScreen();
        Dialog sheet = bid(screen, "2");
        EditText points = sheet.findViewById(R.id.points_input);
        // Ten digits is beyond the range of int, so the quick amount must be added to the typed
        // number without overflow: 5000000000 + 10.
        points.setText("5000000000");
        sheet.findViewById(R.id.amount_10).performClick();
        assertEquals("5000000010", points.getText().toString());
    }

    @Test
    public void aRefusedBidClosesTheSheetAndStoresNothing() throws Exception {
        GameRoulette screen = bidScreen();
        // The bid request is refused, so the sheet must still close while nothing is stored or
        // debited.
        backend.refused.add("roulette_gaming.php");
        Dialog sheet = bid(screen, "6", 50);
        await(() -> !sheet.isShowing());
        assertEquals(0, bids().length());
        assertEquals(1000, wallet("1"), 0);
    }

    @Test
    public void aRoundWithoutACutOffTimeStillTakesBids() throws Exception {
        schedule(60, 900);
        // An empty gameTime leaves the screen with no cut-off from its extras.
        GameRoulette screen = start(GameRoulette.class, bidIntent("1", LocalTime.now().plusSeconds(840)).putExtra("gameTime", ""));
        // The screen asks for the server time; the wait of more than a second that follows gives
        // any timer started from that answer a chance to run before the bid.
        await(() -> backend.received.contains("https://game-api.example/api/date_time.php"));
        long later = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > later);
        bid(screen, "1", 10);
        await(() -> bids().length() == 1);
    }

    @Test
    public void theBidScreenOpensTheWheelAtTheCutOff() throws Exception {
        schedule(60, 900);
        // Close at now + 63 s puts the cut-off at now + 3 s, so the screen must start the wheel on
        // its own.
        GameRoulette screen = start(GameRoulette.class, bidIntent("1", LocalTime.now().plusSeconds(63)));
        assertEquals(RouletteWheel.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void bidsAreRefusedUnderTheMinimumOverTheBalanceAndAfterTheCutOff() throws Exception {
        GameRoulette screen = bidScreen();
        Dialog sheet = bid(screen, "5");
        ((EditText) sheet.findViewById(R.id.points_input)).setText("5");
        sheet.findViewById(R.id.submit_button).performClick();
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.points_input)).setText("1500");
        sheet.findViewById(R.id.submit_button).performClick();
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());

        // Only the store's plan moves, to 20 s before the end; the screen's cut-off extra is
        // unchanged, so the refusal arrives asynchronously and is awaited.
        schedule(880, 900);
        ((EditText) sheet.findViewById(R.id.points_input)).setText("20");
        sheet.findViewById(R.id.submit_button).performClick();
        await(() -> "Bidding is closed for this round".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bids().length());
        assertEquals(1000, wallet("1"), 0);
    }

    @Test
    public void theWheelLandsOnTheDigitDeclaredWhenTheRoundEnds() throws Exception {
        // every digit but 7 has points on it, so 7 is the digit with the fewest
        for (int digit = 0; digit < 10; digit++) {
            if (digit != 7) {
                // Every bid is for today on game 1 by user 2, and ids run from 1 upward with the
                // digit.
                bids().put(new JSONObject().put("id", "" + (digit + 1)).put("u_id", "2").put("g_id", "1")
                        .put("date", LocalDate.now().toString()).put("digits", "" + digit).put("points", "10"));
            }
        }
        // Three seconds remain, so the round ends during the test and a result is declared.
        schedule(897, 900);
        RouletteWheel wheel = start(RouletteWheel.class, new Intent(context, RouletteWheel.class));
        AtomicInteger landed = new AtomicInteger(-1);
        ((LuckyWheelView) wheel.findViewById(R.id.lucky_wheel)).setLuckyRoundItemSelectedListener(landed::set);
        await(() -> landed.get() >= 0);
        assertEquals(7, landed.get());
        assertEquals("7", declared("1"));
        // Once the round is declared the play button stays disabled.
        assertFalse(wheel.findViewById(R.id.play_button).isEnabled());
    }

    private String declared(String gameId) throws Exception {
        // Returns the declare value of the first result for the game dated today, or null if there
        // is none.
        JSONArray results = backend.store.table("roulette_results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            if (r.getString("g_id").equals(gameId) && r.getString("date").equals(LocalDate.now().toString())) {
                return r.getString("declare");
            }
        }
        return null;
    }

    @Test
    public void bidHistoryListsTheRoundsAndOpensTheUsersBidsInOne() throws Exception {
        GameRoulette screen = bidScreen();
        Dialog sheet = bid(screen, "4", 50);
        // Waiting for the sheet to close means the next bid's sheet is the latest dialog.
        await(() -> bids().length() == 1 && !sheet.isShowing());
        bid(screen, "8", 10);
        await(() -> bids().length() == 2);

        BidHistory3 history = start(BidHistory3.class, new Intent(context, BidHistory3.class));
        RecyclerView rounds = history.findViewById(R.id.recycler_view);
        await(() -> count(rounds) == 1);
        row(rounds, 0).findViewById(R.id.titleId).performClick();
        Intent opened = nextStarted(history);
        assertEquals(GameHistory3.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("gameId"));

        GameHistory3 bidsScreen = start(GameHistory3.class, opened);
        RecyclerView list = bidsScreen.findViewById(R.id.history_list);
        // Both bids are listed, newest first: 8 and then 4.
        await(() -> count(list) == 2);
        assertEquals("Result (2)", text(bidsScreen.getWindow().getDecorView(), R.id.result_count_text));
        assertEquals("8", text(row(list, 0), R.id.tac_gia));
        assertEquals("4", text(row(list, 1), R.id.tac_gia));
        // 50 points are shown as an amount of 50.0.
        assertEquals("Points : 50  Amount : 50.0", text(row(list, 1), R.id.ngay));
        assertTrue(bidsScreen.getSupportActionBar().getTitle().toString().startsWith("Roulette : "));
    }

    @Test
    public void resultHistoryListsTodaysDeclaredRoundsNewestFirst() throws Exception {
        // 1860 s into the plan: rounds 1 and 2 (900 s each) have ended and round 3 is 60 s old, so
        // two results are declared.
        schedule(1800 + 60, 900);
        ResultHistory2 results = start(ResultHistory2.class, new Intent(context, ResultHistory2.class));
        RecyclerView list = results.findViewById(R.id.recycler_view);
        await(() -> count(list) == 2);
        assertEquals(declared("2"), text(row(list, 0), R.id.resultId));
        assertEquals(declared("1"), text(row(list, 1), R.id.resultId));
        LocalTime first = LocalTime.parse(backend.store.data.getJSONObject("roulette").getString("first"));
        // Round 2, listed first, opens when round 1 ends at first + 900 s, shown in 12-hour form.
        assertEquals(first.plusSeconds(900).format(DateTimeFormatter.ofPattern("hh:mm a")), text(row(list, 0), R.id.openTimeId));
    }

    @Test
    public void backFromTheRoundsClosesThemAndOpensTheWheel() throws Exception {
        RouletteGame game = start(RouletteGame.class, new Intent(context, RouletteGame.class));
        game.onBackPressed();
        assertEquals(RouletteWheel.class.getName(), nextStarted(game).getComponent().getClassName());
        // Back from the rounds list must both start the wheel and finish the list.
        assertTrue(game.isFinishing());
    }

    @Test
    public void theRoundsScreenShowsAFractionalWalletAndItsRequestsStopWithIt() throws Exception {
        schedule(60, 900);
        // A fractional wallet must show in the badge as 12.75 rather than rounded.
        backend.store.user("1").put("wallet", 12.75);
        // Threads already running are taken out, so only those the screen starts are checked.
        Set<Thread> before = dispatchers();
        ActivityController<RouletteGame> screen = Robolectric.buildActivity(RouletteGame.class,
                new Intent(context, RouletteGame.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.gameList);
        await(() -> count(list) > 1 && badge(screen.get(), R.id.walletBadgeText).equals("12.75"));
        Set<Thread> opened = dispatchers();
        opened.removeAll(before);
        // After the screen is destroyed, every dispatcher thread it started must stop.
        screen.pause().stop().destroy();
        await(() -> opened.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void waitingForTheDeclarationPollsThroughOneRequestQueue() throws Exception {
        schedule(870, 900);
        Set<Thread> before = dispatchers();
        start(RouletteWheel.class, new Intent(context, RouletteWheel.class));
        // At least two declaration polls must go out while the 30 remaining seconds run down.
        await(() -> requests("roulette_declare.php") >= 2);
        Set<Thread> opened = dispatchers();
        opened.removeAll(before);
        // Repeated polls must not add new dispatcher threads each time; four at most appear in
        // all.
        assertTrue(opened.size() <= 4);
    }
}
