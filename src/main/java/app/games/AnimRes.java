/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class AnimRes {

    public static final int backEnter = com.ixdeNo.R.anim.back_enter;
    public static final int backExit = com.ixdeNo.R.anim.back_exit;
    public static final int openEnter = com.ixdeNo.R.anim.open_enter;
    public static final int openExit = com.ixdeNo.R.anim.open_exit;
    public static final int transitionEnter = com.ixdeNo.R.anim.transition_enter;
    public static final int transitionExit = com.ixdeNo.R.anim.transition_exit;
    public static final int wheelEnter = com.ixdeNo.R.anim.wheel_enter;
    public static final int wheelExit = com.ixdeNo.R.anim.wheel_exit;
}
