/*
 * Mutable settings bag for the ad client: accepted banner and video MIME types, how many of each
 * to fetch per request, display durations, cache size and path, network timeout, the event and ad
 * server addresses, and an optional whitelist config. Accessors store and return values exactly as
 * given.
 */
package com.bridenia.sspcm.model;

public class Config {

    //白名单配置
    private WhiteConfig whiteConfig;

    //支持的图片类型
    private String[] bannerMimes;
    //支持的视频类型
    private String[] videoMimes;

    //每次请求广告返回的图片数量
    private int bannerCount = 5;
    //每次请求广告返回的视频数量
    private int videoCount = 5;

    //图片广告展示的时间
    private int bannerDuration = 10;

    //缓存大小
    private int cacheSize;

    //网络请求超时时间
    private int timeOut;

    //广告缓存路径
    private String cachePath;
    //事件上报地址
    private String eventUrl;

    //广告请求服务端地址
    private String adServer;

    //表示CMTile的最小允许展示时长
    private int tileMinDuration=15;
    //表示CMTile的最大允许展示时长
    private int tileMaxDuration=45;

    /**
     * Null until set; there is no default whitelist.
     */
    public WhiteConfig getWhiteConfig() {
        return whiteConfig;
    }

    public void setWhiteConfig(WhiteConfig whiteConfig) {
        this.whiteConfig = whiteConfig;
    }

    public String[] getBannerMimes() {
        return bannerMimes;
    }

    public void setBannerMimes(String[] bannerMimes) {
        this.bannerMimes = bannerMimes;
    }

    public String[] getVideoMimes() {
        return videoMimes;
    }

    public void setVideoMimes(String[] videoMimes) {
        this.videoMimes = videoMimes;
    }

    /**
     * Defaults to 5 per request, as does the video count.
     */
    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Defaults to 10; the unit is not fixed by this class.
     */
    public int getBannerDuration() {
        return bannerDuration;
    }

    public void setBannerDuration(int bannerDuration) {
        this.bannerDuration = bannerDuration;
    }

    /**
     * Cache size and timeout start at 0 unless set, because Java int fields default to zero.
     */
    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The cache path, event URL and ad server address all start as null.
     */
    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public String getAdServer() {
        return adServer;
    }

    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    /**
     * The tile display window defaults to 15 minimum and 45 maximum. Each end is set on its own,
     * so keeping min at or below max is up to the caller.
     */
    public int getTileMaxDuration() {
        return tileMaxDuration;
    }

    public void setTileMaxDuration(int tileMaxDuration) {
        this.tileMaxDuration = tileMaxDuration;
    }

    public int getTileMinDuration() {
        return tileMinDuration;
    }

    public void setTileMinDuration(int tileMinDuration) {
        this.tileMinDuration = tileMinDuration;
    }
}
