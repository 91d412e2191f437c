/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class StringIds {

    public static final int confirmNewPassword = com.ixdeNo.R.string.confirmNewPassword;
    public static final int enterNewPassword = com.ixdeNo.R.string.enterNewPassword;
    public static final int noInternet = com.ixdeNo.R.string.noInternet;
    public static final int passwordsDoNotMatch = com.ixdeNo.R.string.passwordsDoNotMatch;
    public static final int progress_message = com.ixdeNo.R.string.progress_message;
}
