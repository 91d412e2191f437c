/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class IdRes {

    public static final int addMoneyInput = com.ixdeNo.R.id.addMoneyInput;
    public static final int addWalletButton = com.ixdeNo.R.id.addWalletButton;
    public static final int availableAmountText = com.ixdeNo.R.id.availableAmountText;
    public static final int balance_label = com.ixdeNo.R.id.balance_label;
    public static final int balance_layout = com.ixdeNo.R.id.balance_layout;
    public static final int balance_value = com.ixdeNo.R.id.balance_value;
    public static final int gpayCard = com.ixdeNo.R.id.gpayCard;
    public static final int gpayRadio = com.ixdeNo.R.id.gpayRadio;
    public static final int history_list = com.ixdeNo.R.id.history_list;
    public static final int info_text = com.ixdeNo.R.id.info_text;
    public static final int paytmCard = com.ixdeNo.R.id.paytmCard;
    public static final int paytmRadio = com.ixdeNo.R.id.paytmRadio;
    public static final int phonepeCard = com.ixdeNo.R.id.phonepeCard;
    public static final int phonepeRadio = com.ixdeNo.R.id.phonepeRadio;
    public static final int upiCard = com.ixdeNo.R.id.upiCard;
    public static final int upiRadio = com.ixdeNo.R.id.upiRadio;
}
