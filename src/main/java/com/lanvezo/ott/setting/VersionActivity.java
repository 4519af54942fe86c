/*
 * Shows the firmware and OS version text, runs a two-stage update check (OS first, then inside),
 * tracks a download's progress and offers to install now or at the next startup. Both
 * UpgradeManagers report through UpgradeListener callbacks that post messages to mHandler, with
 * arg2 naming the source (100 for OS, 101 for inside) and arg1 carrying progress. handleMessage
 * dispatches each message to a show method that updates the views on the handler's thread.
 * isQuerying stops the check button from starting a second query, and mUpgradeState records which
 * source finished downloading so the install buttons reach the matching manager.
 */
package com.lanvezo.ott.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.InsideUpgradeManager;
import com.lanvezo.ott.setting.manager.OsUpgradeManager;
import com.lanvezo.ott.setting.manager.UpgradeManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * 版本更新
 */
public class VersionActivity extends SettingBaseActivity implements View.OnClickListener {
    private TextView mBtnCheck = null;
    private TextView mBtnUpgrade = null;
    private TextView mBtnUpgradeNextStartup = null;

    private ViewGroup mCheckContent = null;
    private TextView mCheckState = null;    //检查升级，升级状态
    private ProgressBar mProgressDownload = null;    //下载进度条
    private TextView mTxtDownload = null;
    private TextView mTxtInsideVer = null;  //内部升级版本信息
    private TextView mTxtOSVer = null;    //OS升级版本信息

    private DeviceManager mDeviceManager = null;    //设备管理类
    private UpgradeManager mOSUpgradeManager = null;    //外部OS升级服务
    private UpgradeManager mInsideUpgradeManager = null;    //内部升级服务
    /**
     * Set true in startQuery. Cleared on an inside "no update", on an error or on a finished
     * download. It is not cleared by an OS "no update", because the inside query follows.
     */
    private boolean isQuerying = false; //防止重复查询。
    /**
     * Stays -1 until showDownloadComplete sets 100 or 101. With -1, upgradeNow matches neither
     * branch and installs nothing.
     */
    private int mUpgradeState = -1; //记录当前的升级状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches it.
        setContentView(R.layout.layout_setings_version);

        // initData runs before initViews and both run before onStart, because showCheckUpgrade
        // uses the managers and the views together.
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        // showCheckUpgrade runs on every onStart, so each return to this screen refreshes the
        // version text and starts a new query without checking isQuerying.
        super.onStart();

        //启动检查OTA更新
        showCheckUpgrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设备管理类
        mDeviceManager = DeviceManager.getInstance();
        // DeviceManager is a shared instance and is given the application context, not the
        // activity.
        mDeviceManager.init(this.getApplicationContext());

        //OS 升级服务
        mOSUpgradeManager = new OsUpgradeManager(this.getApplicationContext());
        // Listeners are attached here, before any query, so the first callbacks from
        // queryUpgradeStatus already reach mHandler.
        mOSUpgradeManager.setUpgradeListener(mOSUpgradeListener);

        //内部升级服务
        mInsideUpgradeManager = new InsideUpgradeManager(this.getApplicationContext());
        mInsideUpgradeManager.setUpgradeListener(mInsideUpgradeListener);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 内部升级版本信息
        mTxtInsideVer = (TextView) findViewById(R.id.txt_inside_ver);
        // OS升级版本信息
        mTxtOSVer = (TextView) findViewById(R.id.txt_os_ver);
        //检查更新
        mBtnCheck = (TextView) findViewById(R.id.startup_check);
        mBtnCheck.setOnClickListener(this);
        //升级按钮
        mBtnUpgrade = (TextView) findViewById(R.id.startup_upgrade);
        //下次开机升级按钮
        mBtnUpgradeNextStartup = (TextView) findViewById(R.id.next_start_upgrade);
        mBtnUpgrade.setOnClickListener(this);
        mBtnUpgradeNextStartup.setOnClickListener(this);

        //检查状态
        mCheckState = (TextView) findViewById(R.id.tv_check_state);

        //检查更新，升级状态内容layout
        mCheckContent = (ViewGroup) findViewById(R.id.rl_check_content);

