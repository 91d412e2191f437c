/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package app.resources;

public final class AnimRes {

    public static final int ANIM_ENTER = com.ixdeNo.R.anim.anim_enter;
    public static final int ANIM_EXIT = com.ixdeNo.R.anim.anim_exit;
    public static final int ANIM_STAY = com.ixdeNo.R.anim.anim_stay;
}
