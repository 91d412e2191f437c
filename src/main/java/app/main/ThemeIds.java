/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class ThemeIds {

    public static final int MyAlertDialogTheme = com.ixdeNo.R.style.MyAlertDialogTheme;
    public static final int alert_dialog = com.ixdeNo.R.style.alert_dialog;
    public static final int progress_dialog = com.ixdeNo.R.style.progress_dialog;
}
