/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class Styles {

    public static final int logout_dialog = com.ixdeNo.R.style.logout_dialog;
    public static final int update_dialog = com.ixdeNo.R.style.update_dialog;
}
