/*
 * Data object carrying a connection type and Wi-Fi level for network events.
 */
package com.lanvezo.ott.rn.launcher.param;

public class NetworkParamInfo {
    public String connectType;
    public int wifiLevel;

    public NetworkParamInfo(String connectType, int wifiLevel) {
        this.connectType = connectType;
        this.wifiLevel = wifiLevel;
    }
}
