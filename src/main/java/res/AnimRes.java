/*
 * Anim resource ids read through this holder; each one is the app's R value.
 */
package res;

/**
 * Plain holder of static ids; nothing here creates an instance.
 */
public final class AnimRes {

    public static final int backEnter = com.ixdeNo.R.anim.back_enter;
    public static final int backExit = com.ixdeNo.R.anim.back_exit;
    public static final int enter = com.ixdeNo.R.anim.enter;
    /**
     * enterAnim and enter_anim hold the same id, R.anim.enter_anim, as exitAnim and exit_anim both
     * hold R.anim.exit_anim, so either name can be used.
     */
    public static final int enterAnim = com.ixdeNo.R.anim.enter_anim;
    public static final int enter_anim = com.ixdeNo.R.anim.enter_anim;
    public static final int exit = com.ixdeNo.R.anim.exit;
    public static final int exitAnim = com.ixdeNo.R.anim.exit_anim;
    public static final int exit_anim = com.ixdeNo.R.anim.exit_anim;
    /**
     * A field name need not match its resource name: fadeIn reads R.anim.fadein and fadeOut reads
     * R.anim.fadeout.
     */
    public static final int fadeIn = com.ixdeNo.R.anim.fadein;
    public static final int fadeOut = com.ixdeNo.R.anim.fadeout;
    public static final int forwardEnter = com.ixdeNo.R.anim.forward_enter;
    public static final int forwardExit = com.ixdeNo.R.anim.forward_exit;
    public static final int openTransition = com.ixdeNo.R.anim.open_transition;
    public static final int returnEnter = com.ixdeNo.R.anim.return_enter;
    public static final int returnExit = com.ixdeNo.R.anim.return_exit;
    public static final int startEnterAnim = com.ixdeNo.R.anim.start_enter_anim;
    public static final int startExitAnim = com.ixdeNo.R.anim.start_exit_anim;
}
