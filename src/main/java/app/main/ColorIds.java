/*
 * Color resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class ColorIds {

    public static final int dialog_background = com.ixdeNo.R.color.dialog_background;
}