        //下载进度条
        mProgressDownload = (ProgressBar) findViewById(R.id.progressbar_download);
        // With a maximum of 100, the progress value from the listener is used directly as a
        // percentage. For example, 42 fills the bar to 42/100 and the text reads "42%".
        mProgressDownload.setMax(100);
        //下载进度
        mTxtDownload = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * 显示检查OTA升级
     */
    private void showCheckUpgrade() {
        String preInside = getString(R.string.str_inside_version);
        String preOS = getString(R.string.str_os_version);

        // Each label is a resource prefix followed by the version the device reports.
        mTxtInsideVer.setText(preInside + StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
        mTxtOSVer.setText(preOS + StringUtils.safeString(mDeviceManager.getOSVersion()));
        // 检查更新，请稍后
        mCheckState.setText(R.string.upgrade_wait_check);

        // Hides the download area left from an earlier result before a new check begins.
        resetDisplayLayout();
        startQuery();
    }

    private void startQuery() {
        LogUtils.debug("VersionActivity", "VersionActivity --- startQuery ");
        //开始主动检查更新（先查OS，无OS更新时再查内部更新）
        // Set before the query call, so a result reported synchronously still clears the flag.
        isQuerying = true;
        // The result arrives later through mOSUpgradeListener and mHandler, not as a return value.
        mOSUpgradeManager.queryUpgradeStatus();
    }

    /**
     * 显示未更新状态
     */
    private void showNoUpgrade(int state) {
        resetDisplayLayout();
        LogUtils.debug("VersionActivity", "VersionActivity --- showNoUpgrade state = " + state);

        // OS and inside checks are chained: an OS "no update" (100) starts the inside query, and
        // an inside "no update" (101) ends the query and clears isQuerying. An error or a finished
        // download also clears isQuerying, so the check can be run again.
        if(100 == state){ //OS无更新，继续检查内部更新情况
            // The inside query starts only after the OS "no update" message is handled, which is
            // posted with a one-second delay. isQuerying stays true across the gap.
            mInsideUpgradeManager.queryUpgradeStatus();
        }else { //内部更新检查完了
        	// Any state other than 100, including 101, is treated as the end of the chain.
        	mCheckContent.setVisibility(View.GONE);
            // 已是最新版本
            mCheckState.setText(getString(R.string.upgrade_lastest));
            isQuerying = false;
        }
    }

    /**
     * 显示正在下载
     */
    private void showDownloadStart(int state) {
        // The progress area is shown again for the new download. A state other than 100 or 101
        // leaves the status text as it was.
        resetDisplayLayout();
        mCheckContent.setVisibility(View.VISIBLE);

    	if(100 == state){ //OS升级
    	    //更新的版本信息
        	String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
        	//正在下载升级版本（ver）
        	String str = getResources().getString(R.string.upgrade_os_download);
			// The resource text is used as a format template, and the new version string replaces
			// its placeholder.
			mCheckState.setText(String.format(str, ver));
    	}else if(101 == state){ //内部升级
    		//更新的版本信息
        	String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
        	//正在下载升级版本（ver）
        	String str = getResources().getString(R.string.upgrade_inside_download);
			mCheckState.setText(String.format(str, ver));
    	}

        // A new download starts the bar and the text at zero.
        mProgressDownload.setProgress(0);
        mTxtDownload.setText("0%");
    }

    /**
     * 更新下载进度
     */
    private void updateDownloadProgress(int state, int progress) {
        // A negative progress value is ignored, and so is a call made before initViews has set the
        // views.
        if (mProgressDownload == null || mTxtDownload == null || progress < 0) {
            LogUtils.debug("VersionActivity", "mProgressDownload == null || progress < 0");
            return;
        }

        // ProgressBar clamps values above its maximum of 100, but the text shows the raw number.
        mProgressDownload.setProgress(progress);
        mTxtDownload.setText(progress + "%");
    }
    
    /**
     * 更新检查错误
     */
    private void showUpdateError(int state) {
    	Log.d("VersionActivity","get into showUpdateError");
    	// Clearing the flag lets the check button query again. The progress area is not reset
    	// here, so it keeps showing whatever was last drawn.
    	isQuerying = false;
    	if(100 == state){ //OS升级
    		//更新的版本信息
        	String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
        	//升级版本（ver）出错提示
        	String str = getResources().getString(R.string.upgrade_os_error);
        	 mCheckState.setText(String.format(str, ver));
    	}else if(101 == state){ //内部升级
    		//更新的版本信息
        	String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
        	//升级版本（ver）出错提示
        	String str = getResources().getString(R.string.upgrade_inside_error);
			mCheckState.setText(String.format(str, ver));
    	}
    }

    /**
     * 显示下载完毕
     */
    private void showDownloadComplete(int state) {
        resetDisplayLayout();
        mCheckContent.setVisibility(View.VISIBLE);
        mProgressDownload.setProgress(100);
        mTxtDownload.setText("100%");
        // The query is over once a download finishes, so the check button would be able to start a
        // new one.
        isQuerying = false;

        if(100 == state){ //OS升级
        	//更新的版本信息
        	String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
        	//升级版本（ver）可安装
        	String str = getResources().getString(R.string.upgrade_os_available);
			mCheckState.setText(String.format(str, ver));
			// Records the source so that onClick sends the install to the OS manager.
			mUpgradeState = 100;
			// Installing at the next startup is offered only for OS upgrades. For inside upgrades
			// that button is hidden.
			mBtnUpgradeNextStartup.setVisibility(View.VISIBLE);
    	}else if(101 == state){ //内部升级
			//更新的版本信息
        	String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
        	//升级版本（ver）可安装
        	String str = getResources().getString(R.string.upgrade_inside_available);
			mCheckState.setText(String.format(str, ver));
			mUpgradeState = 101;
			mBtnUpgradeNextStartup.setVisibility( View.GONE );
    	}
        
        // The button margins depend on whether one button or two are showing.
        setLayoutPosition(state);

        // INVISIBLE keeps the check button's space in the layout, so views placed relative to it
        // do not move.
        mBtnCheck.setVisibility(View.INVISIBLE);
        mBtnUpgrade.setVisibility(View.VISIBLE);
        // Focus moves to the install button so it is the one selected.
        mBtnUpgrade.requestFocus();
    }
    
    /**
     * Sets left margins from dimension resources. For 101 only the "now" button moves, and the
     * hidden "later" button keeps its margins.
     */
    private void setLayoutPosition(int state){
        RelativeLayout.LayoutParams paramsNow = (RelativeLayout.LayoutParams) mBtnUpgrade.getLayoutParams();
        RelativeLayout.LayoutParams paramsLater = (RelativeLayout.LayoutParams) mBtnUpgradeNextStartup.getLayoutParams();
        
        if(100 == state){
        	paramsNow.leftMargin = getResources().getDimensionPixelOffset(R.dimen.os_upgrade_now_left);
            paramsLater.leftMargin = getResources().getDimensionPixelOffset(R.dimen.os_upgrade_later_left);
        }else if(101 == state){
            paramsNow.leftMargin = getResources().getDimensionPixelOffset(R.dimen.inside_upgrade_now_left);
        }
        // The changed parameters are set back on each view so that the new margins are applied.
        mBtnUpgradeNextStartup.setLayoutParams(paramsLater);
        mBtnUpgrade.setLayoutParams(paramsNow);
    }

    /**
     * 重置显示
     */
    private void resetDisplayLayout() {
        mCheckContent.setVisibility(View.GONE);
    }

    /**
     * mode reaches only the OS manager. An inside install always passes 0.
     */
    private void upgradeNow(int state,int mode) {
        LogUtils.debug("VersionActivity", "VersionActivity --- upgradeNow state = " + state);
        //执行升级
        if(100 == state){
        	mOSUpgradeManager.installUpgradeNow(mode);
        }else  if(101 == state){
        	mInsideUpgradeManager.installUpgradeNow(0);
        }
        
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("VersionActivity", "VersionActivity --- onClick id = " + v.getId()
                + ", isQuerying = " + isQuerying);
        final int id = v.getId();
        if (R.id.startup_check == id) { //检查更新
            if (!isQuerying) {
                // A press during a running query is ignored.
                startQuery();
            }
        } else if (R.id.startup_upgrade == id) { //立即升级
        	// The "upgrade now" button passes mode 1 and the next-startup button passes mode 0.
        	upgradeNow(mUpgradeState,1);
        } else if (R.id.next_start_upgrade == id) { //下次开机升级
        	upgradeNow(mUpgradeState,0);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views even when listener callbacks come from other threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.debug("VersionActivity", "VersionActivity --- handleMessage what = " + msg.what + ", arg2 = " + msg.arg2);

            switch (msg.what) {
                // In every message arg2 holds the source (100 or 101). arg1 holds the percentage
                // only in progress messages.
                case 13113: //无更新
                    showNoUpgrade(msg.arg2);
                    break;

                case 13120: //开始下载
                // 13125 takes the same path as a download start. Neither listener here posts it.
                case 13125:
                    showDownloadStart(msg.arg2);
                    break;

                case 13121: //更新下载进度
                    updateDownloadProgress(msg.arg2, msg.arg1);
                    break;

                case 13122: //下载完成
                    showDownloadComplete(msg.arg2);
                    break;
                case 13126 : //升级出错
                	showUpdateError(msg.arg2);
                	break;

                default:
                    break;
            }
        }
    };

    /**
     * OTA升级监听回调
     */
    private UpgradeListener mOSUpgradeListener = new UpgradeListener() {
        @Override
        public void onUpgradeDownloadStart() {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadStart");
            Message msg = mHandler.obtainMessage(13120);
            msg.arg2 = 100; //OS升级
            mHandler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public void onUpgradeDownloadUpdate( int progress) {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadUpdate");
            Message msg = mHandler.obtainMessage(13121);
            msg.arg1 = progress;
            msg.arg2 = 100; //OS升级
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadComplete() {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadComplete");
            Message msg = mHandler.obtainMessage(13122);
            msg.arg2 = 100; //OS升级
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoUpgradeEvent() {
            LogUtils.debug("VersionActivity", "enter onOSNoUpgradeEvent");
            Message msg = mHandler.obtainMessage(13113);
            msg.arg2 = 100; //OS升级
            // Because of this delay, the inside query starts about a second after the OS reports
            // no update.
            mHandler.sendMessageDelayed(msg, 1000);
        }
        
        @Override
        public void onUpgradeError() {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeError");
            Message msg = mHandler.obtainMessage(13126);
            msg.arg2 = 100; //OS升级
            mHandler.sendMessageDelayed(msg, 2000);
        }
    };
    
    /**
     * Same message codes and delays as the OS listener, but every message is tagged 101, so the
     * show methods read the inside manager's version and texts.
     */
    private UpgradeListener mInsideUpgradeListener = new UpgradeListener(){

        @Override
        public void onUpgradeDownloadStart() {
        	 LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadStart");
             Message msg = mHandler.obtainMessage(13120);
             msg.arg2 = 101; //内部升级
             mHandler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public void onUpgradeDownloadUpdate(int progress) {
        	 LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadUpdate");
             Message msg = mHandler.obtainMessage(13121);
             msg.arg1 = progress;
             msg.arg2 = 101; //内部升级
             mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadComplete() {
        	LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadComplete");
            Message msg = mHandler.obtainMessage(13122);
            msg.arg2 = 101; //内部升级
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoUpgradeEvent() {
        	LogUtils.debug("VersionActivity", "enter onInsideNoUpgradeEvent");
            Message msg = mHandler.obtainMessage(13113);
            msg.arg2 = 101; //内部升级
            mHandler.sendMessageDelayed(msg, 1000);
        }
        
        @Override
        public void onUpgradeError() {
            LogUtils.debug("VersionActivity", "enter onInsideUpgradeError");
            Message msg = mHandler.obtainMessage(13126);
            msg.arg2 = 101; //内部升级
            // An error message is handled two seconds later. showUpdateError then clears
            // isQuerying and shows the inside error text.
            mHandler.sendMessageDelayed(msg, 2000);
        }
    };
}
