/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.base;

public final class LayoutRes {

    public static final int activity_notification = com.ixdeNo.R.layout.activity_notification;
    public static final int item_loading = com.ixdeNo.R.layout.item_loading;
    public static final int item_notification = com.ixdeNo.R.layout.item_notification;
}
