/*
 * Layout resource ids read through this holder; each one is the app's R value.
 */
package app.main;

/**
 * Each field copies the layout id of the same name from R.layout, so inflating through this class
 * gives the same layout as the R value.
 */
public final class LayoutRes {

    /**
     * Screen and dialog layouts come first, then the item_ row layouts, and all entries are in
     * alphabetical order.
     */
    public static final int a_register = com.ixdeNo.R.layout.a_register;
    public static final int a_verification = com.ixdeNo.R.layout.a_verification;
    public static final int activity_game_hf_sangam = com.ixdeNo.R.layout.activity_game_hf_sangam;
    public static final int activity_game_starline = com.ixdeNo.R.layout.activity_game_starline;
    public static final int dialog_bid_confirm = com.ixdeNo.R.layout.dialog_bid_confirm;
    public static final int dialog_sangam_confirm = com.ixdeNo.R.layout.dialog_sangam_confirm;
    /**
     * Renaming a layout file means renaming the matching R reference here too.
     */
    public static final int item_named = com.ixdeNo.R.layout.item_named;
    public static final int item_paging_plain = com.ixdeNo.R.layout.item_paging_plain;
    public static final int item_paging_title = com.ixdeNo.R.layout.item_paging_title;
    public static final int item_result = com.ixdeNo.R.layout.item_result;
    public static final int item_search = com.ixdeNo.R.layout.item_search;
    public static final int item_short = com.ixdeNo.R.layout.item_short;
    public static final int item_simple = com.ixdeNo.R.layout.item_simple;
    public static final int item_suggestion = com.ixdeNo.R.layout.item_suggestion;
}
