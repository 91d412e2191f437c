/*
 * Holds two fixed int identifiers, APP_NAME and APP_TITLE, as compile-time constants, and b, the
 * wallet menu that RouletteGame inflates.
 */
package res;

public final class MenuRes {

    public static final int APP_NAME = 2131558402;
    public static final int APP_TITLE = 2131558403;
    public static final int walletMenu = com.ixdeNo.R.menu.wallet_menu;
}
