/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class LayoutRes {

    public static final int a_register = com.ixdeNo.R.layout.a_register;
    public static final int a_verification = com.ixdeNo.R.layout.a_verification;
    public static final int item_paging_plain = com.ixdeNo.R.layout.item_paging_plain;
    public static final int item_paging_title = com.ixdeNo.R.layout.item_paging_title;
}
