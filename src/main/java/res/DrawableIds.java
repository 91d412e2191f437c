/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class DrawableIds {

    public static final int buttonAdded = com.ixdeNo.R.drawable.button_added;
    public static final int buttonPending = com.ixdeNo.R.drawable.button_pending;
    public static final int button_disabled = com.ixdeNo.R.drawable.button_disabled;
    public static final int button_enabled = com.ixdeNo.R.drawable.button_enabled;
    public static final int wheel_item_bg = com.ixdeNo.R.drawable.wheel_item_bg;
}
