/*
 * Integer codes and sizes for the video detail screen: play types 1001 to 1005, order request
 * codes 2001 and 2002, charge and order states, and the recommendation grid. Many codes share the
 * value 1, so a value only has meaning within its own group.
 */
package com.lanvezo.online.model;

public class DetailVideoConstantDef {
    public static final int DEFAULT_EPISODE = 1;
    public static final int DISPLAY_DIRECTOR_ACTOR = 1;
    public static final int EPISODE_DISPLAY_ASC = 1;
    public static final int EPISODE_DISPLAY_NUM = 1;
    public static final int EPISODE_DISPLAY_UPDATE_NUM = 1;
    public static final int HOUR_PER_DAY = 24;
    public static final int PLAY_TYPE_SPOTLIGHT = 1005;
    public static final int PLAY_TYPE_TRAILER_PLAY = 1004;
    public static final int PLAY_TYPE_TRYSEE = 1001;
    public static final int PLAY_TYPE_UNCERTAIN = 1003;
    public static final int PLAY_TYPE_VIDEO = 1002;
    /**
     * Product order units: 0 is hourly and 1 is monthly.
     */
    public static final int PRODUCT_ORDER_HOUR = 0;
    public static final int PRODUCT_ORDER_MONTH = 1;
    public static final int RECOMMEND_COL_NUM = 6;
    public static final int RECOMMEND_MAX_COUNT = 12;
    public static final int RECOMMEND_MAX_COUNT_PER_PAG = 12;
    public static final int RECOMMEND_MIN_COUNT = 4;
    /**
     * RECOMMEND_ROW_NUM times RECOMMEND_COL_NUM, 2 by 6, gives 12, the same as the per-page
     * maximum.
     */
    public static final int RECOMMEND_ROW_NUM = 2;
    public static final int REQUEST_NEED_ORDER = 2001;
    public static final int REQUEST_NOT_NEED_ORDER = 2002;
    /**
     * Charge state is 0 free, 1 charged, 2 already ordered. VIDEO_NEED_ORDER and
     * VIDEO_NO_NEED_ORDER reuse 1 and 0 for a separate yes/no flag.
     */
    public static final int VIDEO_CHARGE = 1;
    public static final int VIDEO_FREE = 0;
    public static final int VIDEO_HAS_ORDER = 2;
    public static final int VIDEO_MIN_PRE_PLAY_UNIT = 10;
    public static final int VIDEO_NEED_ORDER = 1;
    public static final int VIDEO_NO_NEED_ORDER = 0;
}
