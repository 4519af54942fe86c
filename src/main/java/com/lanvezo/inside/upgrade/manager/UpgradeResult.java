/*
 * Outcome of an upgrade query: local patch paths, saved response file, checkUpgradeOsInfo status,
 * upgrade mode and the server's Upgrade.
 */
package com.lanvezo.inside.upgrade.manager;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;

/**
 * 升级操作的结果
 */
public class UpgradeResult {
    public String upgradePatchFile = ""; //升级补丁文件
    public String upgradePatchTempFile = ""; //升级补丁临时文件
    public String upgradeJsonFile = ""; //升级补丁json文件
    
    public int upgradeStatus = 0; //状态
    public int upgradeMode = 0; //升级模式
    public Upgrade upgrade = null;

}
