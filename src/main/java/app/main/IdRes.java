/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class IdRes {

    public static final int ar_email = com.ixdeNo.R.id.ar_email;
    public static final int ar_mobile = com.ixdeNo.R.id.ar_mobile;
    public static final int ar_name = com.ixdeNo.R.id.ar_name;
    public static final int ar_password = com.ixdeNo.R.id.ar_password;
    public static final int ar_submit = com.ixdeNo.R.id.ar_submit;
    public static final int ar_username = com.ixdeNo.R.id.ar_username;
    public static final int av_message_text = com.ixdeNo.R.id.av_message_text;
    public static final int av_otp_pin_view = com.ixdeNo.R.id.av_otp_pin_view;
    public static final int av_progress = com.ixdeNo.R.id.av_progress;
    public static final int av_verify_button = com.ixdeNo.R.id.av_verify_button;
    public static final int dieu = com.ixdeNo.R.id.dieu;
    public static final int paging_plain = com.ixdeNo.R.id.paging_plain;
    public static final int toolbar = com.ixdeNo.R.id.toolbar;
}
