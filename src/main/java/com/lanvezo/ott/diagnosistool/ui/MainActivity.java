/*
 * Diagnosis screen that, on creation, first checks whether the log-recording service is running.
 * If it is, the activity asks that service to finish and never inflates its layout. Otherwise it
 * builds the layout, fills eight text views once with device and user details from the config and
 * authentication proxies, and wires four buttons. The buttons clear caches, start log recording
 * and return to the launcher, open network diagnosis, or record and upload logs. A lazily built
 * focus-animation helper is shared by the focus callback and onResume, and the activity finishes
 * itself whenever it stops.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.diagnosistool.cache.CacheWorker;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

public class MainActivity extends BesTVBaseActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private TextView snTextView;
    private TextView terminalTextView;// 终端类型
    private TextView wiremacTextView;
    private TextView userIDTextView;
    private TextView firemwareVerTextView;
    private TextView wifiMacTextView;
    private TextView userGroupTextView;
    private TextView oemNameTextView;
    private FocusAnimationUtils focusAnimationUtils;
    private VoiceHoverListenerImpl mVoiceHoverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("MainActivity", "onCreate", new Object[] {});
        // The service match is by exact class name. When the service is found, no content view is
        // set and initView/bindData never run, so the text-view fields stay null.
        if (isServiceWork(this, "com.lanvezo.ott.diagnosistool.service.LogRecordService")) {
        	LogUtils.error("MainActivityis LogRecordService Service Work true");
        	Intent intent = new Intent();
  		    intent.setAction("bestv.ott.action.LogRecordFinishService");
  		    uiutils.startInternalService(getApplicationContext(), intent);
        } else {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(2130968585);
            initView();
            bindData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means any full-screen activity that covers this one, such as the
        // network diagnosis screen, ends it; returning does not bring this screen back.
        finish();
    }

    private void initFocusView() {
        // Built at most once. It stays null while the container view is absent, for example when
        // the layout was skipped in onCreate, so each caller checks for null again.
        if (focusAnimationUtils == null) {
            if (findViewById(2131820731) != null) {
                focusAnimationUtils = new FocusAnimationUtils((ViewGroup) findViewById(2131820731));
                focusAnimationUtils.setAnimationFlag(1);
                focusAnimationUtils.setHideScaleItem(false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Called here as well as in initView and onResume, because the helper may still be missing
        // if the container was not found earlier.
        initFocusView();
        if (focusAnimationUtils != null) {
            if (hasFocus) {
                focusAnimationUtils.setFocusAnimation(v);
            } else {
                focusAnimationUtils.resetFocus();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFocusView();
        if (focusAnimationUtils != null) {
            // Redraws the focus highlight when the screen comes back to the foreground.
            focusAnimationUtils.invalidate();
        }
    }
/**
 * Returns true only when one of the running services reported by ActivityManager has a class name
 * exactly equal to serviceName. At most 40 entries are requested, so a matching service beyond
 * them is reported as not running. A null or empty list gives false.
 */
