/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class DrawableIds {

    public static final int buttonAdded = com.ixdeNo.R.drawable.button_added;
    public static final int buttonPending = com.ixdeNo.R.drawable.button_pending;
    public static final int button_disabled = com.ixdeNo.R.drawable.button_disabled;
    public static final int button_enabled = com.ixdeNo.R.drawable.button_enabled;
    public static final int doublePana = com.ixdeNo.R.drawable.double_pana;
    public static final int oddEven = com.ixdeNo.R.drawable.odd_even;
    public static final int singleDigits = com.ixdeNo.R.drawable.single_digits;
    public static final int singlePana = com.ixdeNo.R.drawable.single_pana;
    public static final int spDpTp = com.ixdeNo.R.drawable.sp_dp_tp;
    public static final int triplePana = com.ixdeNo.R.drawable.triple_pana;
    public static final int wheel_item_bg = com.ixdeNo.R.drawable.wheel_item_bg;
}
