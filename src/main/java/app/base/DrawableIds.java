/*
 * Drawable resource ids read through this holder; each one is the app's R value.
 */
package app.base;

public final class DrawableIds {

    public static final int notification_icon = com.ixdeNo.R.drawable.notification_icon;
}
