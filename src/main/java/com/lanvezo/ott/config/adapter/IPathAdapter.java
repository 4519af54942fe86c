/*
 * Implementations supply one path string for each kind of file; this interface says nothing about
 * format or existence.
 */
package com.lanvezo.ott.config.adapter;

/**
 * Where the configuration, upgrade, image, data, power-on and loading files live.
 */
public interface IPathAdapter {
    String getConfigPath();

    String getUpgradePath();

    String getImagePath();

    String getDataPath();

    String getPowerOnPath();

    String getLoadingPath();
}
