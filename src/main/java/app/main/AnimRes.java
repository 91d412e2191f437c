/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class AnimRes {

    public static final int enter_anim = com.ixdeNo.R.anim.enter_anim;
    public static final int enter_from_left = com.ixdeNo.R.anim.enter_from_left;
    public static final int enter_from_right = com.ixdeNo.R.anim.enter_from_right;
    public static final int exit_anim = com.ixdeNo.R.anim.exit_anim;
    public static final int exit_to_left = com.ixdeNo.R.anim.exit_to_left;
    public static final int exit_to_right = com.ixdeNo.R.anim.exit_to_right;
    public static final int screen_enter = com.ixdeNo.R.anim.screen_enter;
    public static final int screen_exit = com.ixdeNo.R.anim.screen_exit;
}
