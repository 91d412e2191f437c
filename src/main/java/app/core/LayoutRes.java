/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class LayoutRes {

    public static final int activity_wallet_history = com.ixdeNo.R.layout.activity_wallet_history;
    public static final int addMoneyLayout = com.ixdeNo.R.layout.add_money_layout;
}
