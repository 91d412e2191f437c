/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.games;

/**
 * Holds the app's R.layout ids under camelCase names for code in app.games, each read from the R
 * field with the matching underscore name; for example, scheduleItem comes from
 * R.layout.schedule_item.
 */
public final class LayoutRes {

    public static final int activityStarlineGame = com.ixdeNo.R.layout.activity_starline_game;
    public static final int cardItem = com.ixdeNo.R.layout.card_item;
    public static final int clickableCardItem = com.ixdeNo.R.layout.clickable_card_item;
    public static final int detailItem = com.ixdeNo.R.layout.detail_item;
    public static final int gameNameItem = com.ixdeNo.R.layout.game_name_item;
    public static final int gameNameLoading = com.ixdeNo.R.layout.game_name_loading;
    public static final int itemGameLayout = com.ixdeNo.R.layout.item_game_layout;
    public static final int itemRouletteScheduleLayout = com.ixdeNo.R.layout.item_roulette_schedule_layout;
    public static final int itemScheduleLayout = com.ixdeNo.R.layout.item_schedule_layout;
    public static final int itemTimeRangeLayout = com.ixdeNo.R.layout.item_time_range_layout;
    public static final int loadingLayout = com.ixdeNo.R.layout.loading_layout;
    /**
     * CountdownScheduleAdapter inflates progressItem for a null list entry and scheduleItem for a
     * BidItem. The first layout must hold IdRes.progressBar and the second the item... ids its
     * view holders look up.
     */
    public static final int progressItem = com.ixdeNo.R.layout.progress_item;
    public static final int scheduleItem = com.ixdeNo.R.layout.schedule_item;
    public static final int simpleItem = com.ixdeNo.R.layout.simple_item;
    public static final int textItem = com.ixdeNo.R.layout.text_item;
}
