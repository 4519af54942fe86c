/*
 * Picks the start screen at launch from OEM checks, tried in order so the first true one wins. One
 * check opens the GDYD about screen and the next opens the GDYD main screen; otherwise an implicit
 * diagnosis intent is sent.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.setting.gdyd.GDYDAboutActivity;
import com.lanvezo.ott.setting.gdyd.GDYDMainActivity;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class MainActivity extends BesTVBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        if (OemUtils.isJsdx()) {
            Intent settingIntent = new Intent(this, GDYDAboutActivity.class);
            uiutils.startActivitySafely(this, settingIntent);
            // Finishing after the hand-off takes this activity off the back stack. The fallback
            // branch does not finish, so this activity stays beneath the diagnosis screen.
            finish();
        } else if (OemUtils.isGdyd()) {
            Intent intent = new Intent(this, GDYDMainActivity.class);
            uiutils.startActivitySafely(this, intent);
            finish();
        } else {
            Intent diagnosisIntent = new Intent();
            diagnosisIntent.setAction("bestv.ott.action.diagnosis");
            uiutils.startActivitySafely(this, diagnosisIntent);
        }
    }
}
