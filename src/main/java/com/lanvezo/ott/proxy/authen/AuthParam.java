/*
 * Carries the inputs of one authorization request as a mutable bean. The constructor fills
 * defaults, callers overwrite fields through setters, and readers pull them back through getters.
 * No method checks or converts a value, so codes such as bizType, serviceType, authType and
 * orderType reach their readers exactly as set. Lists are held by reference, and fields without a
 * default stay null until set.
 */
package com.lanvezo.ott.proxy.authen;

import java.util.Date;
import java.util.List;

public class AuthParam {
    //业务类型，1：媒资，3：电视台频道，5：电台频道, 7:时移回看,8：应用
    private int bizType;

    //媒资服务：子类型：普通节目（1），节目集（2），系列（频道），栏目（4），Set（5）
    //电视台频道：(0)  电台频道：(0);  应用服务：1：套餐，0：单点应用
    private int itemType;

    /**
     * The constructor sets this to an empty string, as it does clipCode, productCode,
     * serviceCodes, categoryCode and itemName, so these read as "" rather than null unless a
     * caller passes null to the setter.
     */
    private String itemCode;
    private String clipCode;
    //服务类型，1：媒资，3：电视台频道，5：电台频道, 7:时移回看,8：应用
    private int serviceType;
    /**
     * startTime and endTime get no default and stay null until set, so readers must handle an
     * unset time range.
     */
    private Date startTime;
    private Date endTime;
    private String productCode;
    private String serviceCodes;
    private String categoryCode;
    /**
     * Stays null until set, and the setter stores the caller's list itself, so later changes to
     * that list show through the getter.
     */
    private List<String> itemCodes;
    //0：播放鉴权，1：定购鉴权，2：定购并鉴权
    private int authType;
    private int bitrate;
    //点播订购:SVOD,EPP(多集),VPP(多视角),SPP（星级),TPP(时段),DOW(一周七天),DODM(1号月末)
    private String orderType;
    private String itemName;
    /**
     * A boxed Integer: the field initializer and the constructor both give 1, but the setter
     * accepts null, and a reader that unboxes a null into an int gets a NullPointerException.
     */
    private Integer supportHLS = 1;
    //鉴权结果是否带过期订单的标识
    private int includeExpireOrder;
    /**
     * This field and every field below it start as null and get no constructor default, so readers
     * must treat null as not supplied.
     */
    private String appCode = null;
    private String categoryName = null;
    //App 平台提供的播放参数,服务器播放模式时，需要原样传递给鉴权服务器
    private String appPlayProfile = null;
    private String orderedUri = null;
    private List<String> productCodes = null;
    private String inputPlayUrl = null;
    private List<String> inputPlayUrls = null;
    private String productListStr = null;
    private String actorName = null;
    private String directorName = null;
    private String programmeDesc = null;
    private String paramStr = null;
    private String episodeCode = null;
    private String extParamStr = null;

    /**
     * Defaults describe a playback authorization (authType 0) of an ordinary media item: business
     * type, item type and service type all 1, order type SVOD, and no expired orders in the
     * result.
     */
    public AuthParam(){
        this.bizType = 1;
        this.itemType = 1;
        this.itemCode = "";
        this.clipCode = "";
        this.serviceType = 1;
        this.productCode = "";
        this.serviceCodes = "";
        this.categoryCode = "";
        this.authType = 0;
        // A bitrate of 700 applies whenever no caller sets one.
        this.bitrate = 700;
        this.orderType = "SVOD";
        this.itemName = "";
        this.bizType = 1;
        this.supportHLS = 1;
        this.includeExpireOrder = 0;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getClipCode() {
        return clipCode;
    }

    public void setClipCode(String clipCode) {
        this.clipCode = clipCode;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getServiceCodes() {
        return serviceCodes;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<String> getItemCodes() {
        return itemCodes;
    }

    public void setItemCodes(List<String> itemCodes) {
        this.itemCodes = itemCodes;
    }

    public Integer getSupportHLS() {
        return supportHLS;
    }

    public void setSupportHLS(Integer supportHLS) {
        this.supportHLS = supportHLS;
    }

    public int getIncludeExpireOrder() {
        return includeExpireOrder;
    }

    public void setIncludeExpireOrder(int includeExpireOrder) {
        this.includeExpireOrder = includeExpireOrder;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAppPlayProfile() {
        return appPlayProfile;
    }

    public void setAppPlayProfile(String appPlayProfile) {
        this.appPlayProfile = appPlayProfile;
    }

    public String getOrderedUri() {
        return orderedUri;
    }

    public void setOrderedUri(String uri) {
        this.orderedUri = uri;
    }

    public List<String> getProductCodes() {
        return productCodes;
    }

    /**
     * Like itemCodes, productCodes and inputPlayUrls keep the passed list itself rather than a
     * copy made here.
     */
    public void setProductCodes(List<String> productCodes) {
        this.productCodes = productCodes;
    }

    public String getInputPlayUrl() {
        return inputPlayUrl;
    }

    public void setInputPlayUrl(String inputPlayUrl) {
        this.inputPlayUrl = inputPlayUrl;
    }

    public List<String> getInputPlayUrls() {
        return inputPlayUrls;
    }

    public void setInputPlayUrls(List<String> inputPlayUrls) {
        this.inputPlayUrls = inputPlayUrls;
    }

    public String getProductListStr() {
        return productListStr;
    }

    public void setProductListStr(String value) {
        productListStr = value;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actor) {
        actorName = actor;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String director) {
        directorName = director;
    }

    public String getProgrammeDesc() {
        return programmeDesc;
    }

    public void setProgrammeDesc(String desc) {
        programmeDesc = desc;
    }

    public String getParamStr() {
        return paramStr;
    }

    /**
     * paramStr and extParamStr are stored exactly as given; nothing in this class parses or splits
     * them.
     */
    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    public String getEpisodeCode() {
        return episodeCode;
    }

    public void setEpisodeCode(String episodeCode) {
        this.episodeCode = episodeCode;
    }

    public String getExtParamStr() {
        return extParamStr;
    }

    public void setExtParamStr(String extParamStr) {
        this.extParamStr = extParamStr;
    }
}
