/*
 * Captures a click on a content position (log type 20) and renders it as one pipe-separated line
 * of 37 fields, sent under POLICY_SEND_NOW. Callers fill in position, tab, item, guide and
 * recommendation details through setters. toQosLogString then writes the inherited header fields
 * followed by these values in a fixed order, with the TV ID placed between markImages and recId,
 * and copies the line to the debug log. Every string field starts as empty text. Two accessors
 * change values on the way in or out: setItemUri rewrites pipes, and getGuideItemType turns null
 * into empty text.
 */
package com.lanvezo.ott.qos.logs;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 版位点击日志（20）
 */
public class PositionClickQosLog extends BaseQosLog {

    //位置代码
    private String positionCode = "";
    //点击项所在导航项索引
    private String tabIndex = "";
    //点击项位置索引
    private String itemIndex = "";

    //点击项类型定义，参见：呼出入口类型 - 页面一级ID关系表
    private int itemType;
    //点击项名称
    private String itemName = "";
    //点击项URI
    private String itemUri = "";
    //App版本
    private String appVersion = "";
    //EPG内容版本
    private String epgVersion = "";
    //栏目代码。South API findColumn请求时返回的Code，用于记录当前Tab对应的代码
    private String globalNavigatorCode = "";
    //导航项Tab类型。同导视图的板块ID
    private String tabType = "";
    //导视图板块名称 。同导视图的名称，板块中文名称，如:原创推荐、分类列表等
    private String navigationBarTitle = "";
    //View行列数。例如，1*3（即1行3列）、2*1
    private String pageRowColCount = "";

    //页面ID
    private String pageCode = "";


    //当前推荐位所在父级推荐位的推荐位代码positionCode（如果当前推荐位为子推荐位时该字段有值）
    private String pagePosition = "";
    //推荐项类型
    /*  URI（只包含APK/H5）：进应用
        Sport：进体育Activity
        DSF：点电视剧（单集）
        DSX：点电视剧（选集）
        LB：栏目页
        SB：节目单
    	BL：播放列表
        HO：首页
        SO：搜索页
        MI：我的页面
        OD：orderbox
        GD：guidebox
        ZB：直播频道
        EV：活动
        VV:视频
        DX：选集
        ZBUCT ： 联通直播页面*/
    private String showType = "";
    //导视图KEY，对应于Guilde接口中遍历的Block.key，值为：positionCode+floorCode+窗口列数+窗口行数。若没有对应与导视图的，则此字段为空
    private String guideItemCode = "";
    //导视图项。对应于 Guide接口中遍历的BlockItem.BlockItemCode，若没有对应导视图的，则此字段为空
    private String guideCategoryCode = "";
    //导视图项类型。对应于 Guide接口中遍历的BlockItem.BlockItemType，若没有对应导视图的，则此字段为空
    private String guideItemType = "";
    //点击项ID:AMS返回的窗口配置中的value
    private String linkValueCode = "";
    //导航项Tab索引
    private String linkCategoryCode = "";

    /**
     * Written unchanged as field 29, directly before the TV ID.
     */
    private String markImages = "";

    /**
     * Written as field 31, directly after the TV ID.
     */
    private String recId = "";

    //地板ID
    private String floorCode = "";
    //场景推荐ID（区分一个推荐的大场景）
    private String sceneCode = "";
    /**
     * Written as field 34, between sceneCode and strategyId.
     */
    private String recTransNo = "";
    //UI推荐ID（区别不同推荐的位置）
    private String strategyId = "";
    //召回ID（区别召回策略，CF,CB,mainBand,标签等）
    private String retrieveId = "";
    //实验ID
    private String expId = "";

