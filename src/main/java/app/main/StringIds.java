/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class StringIds {

    public static final int alert_internet_connection = com.ixdeNo.R.string.alert_internet_connection;
    public static final int login_msg = com.ixdeNo.R.string.login_msg;
    public static final int progress_message = com.ixdeNo.R.string.progress_message;
}
