/*
 * Callbacks for upgrade progress: downloaded result, APK progress as progress out of total,
 * completion state and errors.
 */
package com.lanvezo.inside.upgrade.manager;

import com.lanvezo.ott.beans.BesTVResult;

public interface IUpgradeListener {
    void onUpgradeDownloaded(BesTVResult result);

    /**
     * update progress
     *
     * @param progress
     * @param total
     */
    void onUpgradeApkUpdate(int progress, int total);

    void onUpgradeApkComplete(int state);

    void onUpgradeError(int state, BesTVResult result);
}
