/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package app.res;

public final class DrawableIds {

    public static final int pauseIcon = com.ixdeNo.R.drawable.pause_icon;
    public static final int playIcon = com.ixdeNo.R.drawable.play_icon;
}
