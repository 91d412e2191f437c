/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.core;

public final class Anims {

    public static final int transitionEnter = com.ixdeNo.R.anim.transition_enter;
    public static final int transitionExit = com.ixdeNo.R.anim.transition_exit;
}