public boolean isServiceWork(Context mContext, String serviceName) {  
    boolean isWork = false;  
    ActivityManager myAM = (ActivityManager) mContext  
            .getSystemService(Context.ACTIVITY_SERVICE);  
    List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);  
    if (myList == null || myList.size() <= 0) {  
        return false;  
    }  
     for (int i = 0; i < myList.size(); i++){  
          ComponentName mName = myList.get(i).service;  
          String name = mName.getClassName().toString();  
          if (name.equals(serviceName)) {  
                isWork = true;  
                break;  
          }  
     }  
     return isWork;  
}
    /**
     * Must run after initView, because it writes into the fields that initView assigns. The values
     * are read once at creation and are not refreshed on resume.
     */
    private void bindData() {
        snTextView.setText(ConfigProxy.getInstance().getSysConfig().getSn());
        terminalTextView.setText(ConfigProxy.getInstance().getSysConfig().getTerminalType());
        wiremacTextView.setText(ConfigProxy.getInstance().getSysConfig().getMac());
        userIDTextView.setText(AuthenProxy.getInstance().getUserProfile().getUserID());
        firemwareVerTextView.setText(ConfigProxy.getInstance().getSysConfig().getFirmwareVersion());
        wifiMacTextView.setText(NetworkUtils.getWifiMacAddressNoTry(MainActivity.this));
        userGroupTextView.setText(AuthenProxy.getInstance().getUserProfile().getUserGroup());
        oemNameTextView.setText(ConfigProxy.getInstance().getTargetOEM());
    }


    private void initView() {
        snTextView = (TextView) findViewById(2131820742);
        terminalTextView = (TextView) findViewById(2131820743);
        wiremacTextView = (TextView) findViewById(2131820744);
        userIDTextView = (TextView) findViewById(2131820745);
        firemwareVerTextView = (TextView) findViewById(2131820746);
        wifiMacTextView = (TextView) findViewById(2131820747);
        userGroupTextView = (TextView) findViewById(2131820748);
        oemNameTextView = (TextView) findViewById(2131820749);

        this.findViewById(2131820734).setOnClickListener(this);
        this.findViewById(2131820736).setOnClickListener(this);
        this.findViewById(2131820738).setOnClickListener(this);
        this.findViewById(2131820740).setOnClickListener(this);

        // A single hover listener instance is shared by all four buttons.
        mVoiceHoverListener = new VoiceHoverListenerImpl(1);
        this.findViewById(2131820734).setOnHoverListener(mVoiceHoverListener);
        this.findViewById(2131820736).setOnHoverListener(mVoiceHoverListener);
        this.findViewById(2131820738).setOnHoverListener(mVoiceHoverListener);
        this.findViewById(2131820740).setOnHoverListener(mVoiceHoverListener);
        // Every button reports focus changes to this activity, which moves or resets the shared
        // focus animation.
        this.findViewById(2131820734).setOnFocusChangeListener(this);
        this.findViewById(2131820736).setOnFocusChangeListener(this);
        this.findViewById(2131820740).setOnFocusChangeListener(this);
        this.findViewById(2131820738).setOnFocusChangeListener(this);
        // Called at the end so the helper exists before the first button takes focus.
        initFocusView();


    }
     /**
     * 开启日志记录服务
     */
    public void startLogService() {
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.LogRecordService");
        uiutils.startInternalService(this, intent);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogUtils.debug("MainActivity", "[onClick] " + id, new Object[] {});
        // Dispatches on the clicked view's id; ids other than the four buttons do nothing.
        if (id == 2131820734) {
            clearData();
        } else if (id == 2131820736) {
            // Log recording is started before the launcher is opened with startFrom set to 1 and
            // CLEAR_TOP, and then this screen closes.
            startLogService();
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.launcher");
            intent.putExtra("startFrom", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            uiutils.startActivitySafely(MainActivity.this, intent);
             finish();
        } else if (id == 2131820738) {
            Intent intent = new Intent(this, NetworkDiagnoseActivity.class);
            uiutils.startActivitySafely(MainActivity.this, intent);
        } else if (id == 2131820740) {
            DiagnosisLogUtils.startRecordAndUploadLogService(this);

       }
    }
    private void clearData() {
    	// The clear-all broadcast goes out first, then the cache is cleared. One toast appears at
    	// once, and a second appears when CacheWorker invokes the callback.
    	Intent intent = new Intent("bestv.ott.action.plugin.apk.clearall");
    	uiutils.sendInternalBroadcast(this , intent);
        CacheWorker.INSTANCE.clearCache(new CacheWorker.Callback() {
            @Override
            public void call() {
                Toast.makeText(MainActivity.this, getResources().getString(2131428367), Toast.LENGTH_LONG).show();
            }
        });
        Toast.makeText(this, getResources().getString(2131427490), Toast.LENGTH_LONG).show();
    }

	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:" + "MainActivity", "sendPageVisitedQosLog", new Object[]{});
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("DiagnosisPage");
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}
}
