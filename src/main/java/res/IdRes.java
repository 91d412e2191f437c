/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package res;

public final class IdRes {

    public static final int C2 = com.ixdeNo.R.id.C2;
    public static final int F3 = com.ixdeNo.R.id.F3;
    public static final int G3 = com.ixdeNo.R.id.G3;
    public static final int J = com.ixdeNo.R.id.J;
    public static final int N2 = com.ixdeNo.R.id.N2;
    public static final int T1 = com.ixdeNo.R.id.T1;
    public static final int X2 = com.ixdeNo.R.id.X2;
    public static final int Y2 = com.ixdeNo.R.id.Y2;
    public static final int accountHolderInput = com.ixdeNo.R.id.accountHolderInput;
    public static final int accountNumberInput = com.ixdeNo.R.id.accountNumberInput;
    public static final int addMoneyCard = com.ixdeNo.R.id.addMoneyCard;
    public static final int addressInput = com.ixdeNo.R.id.addressInput;
    public static final int addressLayout = com.ixdeNo.R.id.addressLayout;
    public static final int amountInput = com.ixdeNo.R.id.amountInput;
    public static final int availAmountText = com.ixdeNo.R.id.availAmountText;
    public static final int b3 = com.ixdeNo.R.id.b3;
    public static final int bankLayout = com.ixdeNo.R.id.bankLayout;
    public static final int bankRadio = com.ixdeNo.R.id.bankRadio;
    public static final int bidHistoryCard = com.ixdeNo.R.id.bidHistoryCard;
    public static final int clock_text = com.ixdeNo.R.id.clock_text;
    public static final int d3 = com.ixdeNo.R.id.d3;
    public static final int date_text = com.ixdeNo.R.id.date_text;
    public static final int dialogImage = com.ixdeNo.R.id.dialogImage;
    public static final int emptyView = com.ixdeNo.R.id.emptyView;
    public static final int googlePayInput = com.ixdeNo.R.id.googlePayInput;
    public static final int googlePayLayout = com.ixdeNo.R.id.googlePayLayout;
    public static final int googlePayRadio = com.ixdeNo.R.id.googlePayRadio;
    public static final int history_list = com.ixdeNo.R.id.history_list;
    public static final int iconId = com.ixdeNo.R.id.iconId;
    public static final int ifscInput = com.ixdeNo.R.id.ifscInput;
    public static final int j0 = com.ixdeNo.R.id.j0;
    public static final int k3 = com.ixdeNo.R.id.k3;
    public static final int l = com.ixdeNo.R.id.l;
    public static final int loadingProgress = com.ixdeNo.R.id.loadingProgress;
    public static final int lucky_wheel = com.ixdeNo.R.id.lucky_wheel;
    public static final int n0 = com.ixdeNo.R.id.n0;
    public static final int no_network_text = com.ixdeNo.R.id.no_network_text;
    public static final int paytmInput = com.ixdeNo.R.id.paytmInput;
    public static final int paytmLayout = com.ixdeNo.R.id.paytmLayout;
    public static final int paytmRadio = com.ixdeNo.R.id.paytmRadio;
    public static final int phonePeInput = com.ixdeNo.R.id.phonePeInput;
    public static final int phonePeLayout = com.ixdeNo.R.id.phonePeLayout;
    public static final int phonepeRadio = com.ixdeNo.R.id.phonepeRadio;
    public static final int play_button = com.ixdeNo.R.id.play_button;
    public static final int points_text = com.ixdeNo.R.id.points_text;
    public static final int progressBarId = com.ixdeNo.R.id.progressBarId;
    public static final int progress_bar = com.ixdeNo.R.id.progress_bar;
    public static final int recyclerViewId = com.ixdeNo.R.id.recyclerViewId;
    public static final int recycler_view = com.ixdeNo.R.id.recycler_view;
    public static final int requestButton = com.ixdeNo.R.id.requestButton;
    public static final int result_count_text = com.ixdeNo.R.id.result_count_text;
    public static final int s3 = com.ixdeNo.R.id.s3;
    public static final int saveButton = com.ixdeNo.R.id.saveButton;
    public static final int shareIcon = com.ixdeNo.R.id.shareIcon;
    public static final int shareLabel = com.ixdeNo.R.id.shareLabel;
    public static final int statusText = com.ixdeNo.R.id.statusText;
    public static final int swipeRefreshId = com.ixdeNo.R.id.swipeRefreshId;
    public static final int swipe_refresh = com.ixdeNo.R.id.swipe_refresh;
    public static final int transactionAmount = com.ixdeNo.R.id.transactionAmount;
    public static final int transactionCard = com.ixdeNo.R.id.transactionCard;
    public static final int transactionDate = com.ixdeNo.R.id.transactionDate;
    public static final int transactionImage = com.ixdeNo.R.id.transactionImage;
    public static final int transactionStatus = com.ixdeNo.R.id.transactionStatus;
    public static final int transactionTitle = com.ixdeNo.R.id.transactionTitle;
    public static final int upiAppList = com.ixdeNo.R.id.upiAppList;
    public static final int wallet_text = com.ixdeNo.R.id.wallet_text;
    public static final int web_view = com.ixdeNo.R.id.web_view;
    public static final int winHistoryCard = com.ixdeNo.R.id.winHistoryCard;
    public static final int withdrawCard = com.ixdeNo.R.id.withdrawCard;
    public static final int x2 = com.ixdeNo.R.id.x2;
}
