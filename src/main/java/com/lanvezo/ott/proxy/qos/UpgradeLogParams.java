package com.lanvezo.ott.proxy.qos;

/**
 * Upgrade result log as web and React pages report it (parsed from JSON by WebQosProxy and
 * QosProxyModule). It carries the same fields as the inside upgrade's own UpgradeLogParams (result,
 * apkInfos, oldVersion, newVersion, fileInfo), so the two are one type.
 */
public class UpgradeLogParams extends com.lanvezo.inside.upgrade.qos.UpgradeLogParams {
}
