/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.games;

public final class Layouts {

    public static final int activity_main = com.ixdeNo.R.layout.activity_main;
    public static final int message_layout = com.ixdeNo.R.layout.message_layout;
}
