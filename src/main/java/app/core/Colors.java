/*
 * Color resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Colors {

    public static final int dialogBackground = com.ixdeNo.R.color.dialogBackground;
}
