/*
 * Plain holder for the parsed JSON file; the public field name matches its JSON key.
 */
package com.lanvezo.ott.proxy.appforward;

import java.util.List;

/**
 * Content of AppForwardConfig.json in the system config path: the list of module jump entries,
 * looked up by AppName in AppForwardUtils.getAppForwardInfo.
 */
public class AppForwardConfig {
    public List<AppForwardInfo> ForwardConfigList;
}
