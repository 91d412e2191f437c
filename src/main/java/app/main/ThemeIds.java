/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class ThemeIds {

    public static final int MyAlertDialogTheme = com.ixdeNo.R.style.MyAlertDialogTheme;
}
