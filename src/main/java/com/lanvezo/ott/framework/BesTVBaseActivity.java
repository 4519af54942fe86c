package com.lanvezo.ott.framework;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.VoiceScene;

public class BesTVBaseActivity extends QosBaseActivity
{
    private static String TAG = "BesTVBaseActivity";
    public static final String INTENT_KEY_NEXT = "next";
    protected long mEnterCurPageTime;
    protected long mLeaveCurPageTime;
    private String mNextUri = "";
    private VoiceScene mVoiceScene;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposeIntent(getIntent());
       
        LogUtils.debug(TAG, "onCreate!", new Object[0]);
        initVoice();
    }

    /**
     * Keeps the first "next" URI that is not empty. Later intents do not replace it once it is
     * set.
     */
    private void disposeIntent(Intent it) {
        try {
            if (TextUtils.isEmpty(mNextUri))
                mNextUri = it.getStringExtra(INTENT_KEY_NEXT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	mEnterCurPageTime = System.currentTimeMillis();
        // mVoiceScene is set in onCreate through initVoice, so it must never be null by onStart.
        mVoiceScene.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on every resume. The check avoids calling setRequestedOrientation when
        // nothing would change.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When the shared preference insideUpgradeMode is 1, every resume starts the
        // forced-upgrade service. A failure to start it is logged and ignored.
        if (uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0) == 1) {
            try {
                Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                startService(upgradeintent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (allowScreenSaver()) {
				IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
				screenSaver.onActivityShow(this);
        }
    }

    @Override
    protected void onPause() {
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityHide(this);
        }
        super.onPause();
    }
    
    @Override
    protected void onStop() {
    	// Records the leave time before the QoS log hook runs, so subclasses can read both page
    	// times.
    	mLeaveCurPageTime = System.currentTimeMillis();
    	sendPageVisitedQosLog();
        super.onStop();
        mVoiceScene.onStop();
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        if (allowScreenSaver()) {
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onUserIntraction();
        }
    }

    /**
     * 判断是否需要激活屏保机制. 如果子类需要激活屏保机制，需要重写该方法.
     */
    public boolean allowScreenSaver() {
        return false;
    }
    
    /**
     * 当前activity需要发送页面访问日志的重写该方法.
     */
    public void sendPageVisitedQosLog() {
    }


    private void initVoice() {
        mVoiceScene = VoiceSceneBuilder.INSTANCE.getVoiceInstancs();
        mVoiceScene.init(this, null);
    }

    public void setVoiceDialog(Dialog dialog) {
        if(mVoiceScene != null) {
            mVoiceScene.setVoiceDialog(dialog);
        }
    }

    private boolean mhasPressBack = false;

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        disposeIntent(it);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Set on both key down and key up, and never reset. Once back has been pressed, every
        // later finish forwards to the next URI.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mhasPressBack = true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void finish() {
        try {
            // Forwards to the next URI only if one was given and finish follows a back press.
            // Errors are swallowed so super.finish always runs.
            if (!TextUtils.isEmpty(mNextUri) && mhasPressBack)
                uiutils.uriForward(this, mNextUri);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }

        super.finish();
    }
}
