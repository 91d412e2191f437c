/*
 * Color resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class ColorIds {

    public static final int popup_background = com.ixdeNo.R.color.popup_background;
}
