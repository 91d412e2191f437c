/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class Layout {

    public static final int activityGameHistory = com.ixdeNo.R.layout.activity_game_history;
}
