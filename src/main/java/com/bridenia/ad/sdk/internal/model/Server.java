/*
 * Holds the three service endpoints (config, event and ad bid) as a process-wide singleton.
 * Server.init picks the debug or release set of URLs, and getInstance hands that object out
 * afterwards.
 */
package com.bridenia.ad.sdk.internal.model;

public class Server {

    private String configUrl;

    private String eventUrl;

    private String adUrl;

    private static Server instance;

    /**
     * Each call builds a new instance and replaces any earlier one, so the last isDebug value
     * decides which endpoint set later callers see.
     */
    public static void init(boolean isDebug) {
        instance = new Server();
        if (isDebug) {
            instance.configUrl = "http://test.adconfig.example/config?platform=partner";
            instance.eventUrl = "http://test.adconfig.example/event";
            instance.adUrl = "http://sandbox.adbid.example/partner_sdk/bid";
        } else {
            instance.configUrl = "http://adconfig.example/config?platform=partner";
            instance.eventUrl = "http://adconfig.example/event";
            instance.adUrl = "http://adbid.example/partner_sdk/bid";
        }
    }

    /**
     * Throws a RuntimeException until init has run at least once; it never creates the instance
     * lazily.
     */
    public static Server getInstance() {
        if (instance == null)
            throw new RuntimeException("请先进行初始化，即调用Server.init()方法！");
        return instance;
    }

    private Server() {

    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
