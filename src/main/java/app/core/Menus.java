/*
 * Menu resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Menus {

    public static final int wallet = com.ixdeNo.R.menu.wallet;
}
