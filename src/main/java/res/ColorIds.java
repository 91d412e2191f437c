/*
 * Color resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class ColorIds {

    public static final int button_text = com.ixdeNo.R.color.button_text;
    public static final int credit = com.ixdeNo.R.color.credit;
    public static final int debit = com.ixdeNo.R.color.debit;
    public static final int statusAdded = com.ixdeNo.R.color.statusAdded;
    public static final int statusPending = com.ixdeNo.R.color.statusPending;
}
