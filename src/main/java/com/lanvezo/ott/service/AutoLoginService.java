/*
 * IntentService that logs in by calling AuthenManager.load on its worker thread for each intent
 * received, ignoring the intent's contents. Any Throwable is printed rather than rethrown.
 */
package com.lanvezo.ott.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 执行登录相关工作
 * 
 */
public class AutoLoginService extends IntentService {

    private final String TAG = "AutoLoginService";

    public AutoLoginService() {
        super("AutoLoginService");
    }

    @Override
    public void onCreate() {
        // Sets the authentication OttContext before the superclass setup, so it is in place before
        // any intent is handled.
        OttContext.getInstance().init(getApplicationContext());

        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            LogUtils.debug("AutoLoginService", "run login");

            // Null first argument and a 30-second timeout, given in milliseconds.
            AuthenManager.getInstance().load(
                null, 30 * 1000
            );

            LogUtils.debug("AutoLoginService", "end run login");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
