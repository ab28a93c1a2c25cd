/*
 * Fixed string values shared across the app, grouped as categories, actions and labels, with
 * SEPARATOR for joining them. CLICK and LABEL_CLICK both hold "click", so a comparison by value
 * cannot tell them apart.
 */
package com.lorlemex.wallavod.lib;

public class Consts {

    public static final String MEDIA_ITEM_CATEGORY = "item_page";
    public static final String CATEGORY_CONTENT_MENU = "content_menu";
    public static final String CHROMCAST_CATEGORY = "chrome_cast";

    public static final String CLICK = "click";
    public static final String BACK = "back";
    /**
     * Has a space on both sides, so two parts joined with it read as "a | b".
     */
    public static final String SEPARATOR = " | ";
    public static final String SHARE = "share";
    public static final String PLAY = "play";
    public static final String CHROMCAST_ACTION = "connect";
    public static final String RATE = "rate";

    public static final String ADD_TO_WATCHLIST = "add_to_watchlist";
    public static final String SCROLL = "scroll";
    public static final String SCROLL_REC = "scroll_rec";
    public static final String LABEL_AUTO_PLAY = "autoplay";
    public static final String LABEL_CLICK = "click";

    public static final String ACTION_AUTO_PLAY_NEXT = "auto_play_next";
    public static final String ACTION_CANCEL_NEXT = "cancel_next";
    public static final String ACTION_PLAY_NEXT = "play_next";
    public static final String ACTION_NEXT_TAB = "next_tab";
    public static final String ACTION_CLOSE_PLAYER = "close_player";

}
