/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class Anim {

    public static final int backEnter = com.ixdeNo.R.anim.back_enter;
    public static final int backExit = com.ixdeNo.R.anim.back_exit;
}
