/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.games;

/**
 * Holds R.id view ids for code in app.games, spelled with underscores exactly as in R.id, each
 * equal to the R value it names. These are separate entries from the camelCase ones in IdRes of
 * this package; for example, swipe_refresh and swipeRefresh hold different values.
 */
public final class Ids {

    /**
     * Read from the same R field as app.base.IdRes.content, so the two hold equal values.
     */
    public static final int content = com.ixdeNo.R.id.content;
    public static final int drawer_layout = com.ixdeNo.R.id.drawer_layout;
    public static final int end = com.ixdeNo.R.id.end;
    public static final int game_list = com.ixdeNo.R.id.game_list;
    /**
     * Each nav_ id is a separate R.id entry, so a selected item's id compared against these fields
     * matches at most one.
     */
    public static final int nav_bid_history = com.ixdeNo.R.id.nav_bid_history;
    public static final int nav_contact_us = com.ixdeNo.R.id.nav_contact_us;
    public static final int nav_gali_desawar = com.ixdeNo.R.id.nav_gali_desawar;
    public static final int nav_game_rates = com.ixdeNo.R.id.nav_game_rates;
    public static final int nav_how_to_play = com.ixdeNo.R.id.nav_how_to_play;
    public static final int nav_logout = com.ixdeNo.R.id.nav_logout;
    public static final int nav_notice_board = com.ixdeNo.R.id.nav_notice_board;
    public static final int nav_notifications = com.ixdeNo.R.id.nav_notifications;
    public static final int nav_profile = com.ixdeNo.R.id.nav_profile;
    public static final int nav_roulette = com.ixdeNo.R.id.nav_roulette;
    public static final int nav_share = com.ixdeNo.R.id.nav_share;
    public static final int nav_starline = com.ixdeNo.R.id.nav_starline;
    public static final int nav_support_chat = com.ixdeNo.R.id.nav_support_chat;
    public static final int nav_transaction_history = com.ixdeNo.R.id.nav_transaction_history;
    public static final int nav_view = com.ixdeNo.R.id.nav_view;
    public static final int nav_wallet = com.ixdeNo.R.id.nav_wallet;
    public static final int offline_message = com.ixdeNo.R.id.offline_message;
    public static final int start = com.ixdeNo.R.id.start;
    public static final int swipe_refresh = com.ixdeNo.R.id.swipe_refresh;
    public static final int toolbar = com.ixdeNo.R.id.toolbar;
}
