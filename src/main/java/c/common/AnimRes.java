/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package c.common;

public final class AnimRes {

    public static final int back_enter = com.ixdeNo.R.anim.back_enter;
    public static final int back_exit = com.ixdeNo.R.anim.back_exit;
    public static final int forward_enter = com.ixdeNo.R.anim.forward_enter;
    public static final int forward_exit = com.ixdeNo.R.anim.forward_exit;
}
