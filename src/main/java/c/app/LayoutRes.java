/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package c.app;

public final class LayoutRes {

    public static final int chat_page = com.ixdeNo.R.layout.chat_page;
}
