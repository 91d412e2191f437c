/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Drawables {

    public static final int buttonDisabled = com.ixdeNo.R.drawable.button_disabled;
    public static final int buttonEnabled = com.ixdeNo.R.drawable.button_enabled;
}
