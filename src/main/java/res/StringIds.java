/*
 * String resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class StringIds {

    public static final int j = com.ixdeNo.R.string.j;
    public static final int k = com.ixdeNo.R.string.k;
    public static final int l = com.ixdeNo.R.string.l;
    public static final int noInternet = com.ixdeNo.R.string.noInternet;
    public static final int progress_message = com.ixdeNo.R.string.progress_message;
}
