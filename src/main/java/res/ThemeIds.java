/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class ThemeIds {

    public static final int progressDialog = com.ixdeNo.R.style.progressDialog;
    public static final int progress_dialog_theme = com.ixdeNo.R.style.progress_dialog_theme;
}
