/*
 * Reads the TM_SETTING_UI_FLAG config value once, when the lazily created singleton is built, and
 * keeps it as a bit mask. Each isShow method tests one bit of that mask to decide whether a
 * settings entry is visible.
 */
package com.lanvezo.ott.setting.env;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public class SysEnv {
    private static SysEnv mInstance = null;
    /**
     * -1 has every bit set, so every isShow check returns true until a value is parsed and
     * whenever parsing fails.
     */
    private long SettingUIFlag = -1;

    private SysEnv() {
        loadOptions();
    }

    public static SysEnv getInstance() {
        if (mInstance == null)
            mInstance = new SysEnv();

        return mInstance;
    }

    public boolean isShowPhoneControl() {
        return 0 != (SettingUIFlag & 0x0002);
    }

    public boolean isShowUpgrade() {
        return 0 != (SettingUIFlag & 0x1000);
    }

    public boolean isShowOutputMode() {
        return 0 != (SettingUIFlag & 0x0100);
    }
    public boolean isShowAudioSet() {
        return 0 != (SettingUIFlag & 0x0200);
    }
    public boolean isShowJudgeDisplay() {
        return 0 != (SettingUIFlag & 0x0400);
    }
    public boolean isShowAbout() {
        return 0 != (SettingUIFlag & 0x04000000);
    }
    public boolean isShowStorage() {
        return 0 != (SettingUIFlag & 0x2000);
    }

    private void loadOptions() {
        String settingUIConfig = ConfigProxy.getInstance().getConfigValue("TM_SETTING_UI_FLAG");
        LogUtils.showLog("SysOptions", "loadOptions,settingUIConfig=" + settingUIConfig);
        try {
            // the flag is configured as a hexadecimal bit mask
            SettingUIFlag = Long.parseLong(settingUIConfig.trim(), 16);
        } catch (Exception e) {
            // A null config value fails at trim and a non-hex one fails at parseLong, and both end
            // here. Example: "1302" parses to 0x1302, which turns on phone control (0x0002),
            // output mode (0x0100), audio (0x0200) and upgrade (0x1000) and turns off the other
            // entries.
            SettingUIFlag = -1;
            e.printStackTrace();
        }
        LogUtils.showLog("SysOptions", "loadOptions,SettingUIFlag=" + SettingUIFlag);
    }
}
