/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class StringIds {

    public static final int app_name = com.ixdeNo.R.string.app_name;
    public static final int drawer_close = com.ixdeNo.R.string.drawer_close;
    public static final int drawer_open = com.ixdeNo.R.string.drawer_open;
}
