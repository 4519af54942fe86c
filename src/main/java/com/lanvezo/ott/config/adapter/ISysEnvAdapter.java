/*
 * Each getter returns one identity or environment value as a string. No parsing or checking
 * happens here, so the format is whatever the implementation returns.
 */
package com.lanvezo.ott.config.adapter;

/**
 * The box's identity and system environment as one OEM reports it.
 */
public interface ISysEnvAdapter {
    String getSN();

    String getTerminalType();

    String getFirmwareVersion();

    String getMac();

    String getIPAddress();

    String getBIPAddress();

    String getOEMName();

    String getStbID();

    String getOSVersion();

    String getGdSN();

    String getProductModel();

    String getConfigSwitch();

    String getCpCode();
}
