/*
 * Top-level config payload: the ip string and a Config object, each null when missing from the
 * JSON.
 */
package com.bridenia.sspcm.model;

/**
 * SDK configuration sent by the config server: the public IP it saw and the config.
 */
public class SdkData {

    private String ip;
    private Config config;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
