/*
 * Id resource ids read through this holder; each one is the app's R value.
 */
package app.games;

/**
 * Holds the R.id view ids used by code in app.games, each equal to the R field it is read from.
 * CountdownScheduleAdapter finds its schedule row views with the item... ids and its loading row's
 * bar with progressBar.
 */
public final class IdRes {

    public static final int action = com.ixdeNo.R.id.action;
    public static final int bidHistory = com.ixdeNo.R.id.bidHistory;
    public static final int card = com.ixdeNo.R.id.card;
    public static final int closeTimeId = com.ixdeNo.R.id.closeTimeId;
    public static final int container = com.ixdeNo.R.id.container;
    public static final int gameList = com.ixdeNo.R.id.gameList;
    /**
     * ItemViewHolder looks up itemAction, itemCountdown, itemStatus, itemSubtitle, itemTime and
     * itemTitle inside each inflated schedule_item row, so each must exist in that layout or
     * findViewById returns null.
     */
    public static final int itemAction = com.ixdeNo.R.id.itemAction;
    public static final int itemCountdown = com.ixdeNo.R.id.itemCountdown;
    public static final int itemStatus = com.ixdeNo.R.id.itemStatus;
    public static final int itemSubtitle = com.ixdeNo.R.id.itemSubtitle;
    public static final int itemTime = com.ixdeNo.R.id.itemTime;
    public static final int itemTitle = com.ixdeNo.R.id.itemTitle;
    public static final int openTimeId = com.ixdeNo.R.id.openTimeId;
    public static final int openTimeRangeId = com.ixdeNo.R.id.openTimeRangeId;
    /**
     * ProgressViewHolder looks this up in the progress_item layout; app.core.IdRes reads the same
     * R field.
     */
    public static final int progressBar = com.ixdeNo.R.id.progressBar;
    public static final int progressId = com.ixdeNo.R.id.progressId;
    public static final int resultChart = com.ixdeNo.R.id.resultChart;
    public static final int resultHistory = com.ixdeNo.R.id.resultHistory;
    public static final int resultId = com.ixdeNo.R.id.resultId;
    public static final int statusId = com.ixdeNo.R.id.statusId;
    public static final int statusLayoutId = com.ixdeNo.R.id.statusLayoutId;
    public static final int subtitle = com.ixdeNo.R.id.subtitle;
    public static final int swipeRefresh = com.ixdeNo.R.id.swipeRefresh;
    /**
     * title and titleId, like progressBar and progressId, are separate R entries with different
     * values.
     */
    public static final int title = com.ixdeNo.R.id.title;
    public static final int titleId = com.ixdeNo.R.id.titleId;
    public static final int walletAmount = com.ixdeNo.R.id.walletAmount;
    public static final int walletItem = com.ixdeNo.R.id.walletItem;
}
