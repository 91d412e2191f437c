/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.res;

/**
 * Each field holds the view id of the same name from R.id, and the entries are kept in
 * alphabetical order.
 */
public final class IdRes {

    /**
     * The names match R.id exactly, so renaming an id in a layout means updating this field as
     * well.
     */
    public static final int audioText = com.ixdeNo.R.id.audioText;
    public static final int cardView = com.ixdeNo.R.id.cardView;
    public static final int clientLayout = com.ixdeNo.R.id.clientLayout;
    public static final int containerLayout = com.ixdeNo.R.id.containerLayout;
    public static final int dialogImage = com.ixdeNo.R.id.dialogImage;
    public static final int image = com.ixdeNo.R.id.image;
    public static final int mediaLayout = com.ixdeNo.R.id.mediaLayout;
    public static final int messageText = com.ixdeNo.R.id.messageText;
    public static final int playButton = com.ixdeNo.R.id.playButton;
    public static final int serverLayout = com.ixdeNo.R.id.serverLayout;
    public static final int timeText = com.ixdeNo.R.id.timeText;
    public static final int titleText = com.ixdeNo.R.id.titleText;
}
