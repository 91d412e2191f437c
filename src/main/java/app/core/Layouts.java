/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Layouts {

    public static final int bidConfirmDialog = com.ixdeNo.R.layout.bid_confirm_dialog;
    public static final int gameGaliDesawar = com.ixdeNo.R.layout.game_gali_desawar;
    public static final int numberDropdownItem = com.ixdeNo.R.layout.number_dropdown_item;
}
