/*
 * Extends IBase with system configuration, a lite-mode flag and a target OEM string.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.config.SysConfig;

public interface IConfig extends IBase {
    SysConfig getSysConfig();
    boolean isInsideLiteMode();
    String getTargetOEM();
}
