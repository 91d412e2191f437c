/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class ThemeIds {

    public static final int alertDialogTheme = com.ixdeNo.R.style.alertDialogTheme;
    public static final int progressDialogTheme = com.ixdeNo.R.style.progressDialogTheme;
}
