/*
 * Singleton that reads a module switch from AuthenProxy's local service settings by service code
 * and compares it with one given value. isSwitchValueOpen is true unless the stored value equals
 * closeValue, and isSwitchValueClose is true unless it equals openValue. A missing or unexpected
 * value therefore counts as both: with a stored "2", checking against "0" reports open and
 * checking against "1" reports closed.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

public enum SwitchUtil {
    INSTACE;
    public static final String DEFAULT_ONE_VALUE = "1";
    public static final String DEFAULT_ZERO_VALUE = "0";

    /**
     * 确定此开关的值是否是open状态
     * @param closeValue false开关的值
     * @return 此开关是否打开了
     */
    public boolean isSwitchValueOpen(String serviceCode,String closeValue){
        boolean isOpen = true;
        AuthenProxy proxy = AuthenProxy.getInstance();
        String swichValue = proxy.getLocalModuleService(serviceCode);
        LogUtils.debug("ModuleSwitchUtil", "isSwitchValueOpen  swichValue:" + swichValue);
        // closeValue must not be null; a null stored value just fails equals, so the switch reads
        // as open.
        if(closeValue.equals(swichValue)){
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * 确定此开关的值是否是close关闭状态
     * @param openValue true开关的值
     * @return 此开关是否关闭了
     */
    public boolean isSwitchValueClose(String serviceCode,String openValue){
        boolean isclose = true;
        AuthenProxy proxy = AuthenProxy.getInstance();
        String swichValue =  proxy.getLocalModuleService(serviceCode);
        LogUtils.debug("ModuleSwitchUtil", "isSwitchValueClose  swichValue:" + swichValue);
        // openValue must not be null for the same reason; a null stored value makes this method
        // report closed.
        if(openValue.equals(swichValue)){
            isclose = false;
        }
        return isclose;
    }
}
