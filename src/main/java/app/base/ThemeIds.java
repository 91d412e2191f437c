/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.base;

public final class ThemeIds {

    public static final int alert_dialog = com.ixdeNo.R.style.alert_dialog;
}
