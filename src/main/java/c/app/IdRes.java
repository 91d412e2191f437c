/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package c.app;

public final class IdRes {

    public static final int attach_file_button = com.ixdeNo.R.id.attach_file_button;
    public static final int attach_image_button = com.ixdeNo.R.id.attach_image_button;
    public static final int chat_list = com.ixdeNo.R.id.chat_list;
    public static final int image_preview = com.ixdeNo.R.id.image_preview;
    public static final int message_input = com.ixdeNo.R.id.message_input;
    public static final int send_button = com.ixdeNo.R.id.send_button;
    public static final int swipe_refresh = com.ixdeNo.R.id.swipe_refresh;
}
