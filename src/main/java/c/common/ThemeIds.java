/*
 * Style resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class ThemeIds {

    public static final int popup_animation = com.ixdeNo.R.style.popup_animation;
    public static final int progress_dialog_theme = com.ixdeNo.R.style.progress_dialog_theme;
    public static final int update_dialog_theme = com.ixdeNo.R.style.update_dialog_theme;
}
