/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.main;

public final class Id {

    public static final int dateText = com.ixdeNo.R.id.dateText;
    public static final int historyList = com.ixdeNo.R.id.historyList;
    public static final int noInternetText = com.ixdeNo.R.id.noInternetText;
    public static final int resultCountText = com.ixdeNo.R.id.resultCountText;
    public static final int swipeRefresh = com.ixdeNo.R.id.swipeRefresh;
    public static final int walletText = com.ixdeNo.R.id.walletText;
}
