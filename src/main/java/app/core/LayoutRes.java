/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class LayoutRes {

    public static final int activityGameNormal = com.ixdeNo.R.layout.activity_game_normal;
    public static final int activityGameStandard = com.ixdeNo.R.layout.activity_game_standard;
    public static final int activity_wallet_history = com.ixdeNo.R.layout.activity_wallet_history;
    public static final int addMoneyLayout = com.ixdeNo.R.layout.add_money_layout;
    public static final int bidConfirmDialog = com.ixdeNo.R.layout.bid_confirm_dialog;
    public static final int numberItem = com.ixdeNo.R.layout.number_item;
}
