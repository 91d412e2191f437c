/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.base;

public final class AnimRes {

    public static final int enter = com.ixdeNo.R.anim.enter;
    public static final int exit = com.ixdeNo.R.anim.exit;
}
