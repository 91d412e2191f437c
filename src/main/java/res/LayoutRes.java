/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package res;

/**
 * Each field copies one layout id from the app's R class, so a layout that is renamed or removed
 * breaks the matching line here when the app is built.
 */
public final class LayoutRes {

    public static final int activityGameRate = com.ixdeNo.R.layout.activity_game_rate;
    public static final int activityKyc = com.ixdeNo.R.layout.activity_kyc;
    /**
     * Some fields keep the underscored resource name, such as activity_bid_history and
     * activity_game_history_3, while others use camel case, as activityGameRate does for
     * activity_game_rate.
     */
    public static final int activity_bid_history = com.ixdeNo.R.layout.activity_bid_history;
    public static final int activity_game_history_3 = com.ixdeNo.R.layout.activity_game_history_3;
    public static final int activity_result_history = com.ixdeNo.R.layout.activity_result_history;
    public static final int activity_roulette_wheel = com.ixdeNo.R.layout.activity_roulette_wheel;
    public static final int activity_sdata = com.ixdeNo.R.layout.activity_sdata;
    public static final int bidTypeItem = com.ixdeNo.R.layout.bid_type_item;
    public static final int bidTypeLastItem = com.ixdeNo.R.layout.bid_type_last_item;
    public static final int gameLayout = com.ixdeNo.R.layout.game_layout;
    public static final int imageDialog = com.ixdeNo.R.layout.image_dialog;
    public static final int loadingItem = com.ixdeNo.R.layout.loading_item;
    public static final int noticeBoard = com.ixdeNo.R.layout.notice_board;
    public static final int profile = com.ixdeNo.R.layout.profile;
    public static final int progressItem = com.ixdeNo.R.layout.progress_item;
    public static final int rouletteGame = com.ixdeNo.R.layout.roulette_game;
    public static final int shareItem = com.ixdeNo.R.layout.share_item;
    public static final int transactionItem = com.ixdeNo.R.layout.transaction_item;
    /**
     * UpiPaymentActivity sets this layout as its content, then uses the view found under
     * IdRes.upiAppList without a null check, so the layout must hold that list.
     */
    public static final int upiChooser = com.ixdeNo.R.layout.upi_chooser;
    public static final int walletLayout = com.ixdeNo.R.layout.wallet_layout;
    public static final int withdrawMoneyLayout = com.ixdeNo.R.layout.withdraw_money_layout;
}
