/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.resources;

public final class LayoutRes {

    public static final int MPROFILE_LAYOUT = com.ixdeNo.R.layout.mprofile_layout;
}
