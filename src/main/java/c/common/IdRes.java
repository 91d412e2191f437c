/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package c.common;

/**
 * Ids are grouped by resource kind rather than by screen, so login, password, forgot, toolbar and
 * text ids all sit together. Each field copies one R.id value, so renaming an id in a layout means
 * renaming it here too.
 */
public final class IdRes {

    public static final int content_text = com.ixdeNo.R.id.content_text;
    public static final int end_text = com.ixdeNo.R.id.end_text;
    public static final int forgot_button = com.ixdeNo.R.id.forgot_button;
    public static final int login_button = com.ixdeNo.R.id.login_button;
    public static final int password_input = com.ixdeNo.R.id.password_input;
    public static final int start_text = com.ixdeNo.R.id.start_text;
    public static final int submit_button = com.ixdeNo.R.id.submit_button;
    public static final int toolbar = com.ixdeNo.R.id.toolbar;
    public static final int username_input = com.ixdeNo.R.id.username_input;
}
