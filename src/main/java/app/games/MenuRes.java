/*
 * Menu resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class MenuRes {

    public static final int walletMenu = com.ixdeNo.R.menu.wallet_menu;
}
