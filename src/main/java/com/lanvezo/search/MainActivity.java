/*
 * Forwards straight to the search screen by starting the bestv.ott.action.search intent action,
 * then closes, so this activity is only an entry point.
 */
package com.lanvezo.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.uiutils;

public class MainActivity extends BesTVBaseActivity {

    static private String TAG = "MainActivity";
    static private String OTT_SEARCH_ACTION = "bestv.ott.action.search";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSearchActivity();
    }

    private void startSearchActivity() {
        try {
            Log.d(TAG, "start searchActivity to compatible with 2.6 ");
            Intent intent = new Intent(OTT_SEARCH_ACTION);
            // The intent is sent in a new task, and the launch goes through
            // uiutils.startActivitySafely.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            uiutils.startActivitySafely(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so this activity closes even when starting the search screen
            // throws.
            finish();
        }
    }
}
