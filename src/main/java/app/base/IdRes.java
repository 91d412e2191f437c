/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.base;

public final class IdRes {

    public static final int content = com.ixdeNo.R.id.content;
    public static final int date_time = com.ixdeNo.R.id.date_time;
    public static final int load_more_progress = com.ixdeNo.R.id.load_more_progress;
    public static final int progress_bar = com.ixdeNo.R.id.progress_bar;
    public static final int recycler_view = com.ixdeNo.R.id.recycler_view;
    public static final int root_layout = com.ixdeNo.R.id.root_layout;
    public static final int title = com.ixdeNo.R.id.title;
}
