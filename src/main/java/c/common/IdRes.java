/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class IdRes {

    public static final int content_text = com.ixdeNo.R.id.content_text;
    public static final int end_text = com.ixdeNo.R.id.end_text;
    public static final int start_text = com.ixdeNo.R.id.start_text;
}
