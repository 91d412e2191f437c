/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class LayoutRes {

    public static final int activity_forgot = com.ixdeNo.R.layout.activity_forgot;
    public static final int activity_launcher = com.ixdeNo.R.layout.activity_launcher;
    public static final int activity_login = com.ixdeNo.R.layout.activity_login;
    public static final int maintenance_popup = com.ixdeNo.R.layout.maintenance_popup;
}
