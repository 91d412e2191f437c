/*
 * Menu resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class MenuRes {

    public static final int wallet_menu = com.ixdeNo.R.menu.wallet_menu;
}
