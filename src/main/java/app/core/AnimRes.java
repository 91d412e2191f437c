/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class AnimRes {

    public static final int back_enter = com.ixdeNo.R.anim.back_enter;
    public static final int back_exit = com.ixdeNo.R.anim.back_exit;
    public static final int enterAnim = com.ixdeNo.R.anim.enter_anim;
    public static final int exitAnim = com.ixdeNo.R.anim.exit_anim;
    public static final int transitionEnter = com.ixdeNo.R.anim.transition_enter;
    public static final int transitionExit = com.ixdeNo.R.anim.transition_exit;
}
