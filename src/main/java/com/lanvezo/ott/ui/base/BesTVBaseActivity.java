/*
 * A base activity that ties every screen's lifecycle to shared app services. It forwards lifecycle
 * and user-interaction events to a voice scene, to an optional screen saver and to an optional
 * throttle service looked up through the router. It also records enter and leave times for
 * page-path and visit logging. Subclasses opt in by overriding allowScreenSaver and allowThrottle,
 * both false here. It remembers a "next" URI from the launching intent and forwards to it on
 * finish after Back. In OTT modes 1 and 10 it passes global keys to the number-key utility.
 */
package com.lanvezo.ott.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.ui.control.ActManager;
import com.lanvezo.ott.ui.utils.IThrottle;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;
import com.lanvezo.router.MyRouter;
import com.sw.debug.view.modules.TimerModule;

public class BesTVBaseActivity extends QosBaseActivity implements IThrottle.ThrottleCallback, IVoiceRegisterPersonalTag {


    private static String TAG = "BesTVBaseActivity";

    /**
     * Set only while still empty, so the first non-empty "next" extra received wins.
     */
    private String mNextUri = "";

    public static final String INTENT_KEY_NEXT = "next";

    /**
     * Set by any Back key event, down or up, and never cleared afterwards.
     */
    private boolean mhasPressBack = false;

    /**
     * Static, so that an older instance being destroyed does not clear the throttle callback a
     * newer resumed instance installed.
     */
    private static BesTVBaseActivity sThrottleCallbackOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the end call in onWindowFocusChanged, which runs when the window gains
        // focus.
        TimerModule.Companion.getInstance().begin(this);
        super.onCreate(savedInstanceState);
        disposeIntent(getIntent());
        LogUtils.debug(TAG, "onCreate!", new Object[0]);
        // This must run here, because onStart and onStop use mVoiceScene without a null check.
        initVoice();
        if(allowThrottle() && getThrottle() != null)
            getThrottle().onActivityCreate();

