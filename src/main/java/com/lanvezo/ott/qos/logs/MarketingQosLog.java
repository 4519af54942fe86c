/*
 * Describes one marketing-slot event and writes it as a 26-column pipe-delimited QoS line with log
 * type 61. Unlike the other log classes in this package, it asks for SendPolicy.POLICY_SEND_NOW
 * rather than send-on-idle. Callers fill the market, scene, position, timing and jump fields
 * through setters. The int constants list codes for exit type, jump page type, scene type and
 * position, but no setter checks them. Output order follows argument position in toQosLogString.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * 营销位日志
 */
public class MarketingQosLog extends BaseQosLog {

    /**
     * Codes for marketExitType; the field defaults to 0, which is none of these.
     */
    public static final int MARKET_EXIT_TYPE_BY_USER = 1;
    public static final int MARKET_EXIT_TYPE_COUNT_DOWN = 2;

    /**
     * Jump page type codes; JUMP_PAGE_TYPE_OTHER is also the field's default.
     */
    public static final int JUMP_PAGE_TYPE_AD = 1;
    public static final int JUMP_PAGE_TYPE_MARKETING = 2;
    public static final int JUMP_PAGE_TYPE_PROMOTION = 3;
    public static final int JUMP_PAGE_TYPE_ANNOUCEMENT = 4;
    public static final int JUMP_PAGE_TYPE_OTHER = 5;

    /**
     * Scene codes for sceneType; the class never reads them and only prints whatever int was set.
     */
    public static final int SCENE_TYPE_EPG_ENTER = 1;
    public static final int SCENE_TYPE_EPG_EXIT = 2;
    public static final int SCENE_TYPE_PLAY_PAUSE = 3;
    public static final int SCENE_TYPE_PLAY_EXIT = 4;
    public static final int SCENE_TYPE_POSTER_LIST_EXIT = 5;
    public static final int SCENE_TYPE_RECOMMEND_POSTION_CLICK = 6;
    public static final int SCENE_TYPE_POSTER_LIST_ENTER = 7;

    /**
     * Position codes for marketPosition, printed through %15$d; the default 0 appears when no
     * position was set.
     */
    public static final int POSITION_LEFT_TOP = 1;
    public static final int POSITION_LEFT_BOTTOM = 2;
    public static final int POSITION_RIGHT_TOP = 3;
    public static final int POSITION_RIGHT_BOTTOM = 4;
    public static final int POSITION_LEFT = 5;
    public static final int POSITION_RIGHT = 6;
    public static final int POSITION_TOP = 7;
    public static final int POSITION_BOTTOM = 8;
    public static final int POSITION_CENTER = 9;


    /**
     * String fields start empty so unset values give empty columns rather than the text null; a
     * null passed to a setter still prints as null under %s.
     */
    private String marketId = "";
    private String marketName = "";
    private int marketType;
    private int sceneType;
    private String marketUri = "";
    private int marketPosition;
    private String marketStartTime = "";
    private String marketEndTime = "";
    private int marketExitType;
    private String categoryCode = "";
    private String itemCode = "";
    private String tabCode = "";
    private String jumpUri = "";
    private String jumpPageName = "";
    /**
     * Unlike the other int fields, this one starts at JUMP_PAGE_TYPE_OTHER, so an unset jump page
     * type prints as 5 instead of 0.
     */
    private int jumpPageType = JUMP_PAGE_TYPE_OTHER;
    private String recommendKey = "";
    private String thirdSystem = "";

    public MarketingQosLog() {
        setLogType(61);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }


    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public void setMarketUri(String marketUri) {
        this.marketUri = marketUri;
    }

    public int getMarketPosition() {
        return marketPosition;
    }

    public void setMarketPosition(int marketPosition) {
        this.marketPosition = marketPosition;
    }

    public String getMarketStartTime() {
        return marketStartTime;
    }

    public void setMarketStartTime(String marketStartTime) {
        this.marketStartTime = marketStartTime;
    }

    public String getMarketEndTime() {
        return marketEndTime;
    }

    public void setMarketEndTime(String marketEndTime) {
        this.marketEndTime = marketEndTime;
    }

    public int getMarketExitType() {
        return marketExitType;
    }

    public void setMarketExitType(int marketExitType) {
        this.marketExitType = marketExitType;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * The only getter here that passes its value through StringUtils.safeString; every other
     * getter returns its raw field.
     */
    public String getTabCode() {
        return StringUtils.safeString(tabCode);
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public String getJumpPageName() {
        return jumpPageName;
    }

    public void setJumpPageName(String jumpPageName) {
        this.jumpPageName = jumpPageName;
    }

    public int getJumpPageType() {
        return jumpPageType;
    }

    public void setJumpPageType(int jumpPageType) {
        this.jumpPageType = jumpPageType;
    }

    public String getRecommendKey() {
        return recommendKey;
    }

    public void setRecommendKey(String recommendKey) {
        this.recommendKey = recommendKey;
    }

    public String getThirdSystem() {
        return thirdSystem;
    }

    public void setThirdSystem(String thirdSystem) {
        this.thirdSystem = thirdSystem;
    }

    @Override
    public String toQosLogString() {
        // Six %d slots take the int fields: logType, marketType, sceneType, marketPosition,
        // marketExitType and jumpPageType, in columns 2, 12, 13, 15, 18 and 24. Moving an argument
        // without moving its placeholder can put a String into a %d slot, and String.format then
        // throws IllegalFormatConversionException.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$d|%13$d|%14$s|%15$d|%16$s|%17$s|%18$d|%19$s|%20$s|%21$s|%22$s|%23$s|%24$d|%25$s|%26$s",
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getUserAccount(),
                getTvID(),
                getMarketId(),
                getMarketName(),
                getMarketType(),
                getSceneType(),
                getMarketUri(),
                getMarketPosition(),
                getMarketStartTime(),
                getMarketEndTime(),
                getMarketExitType(),
                getCategoryCode(),
                getItemCode(),
                getTabCode(),
                getJumpUri(),
                getJumpPageName(),
                getJumpPageType(),
                getRecommendKey(),
                getThirdSystem());
        LogUtils.debug("Qos:MarketingQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
