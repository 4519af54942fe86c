/*
 * Callbacks an upgrade manager raises as it checks for, downloads, finishes or fails an upgrade.
 */
package com.lanvezo.ott.setting.listener;

/**
 * CountProgress Listener
 */
public interface UpgradeListener {

    void onUpgradeDownloadStart();

    void onUpgradeDownloadUpdate(int progress);

    void onUpgradeDownloadComplete();

    void onNoUpgradeEvent();
    void onUpgradeError();
}