    /**
     * Log type 20 and POLICY_SEND_NOW are set here. itemType has no initializer and is written as
     * 0 until it is set.
     */
    public PositionClickQosLog() {
        setLogType(20);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Formatted with %d as field 12.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUri() {
        return itemUri;
    }

    public void setItemUri(String itemUri) {
        // Null or empty input is ignored and the previous value (initially empty text) is kept, so
        // a later empty call does not erase a URI already set.
        if (!TextUtils.isEmpty(itemUri)) {
            this.itemUri = itemUri.replace('|', ';');
        }
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public void setEpgVersion(String epgVersion) {
        this.epgVersion = epgVersion;
    }

    public String getEpgVersion() {
        return epgVersion;
    }

    public void setGlobalNavigatorCode(String globalNavigatorCode) {
        this.globalNavigatorCode = globalNavigatorCode;
    }

    public String getGlobalNavigatorCode() {
        return globalNavigatorCode;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getTabType() {
        return tabType;
    }

    public void setNavigationBarTitle(String navigationBarTitle) {
        this.navigationBarTitle = navigationBarTitle;
    }

    public String getNavigationBarTitle() {
        return navigationBarTitle;
    }

    public void setPageRowColCount(String pageRowColCount) {
        this.pageRowColCount = pageRowColCount;
    }

    public String getPageRowColCount() {
        return pageRowColCount;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPagePosition(String pagePosition) {
        this.pagePosition = pagePosition;
    }

    public String getPagePosition() {
        return pagePosition;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowType() {
        return showType;
    }

    public void setGuideItemCode(String guideItemCode) {
        this.guideItemCode = guideItemCode;
    }

    public String getGuideItemCode() {
        return guideItemCode;
    }

    public void setGuideCategoryCode(String guideCategoryCode) {
        this.guideCategoryCode = guideCategoryCode;
    }

    public String getGuideCategoryCode() {
        return guideCategoryCode;
    }

    public void setGuideItemType(String guideItemType) {
        this.guideItemType = guideItemType;
    }

    public String getGuideItemType() {
        // A null from setGuideItemType would print as the text null through %s; here it becomes
        // empty text, leaving field 26 blank.
        return guideItemType == null ? "" : guideItemType;
    }

    public void setLinkValueCode(String linkValueCode) {
        this.linkValueCode = linkValueCode;
    }

    public String getLinkValueCode() {
        return linkValueCode;
    }

    public void setLinkCategoryCode(String linkCategoryCode) {
        this.linkCategoryCode = linkCategoryCode;
    }

    public String getLinkCategoryCode() {
        return linkCategoryCode;
    }

    public void setMarkImages(String markImages) {
        this.markImages = markImages;
    }

    public String getMarkImages() {
        return markImages;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getRecTransNo() {
        return recTransNo;
    }

    public void setRecTransNo(String recTransNo) {
        this.recTransNo = recTransNo;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    @Override
    public String toQosLogString() {
        // Only %2$d and %12$d are numeric (logType and itemType); the other 35 slots use %s. Of
        // the string getters, only getGuideItemType turns null into empty text.
        String qosLog = String.format(
                "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$d|%13$s|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s|%27$s|%28$s|%29$s|%30$s|%31$s|%32$s|%33$s|%34$s|%35$s|%36$s|%37$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getOsProfile(), getTerminalType(), getUserAccount(), getPositionCode(),
                getTabIndex(), getItemIndex(), getItemType(), getItemName(), getItemUri(),
                getAppVersion(), getEpgVersion(), getGlobalNavigatorCode(), getTabType(),
                getNavigationBarTitle(), getPageRowColCount(), getPageCode(),
                getPagePosition(), getShowType(), getGuideItemCode(), getGuideCategoryCode(),
                getGuideItemType(), getLinkValueCode(), getLinkCategoryCode(),
                getMarkImages(), getTvID(),
                getRecId(), getFloorCode(), getSceneCode(), getRecTransNo(),
                getStrategyId(), getRetrieveId(), getExpId()
        );
        // Copies the finished line to the debug log under the tag Qos:PositionClickQosLog before
        // it is returned.
        LogUtils.debug("Qos:" + PositionClickQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }


}
