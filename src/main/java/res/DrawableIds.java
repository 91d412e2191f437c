/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package res;

/**
 * Each field copies one drawable id from the app's R class, so a drawable that is renamed or
 * removed breaks the matching line here when the app is built.
 */
public final class DrawableIds {

    /**
     * Most field names are the resource names in camel case: button_added becomes buttonAdded, and
     * sp_dp_tp becomes spDpTp.
     */
    public static final int buttonAdded = com.ixdeNo.R.drawable.button_added;
    public static final int buttonPending = com.ixdeNo.R.drawable.button_pending;
    /**
     * A few fields keep the underscored resource name unchanged, as button_disabled,
     * button_enabled and wheel_item_bg do.
     */
    public static final int button_disabled = com.ixdeNo.R.drawable.button_disabled;
    public static final int button_enabled = com.ixdeNo.R.drawable.button_enabled;
    public static final int doublePana = com.ixdeNo.R.drawable.double_pana;
    public static final int dpMotor = com.ixdeNo.R.drawable.dp_motor;
    public static final int fullSangam = com.ixdeNo.R.drawable.full_sangam;
    public static final int halfSangam = com.ixdeNo.R.drawable.half_sangam;
    public static final int jodi = com.ixdeNo.R.drawable.jodi;
    public static final int jodiDigits = com.ixdeNo.R.drawable.jodi_digits;
    public static final int leftDigit = com.ixdeNo.R.drawable.left_digit;
    public static final int oddEven = com.ixdeNo.R.drawable.odd_even;
    public static final int redBracket = com.ixdeNo.R.drawable.red_bracket;
    public static final int rightDigit = com.ixdeNo.R.drawable.right_digit;
    public static final int singleDigits = com.ixdeNo.R.drawable.single_digits;
    public static final int singlePana = com.ixdeNo.R.drawable.single_pana;
    public static final int spDpTp = com.ixdeNo.R.drawable.sp_dp_tp;
    public static final int spMotor = com.ixdeNo.R.drawable.sp_motor;
    public static final int triplePana = com.ixdeNo.R.drawable.triple_pana;
    public static final int wheel_item_bg = com.ixdeNo.R.drawable.wheel_item_bg;
}
