/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.core;

/**
 * Holds more of the app's R.id view ids for code in app.core, each equal to the R field it is read
 * from. Seven of its names are also in IdRes of this package and are read from the same R fields,
 * so the holder a caller picks does not change the value.
 */
public final class Ids {

    public static final int addBidButton = com.ixdeNo.R.id.addBidButton;
    public static final int balance = com.ixdeNo.R.id.balance;
    public static final int balanceAfterDeduction = com.ixdeNo.R.id.balanceAfterDeduction;
    public static final int bidCount = com.ixdeNo.R.id.bidCount;
    public static final int bidList = com.ixdeNo.R.id.bidList;
    public static final int bidListLayout = com.ixdeNo.R.id.bidListLayout;
    public static final int cancelButton = com.ixdeNo.R.id.cancelButton;
    public static final int confirmButton = com.ixdeNo.R.id.confirmButton;
    public static final int date = com.ixdeNo.R.id.date;
    public static final int gameIcon = com.ixdeNo.R.id.gameIcon;
    public static final int gameTitle = com.ixdeNo.R.id.gameTitle;
    public static final int inputLayout = com.ixdeNo.R.id.inputLayout;
    public static final int noInternet = com.ixdeNo.R.id.noInternet;
    public static final int numberInput = com.ixdeNo.R.id.numberInput;
    public static final int pointsInput = com.ixdeNo.R.id.pointsInput;
    public static final int progressBar = com.ixdeNo.R.id.progressBar;
    public static final int submitButton = com.ixdeNo.R.id.submitButton;
    public static final int swipeRefresh = com.ixdeNo.R.id.swipeRefresh;
    public static final int toolbar = com.ixdeNo.R.id.toolbar;
    public static final int totalAmount = com.ixdeNo.R.id.totalAmount;
    /**
     * walletAmount and walletItem are also declared in app.games.IdRes from the same R fields.
     * balance, balanceAfterDeduction and totalAmount are separate entries with their own values.
     */
    public static final int walletAmount = com.ixdeNo.R.id.walletAmount;
    public static final int walletBadge = com.ixdeNo.R.id.walletBadge;
    public static final int walletItem = com.ixdeNo.R.id.walletItem;
}
