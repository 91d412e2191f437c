/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.res;

public final class LayoutRes {

    public static final int chat_item_layout = com.ixdeNo.R.layout.chat_item_layout;
    public static final int fullImageLayout = com.ixdeNo.R.layout.full_image_layout;
}
