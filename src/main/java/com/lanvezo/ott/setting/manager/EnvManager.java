/*
 * Decides which settings sections are shown. Network and system settings appear in full mode or
 * when an app forward entry exists for them. The other sections follow flags in the shared system
 * environment, which is fetched once when the instance is built.
 */
package com.lanvezo.ott.setting.manager;

import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.setting.env.SysEnv;
import com.lanvezo.ott.utils.OemUtils;

public class EnvManager {

    // default static instance
    private static EnvManager mEnvManager = null;

    private SysEnv mSysEnv = null;

    /**
     * get the shared instance
     */
    public static EnvManager getInstance() {
        if (mEnvManager == null) {
            mEnvManager = new EnvManager();
        }
        return mEnvManager;
    }

    private EnvManager(){
        mSysEnv = SysEnv.getInstance();
    }

    public boolean hasNetwork(){
        return OemUtils.isFullMode() || AppForwardUtils.getInstance().getAppForwardInfo_NetSetting() !=null;
    }

    public boolean hasSysSetting(){
        return OemUtils.isFullMode() || AppForwardUtils.getInstance().getAppForwardInfo_SysSetting() !=null;
    }

    public boolean hasPlaySetting(){
        // Play settings show if any one of audio, display judging or output mode is enabled.
        return mSysEnv.isShowAudioSet() || mSysEnv.isShowJudgeDisplay() || mSysEnv.isShowOutputMode();
    }

    public boolean hasAccount(){
        // Always shown; no flag is consulted.
        return true;
    }

    public boolean hasMobile(){
        return mSysEnv.isShowPhoneControl();
    }

    public boolean hasStorage(){
        return mSysEnv.isShowStorage();
    }

    public boolean hasUpgrade(){
        return mSysEnv.isShowUpgrade();
    }

    public boolean hasAbout(){
        return mSysEnv.isShowAbout();
    }
}
