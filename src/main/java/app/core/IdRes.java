/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.core;

/**
 * Holds the app's R.id view ids under the names that code in app.core uses, either to pass to
 * findViewById or to compare with a clicked view's id. Each field is read from the R.id field on
 * its right when the class is initialised, so its value always equals that R value.
 */
public final class IdRes {

    /**
     * Seven of these names (addBidButton, numberInput, pointsInput, progressBar, submitButton,
     * swipeRefresh and toolbar) are also declared in Ids of this package from the same R fields,
     * so both holders give equal values for them.
     */
    public static final int addBidButton = com.ixdeNo.R.id.addBidButton;
    public static final int addMoneyInput = com.ixdeNo.R.id.addMoneyInput;
    public static final int addWalletButton = com.ixdeNo.R.id.addWalletButton;
    public static final int afterBalanceText = com.ixdeNo.R.id.afterBalanceText;
    public static final int availableAmountText = com.ixdeNo.R.id.availableAmountText;
    public static final int balanceText = com.ixdeNo.R.id.balanceText;
    /**
     * These three, along with history_list and info_text, keep the underscores of their R names.
     * The name on the right must match an R.id entry exactly or the reference does not compile,
     * whatever the field on the left is called.
     */
    public static final int balance_label = com.ixdeNo.R.id.balance_label;
    public static final int balance_layout = com.ixdeNo.R.id.balance_layout;
    public static final int balance_value = com.ixdeNo.R.id.balance_value;
    public static final int bidAmountText = com.ixdeNo.R.id.bidAmountText;
    public static final int bidOptionsLayout = com.ixdeNo.R.id.bidOptionsLayout;
    public static final int bidTypeLayout = com.ixdeNo.R.id.bidTypeLayout;
    public static final int bidsCountText = com.ixdeNo.R.id.bidsCountText;
    public static final int bidsRecycler = com.ixdeNo.R.id.bidsRecycler;
    public static final int cancelDialogButton = com.ixdeNo.R.id.cancelDialogButton;
    /**
     * closeRadio, openRadio and the other ...Radio ids are separate R.id entries with distinct
     * values, so a checked id compared against them matches at most one.
     */
    public static final int closeRadio = com.ixdeNo.R.id.closeRadio;
    public static final int countText = com.ixdeNo.R.id.countText;
    public static final int currentBalanceText = com.ixdeNo.R.id.currentBalanceText;
    public static final int dateText = com.ixdeNo.R.id.dateText;
    public static final int digitsInput = com.ixdeNo.R.id.digitsInput;
    public static final int digitsLayout = com.ixdeNo.R.id.digitsLayout;
    public static final int doublePanaLayout = com.ixdeNo.R.id.doublePanaLayout;
    public static final int doublePanaRadio = com.ixdeNo.R.id.doublePanaRadio;
    public static final int evenRadio = com.ixdeNo.R.id.evenRadio;
    public static final int extraLayout = com.ixdeNo.R.id.extraLayout;
    public static final int gameImage = com.ixdeNo.R.id.gameImage;
    /**
     * Each ...Card id here has a ...Radio id with the same prefix, but the two are separate R
     * entries, so a card and its radio are found as different views.
     */
    public static final int gpayCard = com.ixdeNo.R.id.gpayCard;
    public static final int gpayRadio = com.ixdeNo.R.id.gpayRadio;
    public static final int history_list = com.ixdeNo.R.id.history_list;
    public static final int info_text = com.ixdeNo.R.id.info_text;
    public static final int noInternetText = com.ixdeNo.R.id.noInternetText;
    public static final int numberInput = com.ixdeNo.R.id.numberInput;
    public static final int oddRadio = com.ixdeNo.R.id.oddRadio;
    public static final int openRadio = com.ixdeNo.R.id.openRadio;
    public static final int paytmCard = com.ixdeNo.R.id.paytmCard;
    public static final int paytmRadio = com.ixdeNo.R.id.paytmRadio;
    public static final int phonepeCard = com.ixdeNo.R.id.phonepeCard;
    public static final int phonepeRadio = com.ixdeNo.R.id.phonepeRadio;
    public static final int pointsInput = com.ixdeNo.R.id.pointsInput;
    /**
     * progressBar and swipeRefresh are also declared in app.games.IdRes from the same R fields, so
     * they hold equal values there.
     */
    public static final int progressBar = com.ixdeNo.R.id.progressBar;
    public static final int selectedBidsLayout = com.ixdeNo.R.id.selectedBidsLayout;
    public static final int selectedBidsRecycler = com.ixdeNo.R.id.selectedBidsRecycler;
    public static final int sessionLayout = com.ixdeNo.R.id.sessionLayout;
    public static final int singlePanaRadio = com.ixdeNo.R.id.singlePanaRadio;
    public static final int submitButton = com.ixdeNo.R.id.submitButton;
    public static final int submitDialogButton = com.ixdeNo.R.id.submitDialogButton;
    public static final int swipeRefresh = com.ixdeNo.R.id.swipeRefresh;
    public static final int titleText = com.ixdeNo.R.id.titleText;
    public static final int toolbar = com.ixdeNo.R.id.toolbar;
    public static final int triplePanaLayout = com.ixdeNo.R.id.triplePanaLayout;
    public static final int triplePanaRadio = com.ixdeNo.R.id.triplePanaRadio;
    public static final int upiCard = com.ixdeNo.R.id.upiCard;
    public static final int upiRadio = com.ixdeNo.R.id.upiRadio;
    public static final int walletBalanceText = com.ixdeNo.R.id.walletBalanceText;
    /**
     * walletMenuItem is an R.id value, a different kind of resource from MenuRes.walletMenu in
     * this package, which names a menu resource.
     */
    public static final int walletMenuItem = com.ixdeNo.R.id.walletMenuItem;
}
