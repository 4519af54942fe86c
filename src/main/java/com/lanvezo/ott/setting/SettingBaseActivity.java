/*
 * Gives settings screens a shared home-key reaction. A watcher started in onCreate reports key
 * presses: a short press runs onHomeKeyPressed, which finishes the activity by default, and a long
 * press only logs. Subclasses override onHomeKeyPressed to change this, and onDestroy stops the
 * watcher.
 */
package com.lanvezo.ott.setting;

import android.os.Bundle;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class SettingBaseActivity extends BesTVBaseActivity {

    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("SettingBaseActivity", "onHomePressed ");
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("SettingBaseActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * Override point. Since the finish() call lives here, a subclass that overrides this without
     * calling super stays open after the home key.
     */
    protected void onHomeKeyPressed(){
        LogUtils.debug("SettingBaseActivity", "onHomeKeyPressed enter :"+getLocalClassName());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the watcher before super.onDestroy, pairing with startWatch in onCreate.
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }
}
