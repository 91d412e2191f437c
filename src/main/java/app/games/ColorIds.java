/*
 * Color resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class ColorIds {

    public static final int closed = com.ixdeNo.R.color.closed;
    public static final int holiday = com.ixdeNo.R.color.holiday;
    public static final int running = com.ixdeNo.R.color.running;
    public static final int soon = com.ixdeNo.R.color.soon;
    public static final int white = com.ixdeNo.R.color.white;
}
