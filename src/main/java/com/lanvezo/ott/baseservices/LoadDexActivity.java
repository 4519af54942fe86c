/*
 * Shows a loading layout while DexDaemonService.mNeedWait is true and finishes at create, start,
 * restart or stop once it is false. The flag is checked only in these lifecycle callbacks, never
 * on a timer. Back presses are swallowed, so the screen stays until the flag clears.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.os.Bundle;

import com.lanvezo.ott.utils.LogUtils;

public class LoadDexActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onCreate");
        // Checked before setContentView, so the layout is never inflated when no install is
        // pending.
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self1");
            finish();
            return;
        }

        //show load animation
        setContentView(R.layout.activity_load_dex);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onRestart");
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self2");
            finish();
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.showLog("LoadDexActivity", "LoadDexActivity onStart");
        if (!DexDaemonService.mNeedWait) {
            LogUtils.showLog("LoadDexActivity", "finish self3");
            finish();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!DexDaemonService.mNeedWait) {
            LogUtils.debug("LoadDexActivity", "finish self2");
            finish();
            return;
        }
    }

    /**
     * The empty override keeps Back from closing the loading screen.
     */
    @Override
    public void onBackPressed() {

    }
}