        // Registration with ActManager is undone in onDestroy.
        ActManager.instance().onActivityCreate(this);
    }

    protected long mEnterCurPageTime;
    protected long mLeaveCurPageTime;


    @Override
    protected void onStart() {
        super.onStart();

        // This is reset on every start, including after a restart.
        mEnterCurPageTime = System.currentTimeMillis();

        mVoiceScene.onStart();
        checkToSendPagePathLog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if(allowThrottle() && getThrottle() != null)
            getThrottle().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is forced on each resume, and the orientation is set only when it differs.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // When the stored preference equals 1, the force-upgrade service is started on every
        // resume. Any failure is caught so that resume still completes.
        if(uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0) == 1){
            try {
                Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                uiutils.startInternalService(this, upgradeintent);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        if(allowScreenSaver()){
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityShow(this);
        }

        if(allowThrottle() && getThrottle() != null){
            getThrottle().setCallback(this);
            // The most recently resumed instance becomes the callback owner, replacing any earlier
            // one.
            sThrottleCallbackOwner = this;
            getThrottle().onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        if(allowScreenSaver()){
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onActivityHide(this);
        }

        if(allowThrottle() && getThrottle() != null)
            getThrottle().onActivityPause();

        super.onPause();
    }

    @Override
    protected void onStop() {

        // The leave time is taken before sendPageVisitedQosLog, so an override can compute time on
        // page. For example, entering at 1000 ms and leaving at 61000 ms gives 60000 ms.
        mLeaveCurPageTime = System.currentTimeMillis();

        sendPageVisitedQosLog();
        super.onStop();
        mVoiceScene.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(allowThrottle() && getThrottle() != null) {
            getThrottle().onActivityDestroy();
            // The callback is cleared only by its current owner. If A resumes, then B resumes, and
            // then A is destroyed, B keeps the callback.
            if (sThrottleCallbackOwner == this) {
                getThrottle().setCallback(null);
                sThrottleCallbackOwner = null;
            }
        }

        ActManager.instance().onActivityDestroy(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if(allowScreenSaver()){
            IScreenSaver screenSaver = ScreenSaverProxy.getInstance();
            screenSaver.onUserIntraction();
        }

        if(allowThrottle() && getThrottle() != null)
            getThrottle().onUserIntraction();
    }

    /**
     * Subclasses return true to report show, hide and interaction events to the screen saver.
     */
    public boolean allowScreenSaver(){
        return false;
    }

    /**
     * An empty hook called from onStop after mLeaveCurPageTime is set.
     */
    protected void sendPageVisitedQosLog(){

    }

    private void initVoice() {
        mVoiceScene = VoiceSceneBuilder.INSTANCE.getVoiceInstancs();
        mVoiceScene.init(this,this);
    }

    @Override
    public VoiceTag onRegisterPersonalTags() {
        return null;
    }

    /**
     * Before onCreate has built the voice scene, this call does nothing.
     */
    public void setVoiceDialog(Dialog dialog){
        if(mVoiceScene != null)
            mVoiceScene.setVoiceDialog(dialog);
    }

    private VoiceScene mVoiceScene;

    /**
     * The adapter's proxy is preferred, with the QosManagerProxy singleton as fallback.
     */
    private IQosManagerProxy getQosManagerProxy() {
        IQosManagerProxy qosProxy = AdapterManager.getInstance().getQosManagerProxy();
        if(qosProxy == null){
            qosProxy = QosManagerProxy.getInstance();
        }
        return qosProxy;
    }

    protected void checkToSendPagePathLog(){
        // Only activities whose canonical class name is in the key-page list send a page-path
        // entry.
        String curFullClassName = this.getClass().getCanonicalName();
        if(PagePathLogUtils.isInKeyPageList(curFullClassName)){
            getQosManagerProxy().sendPageVisitedPathStr(
                    PagePathLogUtils.getFormatEnterTimeSec(mEnterCurScreenTime), curFullClassName);
        }
    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        // A new intent only fills mNextUri if no URI was stored earlier.
        disposeIntent(it);

        if(allowThrottle() && getThrottle() != null)
            getThrottle().onActivityNewIntent();
    }


    /**
     * Any failure while reading the extra, such as a null intent, is caught and printed.
     */
    private void disposeIntent(Intent it){
        try {
            if(TextUtils.isEmpty(mNextUri))
                mNextUri = it.getStringExtra(INTENT_KEY_NEXT);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The flag is recorded before normal dispatch, so finish can tell whether Back was
        // pressed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            mhasPressBack = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void ProcessGlobalKey(KeyEvent event) {
        // Modes other than 1 and 10 ignore global keys here.
        int mode = ConfigProxy.getInstance().getOTTMode();
        if (mode == 1||mode == 10) {
            NewBesTVKeyUtil.getInstance(getApplicationContext()).ProcessKey(event);
        }
    }

    @Override
    public void finish() {
        try {
            // Forwarding needs both a stored URI and an earlier Back key. Errors are caught so
            // that super.finish always runs.
            if (!TextUtils.isEmpty(mNextUri)&&mhasPressBack) {
                uiutils.uriForward(this, mNextUri);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public boolean allowThrottle(){
        return false;
    }


    public IThrottle getThrottle(){
        // The service is looked up by route path on each call, and the result may be null.
        return (IThrottle) MyRouter.getInstance().navigation("/service/throttle");
    }

    @Override
    public Activity getAttach() {
        return this;
    }

    @Override
    public boolean canShowDialog() {
        return false;
    }

    @Override
    public void stopPlay() {
        //do nothing
    }

    @Override
    public void resumePlay() {
        //do nothing
    }

    /**
     * The default is -1. Subclasses override this to set a limit.
     */
    public int allowMaxCount() {
        return -1;
    }

    @Override
    public int getThrottleIntervalMin(){
        return 0;
    }

    /**
     * Example with default "30": " 15 " gives 15; an empty string or "0" gives 30; "abc" fails to
     * parse, is logged and gives 30. The default must itself be numeric, or valueOf throws.
     */
    public int getThrottleIntervalMinByKey(String key,String defaultValue){
        int ret = Integer.valueOf(defaultValue);
        String value = AuthenProxy.getInstance().getLocalModuleService(key);
        if(!TextUtils.isEmpty(value) && !"0".equals(value)){
            try{
                ret = Integer.parseInt(value.trim());
            }catch (Exception e){
                LogUtils.error(TAG, "getThrottleIntervalMinByKey,key="+key+",failed !!!");
                e.printStackTrace();
            }
        }

        LogUtils.debug(TAG, "throttleInterval = " + ret);
        return ret;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The timer end is called each time the window gains focus, not only the first time.
        if(hasFocus){
            TimerModule.Companion.getInstance().end(this);
        }
    }
}
