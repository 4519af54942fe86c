/*
 * Describes one page visit (log type 21) as a set of mutable fields and renders it as a single
 * pipe-separated line of 32 fields. Callers fill the fields through the setters after construction
 * and then call toQosLogString. That method puts the common header values inherited from
 * BaseQosLog first, appends the page fields in a fixed order, and writes the result to the debug
 * log before returning it. Unset string fields default to empty text, and three int fields use -1
 * to mean blank, so the line has the same 32 fields however many were set.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * QoS-页面访问日志(21)
 */
public class PageVisitedQosLog extends BaseQosLog {
    /**
     * 首页
     */
    public static final int PAGE_TYPE_HOME = 1;
    /**
     * 栏目页
     */
    public static final int PAGE_TYPE_EPG = 2;
    /**
     * 节目单
     */
    public static final int PAGE_TYPE_PROGRAMME_DETAIL = 3;
    /**
     * 播放页
     */
    public static final int PAGE_TYPE_PLAY = 4;
    /**
     * 产品列表页
     */
    public static final int PAGE_TYPE_PRODUCT_LIST = 5;
    /**
     * 订购页
     */
    public static final int PAGE_TYPE_ORDER = 6;
    /**
     * 其他
     */
    public static final int PAGE_TYPE_OTHER = 99;
    /**
     * 搜索页
     */
    public static final int PAGE_TYPE_SEARCH = 7;
    /**
     * 录制页
     */
    public static final int PAGE_TYPE_RECORD = 8;

    /**
     * 点播类
     */
    public static final int CONTENT_TYPE_VIDEO = 1;
    /**
     * 专辑类
     */
    public static final int CONTENT_TYPE_ALBUM = 2;
    /**
     * 直播类
     */
    public static final int CONTENT_TYPE_LIVE = 3;
    /**
     * 精选类
     */
    public static final int CONTENT_TYPE_JINGXUAN = 4;
    /**
     * 其他类
     */
    public static final int CONTENT_TYPE_OTHER = 99;

    /**
     * String fields start as empty text, so an unset field prints as nothing between two pipes
     * rather than the word null that %s gives for a null reference.
     */
    private String pageName = "";
    /**
     * Held as text but read and written as an int; the default "99" is the same value as
     * PAGE_TYPE_OTHER, so a visit with no page type set is reported as other.
     */
    private String pageType = "99";
    private String pagePath = "";
    private String contentName = "";
    /**
     * Has no initializer, so an unset content type is written as 0, which matches none of the
     * CONTENT_TYPE_* values.
     */
    private int contentType;
    private String contentCode = "";
    private String contentCategory = "";
    /**
     * Enter and leave times are kept as raw longs and only converted with timeToString when the
     * line is built, into fields 16 and 17.
     */
    private long enterTime;
    private long leaveTime;
    private String appVersion = "";
    /**
     * 页面区域(屏)
     */
    private String pageIndex = "";
    /**
     * 广告／栏目 ID
     */
    private String pageElementID = "";
    /**
     * 广告／栏目 名称
     */
    private String pageElementName = "";
    /**
     * 项目点击类型
     */
    private int elementClickType = -1;
    /**
     * 页面初始化时间：指页面加载到可操作（即用户可以点击）的时间;单位为ms
     */
    private int pageInitTime = -1;

    /**
     * Written unchanged as field 25; the recommendation IDs declared below fill fields 28 to 32 in
     * declaration order.
     */
    private String recId = "";

    /**
     * recom - 推荐； keywords - 关键字查询；category - 分类检索;
     * miniapp - 小应用； drama - 剧集； label - 标签; tabs - 导航；
     * navi - 页面跳转入口；toplist - 排行榜； push - push；
     * icon - 分类入口跳转; placard - 飞线跳转; housead - 应用内广告；
     * adp - 第三方广告；other - 其它; guide - 导视图
     */
    private String pageSource = "";

    /**
     * 值： ［0］详情页返回栏目页、搜索页返回搜索页
     * ［1］详情页跳转新的详情页、栏目页跳转栏目页、搜索页跳转搜索页
     */
    private int pageViewType = -1;
    //场景推荐ID（区分一个推荐的大场景）
    private String sceneId = "";
    //UI推荐ID（区别不同推荐的位置）
    private String strategyId = "";
    //召回ID（区别召回策略，CF,CB,mainBand,标签等）
    private String retrieveId = "";
    //实验ID
    private String expId = "";
    //请求ItemId
    private String reqItemId = "";

    /**
     * Fixes the log type to 21 and the send policy to POLICY_SEND_ON_IDLE before any field is set.
     */
    public PageVisitedQosLog() {
        setLogType(21); // 21-页面访问
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageType() {
        // Parses the stored text back with Integer.valueOf and unboxes it. The field is only ever
        // written by its initializer or by setPageType from Integer.toString, so the parse
        // succeeds; for example, setPageType(4) stores "4" and this returns 4.
        return Integer.valueOf(pageType);
    }

    public void setPageType(int pageType) {
        this.pageType = Integer.toString(pageType);
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageElementID() {
        return pageElementID;
    }

    public void setPageElementID(String pageElementID) {
        this.pageElementID = pageElementID;
    }

    public String getPageElementName() {
        return pageElementName;
    }

    public void setPageElementName(String pageElementName) {
        this.pageElementName = pageElementName;
    }

    public String getElementClickType() {
        // -1 marks the value as not set and renders it as empty text instead of "-1". For example,
        // an unset click type leaves field 22 empty between two pipes, while 3 gives "|3|".
        // getPageInitTime and getPageViewType follow the same rule.
        return elementClickType == -1 ? "" : String.valueOf(this.elementClickType);
    }

    public void setElementClickType(int elementClickType) {
        this.elementClickType = elementClickType;
    }

    public String getPageInitTime() {
        return pageInitTime == -1 ? "" : String.valueOf(this.pageInitTime);
    }

    public void setPageInitTime(int pageInitTime) {
        this.pageInitTime = pageInitTime;
    }

    public String getPageViewType() {
        return pageViewType == -1 ? "" : String.valueOf(this.pageViewType);
    }

    public void setPageViewType(int pageViewType) {
        this.pageViewType = pageViewType;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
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

    public String getReqItemId() {
        return reqItemId;
    }

    public void setReqItemId(String reqItemId) {
        this.reqItemId = reqItemId;
    }

    @Override
    public String toQosLogString() {
        // Each positional index fixes a value's slot in the line, so the pattern and the argument
        // list must change together. %2$d, %10$d and %13$d need ints (logType, pageType,
        // contentType), and every other value goes through %s.
        String qosLog = String.format(
                "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$d|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s|%27$s|%28$s|%29$s|%30$s|%31$s|%32$s",
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(), getOsProfile(),
                getTerminalType(), getUserAccount(), getPageName(), getPageType(),
                getPagePath(), getContentName(), getContentType(), getContentCode(),
                getContentCategory(), timeToString(getEnterTime()), timeToString(getLeaveTime()),
                getAppVersion(), getPageIndex(), getPageElementID(), getPageElementName(),
                getElementClickType(), getPageInitTime(), getTvID(), getRecId(), getPageSource(),
                getPageViewType(), getSceneId(), getStrategyId(), getRetrieveId(), getExpId(), getReqItemId());
        // The finished line, including the user ID and account, is copied to the debug log under
        // the tag Qos:PageVisitedQosLog before it is returned.
        LogUtils.debug("Qos:" + PageVisitedQosLog.class.getSimpleName(),
                "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }

}
