/*
 * Starts installing the APK whose path arrives in the launching intent, then closes once the user
 * comes back or presses Home. onCreate starts a Home-key watcher and calls init. init finishes at
 * once on an empty path; otherwise it hands the path to YdjdApkMgr on YDJD devices, or to an
 * install broadcast. After a pause, the next onResume starts the force-upgrade service when the
 * mode is 1, then finishes, and onDestroy stops the watcher.
 */
package com.lanvezo.inside.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.ydjd.YdjdApkMgr;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtilBuilder;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class UpgradeActivity extends Activity {

    private boolean mWaitingInstallResult = false;

    /**
     * Stays -1 when the intent lacks the upgrade_mode extra; only the value 1 changes what
     * onResume does.
     */
    private int mUpgradeMode = -1;

    HomeKeyWatcher mHomeWatcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968709);

        mHomeWatcher = new HomeKeyWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                UpgradeActivity.this.finish();
            }
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        init();
    }

    private void init() {
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("path");
        mUpgradeMode = intent.getIntExtra("upgrade_mode", -1);

        if (TextUtils.isEmpty(filePath)) {
            finish();
        } else {
            if (OemUtils.isYDJD()) {
                YdjdApkMgr.getInstance().installApk(filePath);
            } else {
                DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs().installApkByBroadcast(this, filePath);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause sets this flag, for example when the installer comes to the front, and nothing
        // clears it. The onResume right after onCreate still sees false, so only a later return
        // finishes the activity.
        mWaitingInstallResult = true;
    }

    protected void onResume() {
        super.onResume();
        if (mWaitingInstallResult) {
            if (mUpgradeMode == 1) {
                Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                uiutils.startInternalService(this, intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }
}
