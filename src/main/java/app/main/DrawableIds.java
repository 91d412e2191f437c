/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class DrawableIds {

    public static final int button_closed = com.ixdeNo.R.drawable.button_closed;
    public static final int button_disabled = com.ixdeNo.R.drawable.button_disabled;
    public static final int button_enabled = com.ixdeNo.R.drawable.button_enabled;
    public static final int button_open = com.ixdeNo.R.drawable.button_open;
}
