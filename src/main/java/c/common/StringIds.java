/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class StringIds {

    public static final int no_connection = com.ixdeNo.R.string.no_connection;
    public static final int progress_message = com.ixdeNo.R.string.progress_message;
}
