/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class StringIds {

    public static final int appName = com.ixdeNo.R.string.appName;
    public static final int load_more_error = com.ixdeNo.R.string.load_more_error;
    public static final int progressMessage = com.ixdeNo.R.string.progressMessage;
    public static final int progress_message = com.ixdeNo.R.string.progress_message;
    public static final int progress_title = com.ixdeNo.R.string.progress_title;
}
