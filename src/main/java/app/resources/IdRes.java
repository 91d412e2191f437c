/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.resources;

public final class IdRes {

    public static final int CARD_ADDRESS = com.ixdeNo.R.id.CARD_ADDRESS;
    public static final int CARD_BANK = com.ixdeNo.R.id.CARD_BANK;
    public static final int CARD_GPAY = com.ixdeNo.R.id.CARD_GPAY;
    public static final int CARD_PAYTM = com.ixdeNo.R.id.CARD_PAYTM;
    public static final int CARD_PNPE = com.ixdeNo.R.id.CARD_PNPE;
    public static final int CONTENT_LAYOUT = com.ixdeNo.R.id.CONTENT_LAYOUT;
}
