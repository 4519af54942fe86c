package com.lanvezo.ott.setting.manager;

import com.lanvezo.ott.setting.listener.UpgradeListener;

/**
 * upgrade Interface
 */

public interface UpgradeManager {

    /**
     * Implementations call the listener from background threads, and it must stay set while
     * progress polling runs.
     */
    void setUpgradeListener(UpgradeListener listener);

    /**
     * queryUpgradeStatus
     */
    void queryUpgradeStatus();

    /**
     * get OS Upgrade Version
     */
    String getUpgradeVersion();
    /**
     * get Inside Upgrade Version
     */
     String getInsideUpgradeVersion();

    /**
     * get Upgrade Description
     *
     * @return Description
     */
    String getUpgradeDesc();

    /**
     * install Upgrade Now
     * @param mode install mode
     */
    void installUpgradeNow(int mode);
}
