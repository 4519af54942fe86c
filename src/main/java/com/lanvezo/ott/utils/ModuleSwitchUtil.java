/*
 * Caches one flag saying whether performance monitoring is on, read from AuthenProxy's local
 * module setting TM_PERFORMANCE_SWITCH.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

public enum ModuleSwitchUtil {
    INSTANCE;

    private boolean mIsOpenPerformance = false;
    private boolean mIsInit = false;

    public void init() {
        mIsOpenPerformance = isSwitchPerformanceValue();
    }

    public boolean isSwitchPerformanceValue() {
        boolean isOpen = false;
        String swichValue = AuthenProxy.getInstance().getLocalModuleService("TM_PERFORMANCE_SWITCH");
        LogUtils.debug("ModuleSwitchUtil", "isSwitchPerformanceValue  swichValue:" + swichValue, new Object[0]);
        // Only "1" opens the switch; null or any other value keeps it off.
        if ("1".equals(swichValue)) {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * Returns false until init has run, and does not see later changes to the setting until init
     * runs again.
     */
    public boolean getIsOpenPerformance() {
        return mIsOpenPerformance;
    }

}
