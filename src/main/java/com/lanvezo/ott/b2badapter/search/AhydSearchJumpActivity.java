/*
 * A trampoline activity that turns a search suggestion's query string into an activity launch and
 * then closes itself. It handles both a first launch and a reused instance.
 */
package com.lanvezo.ott.b2badapter.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class AhydSearchJumpActivity extends Activity {

    private static final String TAG = "AhydSearchJumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            String uri = intent.getStringExtra(SearchManager.QUERY);
            if (uri != null) {
                LogUtils.debug(TAG, "uri = " + uri);
                // "action:param"
                String[] params = uri.split(":");

                Intent gotoApp = new Intent(params[0]);
                if (params.length > 1) {
                    gotoApp.putExtra("param", params[1]);
                }
                gotoApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uiutils.startActivitySafely(AhydSearchJumpActivity.this, gotoApp);
            }
        }
        // The activity finishes even when there is no intent or query, so it never stays on
        // screen.
        finish();
    }
}
