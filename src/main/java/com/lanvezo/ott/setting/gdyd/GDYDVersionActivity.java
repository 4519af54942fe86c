/*
 * Drives the OS upgrade page as a small state machine on the main thread. onStart shows the check
 * panel and asks OsUpgradeManager for the status. The UpgradeListener callbacks post message codes
 * to mHandler, which switches among panels: no upgrade, download progress, and version detail with
 * an install button. Pressing install posts 13123; showComplete then shows the completion text and
 * after 3000 ms posts 13124, which calls installUpgradeNow(1). Every show method begins with
 * resetDisplayLayout, so only one panel is visible at a time.
 */
package com.lanvezo.ott.setting.gdyd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.OsUpgradeManager;
import com.lanvezo.ott.setting.manager.UpgradeManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * type:广东移动版本升级页面控制界面交互和焦点控制类
 */
public class GDYDVersionActivity extends BesTVBaseActivity implements
        View.OnClickListener, UpgradeListener {

    /** 设置标题 */
    private TextView mTxtTitle = null;
    /** 设置次级标题 */
    private TextView mTxtTitleSec = null;
    /** 版本描述 */
    private TextView mTxtVerDesc = null;
    /** 版本号 */
    private TextView mTxtVer = null;
    /** 检查升级的框框 */
    private ViewGroup mLayoutCheckUpgrade = null;
    /** 检查升级结果的框框 */    
    private ViewGroup mLayoutResult = null;
    /** 升级下载进度的框框 */    
    private ViewGroup mLayoutDownload = null;
    /** 版本号信息的根节点 */
    private ViewGroup mLayoutVersionInfo = null;
    /** 包含版本号，标题那些的父节点 */
    private ViewGroup mLayoutVersionContent = null;
    /** 检查升级的第二个检查结果框 */    
    private TextView mTxtResult = null;
    /** 检查升级安装完成 */
    private TextView mTxtComplete = null;
    /** 下载结果的进度对话框 */
    private ProgressBar mProgressDownload = null;
    /** 下载结果的进度百分之对话框 */
    private TextView mTxtDownload = null;
    /** 立即安装 */
    private Button mBtnInstall = null;
    /** 设备管理mg */
    private DeviceManager mDeviceManager = null;
    /** 升级管理类 */
    private UpgradeManager mUpgradeManager = null;
    /**
     * Found in initViews and stopped in onDestroy.
     */
    private TimeView mTimeView = null;
    private DateView mDateView = null;
    
    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so
     * handleMessage runs there whatever thread the listener callbacks come from.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 13113 comes from onNoUpgradeEvent, 13120 from onUpgradeDownloadStart, 13121 from
            // onUpgradeDownloadUpdate with the percentage in arg1, 13122 from
            // onUpgradeDownloadComplete, 13123 from the install click and 13124 from showComplete.
            // Nothing in this class sends 13125, which is handled like 13122.
            switch (msg.what) {
            // 没有升级
            case 13113:
                showNoUpgrade();
                break;
            // OS升级下载开始
            case 13120:
                showDownload();
                break;
            // OS升级下载状态更新
            case 13121:
                updateDownloadProgress(msg.arg1);
                break;
            // OS升级下载完毕
            case 13122:
            case 13125:
                showVersionDetail();
                break;
            // OS升级安装
            case 13123:
                showComplete();
                break;
            // 执行OS升级
            case 13124:
                // Reached only through the delayed message posted by showComplete.
                mUpgradeManager.installUpgradeNow(1);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdyd_version);
        
        // initData registers this activity as the upgrade listener before the views exist. The
        // first query is only issued in onStart, after initViews.
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every time the activity becomes visible, the check panel is shown again and a new status
        // query starts.
        showCheckUpgrade();
    }

    @Override
    protected void onDestroy() {        
        super.onDestroy();
        if (null != mTimeView) {
            mTimeView.stopPreview();
        }
        if (null != mDateView) {
            mDateView.stopPreview();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.init(getApplicationContext());
        // Each activity instance creates its own OsUpgradeManager, and setUpgradeListener routes
        // its callbacks to the methods at the end of this class.
        mUpgradeManager = new OsUpgradeManager(getApplicationContext());

        mUpgradeManager.setUpgradeListener(this);
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        mTimeView = (TimeView)findViewById(R.id.time_view);
        mDateView = (DateView)findViewById(R.id.date_view);
        
        // 设置主标题
        mTxtTitle = (TextView) findViewById(R.id.txt_setting_title);
        mTxtTitle.setText(getString(R.string.txt_setting_title_version));
        // 设置次级标题
        mTxtTitleSec = (TextView) findViewById(R.id.txt_setting_secondtitle);
        mTxtTitleSec.setText(getString(R.string.txt_setting_secondtitle_version));
        // 获取检查升级的界面
        mLayoutCheckUpgrade = (ViewGroup) findViewById(R.id.id_check_upgrade);
        // 获取检查升级结果的界面
        mLayoutResult = (ViewGroup) findViewById(R.id.id_check_result);
        // 获取升级下载的界面
        mLayoutDownload = (ViewGroup) findViewById(R.id.id_check_download);
        // 获取版本信息的界面       
        mLayoutVersionInfo = (ViewGroup) findViewById(R.id.id_version_info);
        // 版本包含内容的界面       
        mLayoutVersionContent = (ViewGroup) findViewById(R.id.id_version_content);
        // 安装完成的界面 
        mTxtComplete = (TextView) findViewById(R.id.txt_complete);
        // 升级的详细描述
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        // 获取安装按钮
        mBtnInstall = (Button) findViewById(R.id.btn_install);
        // The install button is the only view whose clicks this activity handles.
        mBtnInstall.setOnClickListener(this);
        // 获取进度条
        mProgressDownload = (ProgressBar) findViewById(R.id.progress_download);
        // 获取进度条百分比
        mTxtDownload = (TextView) findViewById(R.id.txt_download);
        // 获取DeviceUpgrade 版本描述界面
        mTxtVerDesc = (TextView) findViewById(R.id.txt_ver_desc);
        // 版本号
        mTxtVer = (TextView) findViewById(R.id.txt_ver_value);
    }

    /**
     * 方法描述：显示检查升级
     */
    private void showCheckUpgrade() {
        resetDisplayLayout();
        mTxtVerDesc.setText(getString(R.string.txt_dv_cur_verstion));
        // safeString guards against a null OS version.
        mTxtVer.setText(StringUtils.safeString(mDeviceManager.getOSVersion()));
        mLayoutCheckUpgrade.setVisibility(View.VISIBLE);

        // The answer comes back asynchronously through onNoUpgradeEvent or the download callbacks,
        // not as a return value.
        mUpgradeManager.queryUpgradeStatus();
    }

    /**
     * 方法描述：显示无升级信息
     */
    private void showNoUpgrade() {
        resetDisplayLayout();
        mTxtVerDesc.setText(getString(R.string.txt_dv_cur_verstion));
        mTxtVer.setText(StringUtils.safeString(mDeviceManager.getOSVersion()));

        mTxtComplete.setVisibility(View.VISIBLE);
        mTxtComplete.setText(getString(R.string.stb_no_upgrade_tips));
    }

    /**
     * 方法描述：显示升级下载进度
     */
    private void showDownload() {
        resetDisplayLayout();

        mLayoutDownload.setVisibility(View.VISIBLE);
        mTxtVerDesc.setText(getString(R.string.txt_dv_new_version));
        mTxtVer.setText(StringUtils.safeString(mUpgradeManager
                .getUpgradeVersion()));

        // Max 100 means progress values are read as percentages; the bar and label start at 0 each
        // time the download panel opens.
        mProgressDownload.setMax(100);
        mProgressDownload.setProgress(0);
        mTxtDownload.setText("0%");
    }

    /**
     * 更新升级下载进度
     * 
     * @param progress
     *            下载进度百分比
     */
    private void updateDownloadProgress(int progress) {
        // Negative progress, or views not yet found, only logs. Example: progress 45 sets the bar
        // to 45 and the label to "45%".
        if (null != mProgressDownload && null != mTxtDownload && progress >= 0) {
            mProgressDownload.setProgress(progress);
            mTxtDownload.setText(progress + "%");
        } else {
            LogUtils.debug("GDYDVersionActivity", "mProgressDownload == null || progress < 0",
                    new Object[] {});
        }
    }

    /**
     * 方法描述：显示升级信息
     */
    private void showVersionDetail() {
        resetDisplayLayout();

        mLayoutResult.setVisibility(View.VISIBLE);
        mTxtVerDesc.setText(getString(R.string.txt_dv_new_version));
        mTxtVer.setText(StringUtils.safeString(mUpgradeManager
                .getUpgradeVersion()));

        // The ready tip and the manager's upgrade description are joined with no separator.
        String result = getString(R.string.stb_ready_to_upgrade_tips)
                + mUpgradeManager.getUpgradeDesc();
        mTxtResult.setText(result);

        // Focus moves to the install button so the remote can press it at once.
        mBtnInstall.requestFocus();
    }

    /**
     * 方法描述：显示安装提示，3秒后开始安装升级
     */
    private void showComplete() {
        resetDisplayLayout();
        // Hides the version info that resetDisplayLayout just made visible, so only the completion
        // text remains.
        mLayoutVersionInfo.setVisibility(View.GONE);

        mTxtComplete.setVisibility(View.VISIBLE);
        // Installation starts 3000 ms later, when 13124 reaches the handler.
        mHandler.sendEmptyMessageDelayed(13124,
                3000);
    }

    /**
     * 方法描述：重置显示布局
     */
    private void resetDisplayLayout() {
        mLayoutCheckUpgrade.setVisibility(View.GONE);
        mLayoutDownload.setVisibility(View.GONE);
        mLayoutResult.setVisibility(View.GONE);
        mTxtComplete.setVisibility(View.GONE);
        // Version info is left visible but neither focusable nor clickable, so the remote's focus
        // goes to the panel controls instead.
        mLayoutVersionInfo.setVisibility(View.VISIBLE);
        mLayoutVersionInfo.setFocusable(false);
        mLayoutVersionInfo.setClickable(false);
        mLayoutVersionContent.setFocusable(false);
        mLayoutVersionContent.setClickable(false);
    }

    /**
     * 升级下载开始时回调函数
     */
    @Override
    public void onUpgradeDownloadStart() {
        LogUtils.debug("GDYDVersionActivity", "enter onOsUpgradeDownloadStart",
                new Object[] {});
        // Start and no-upgrade events are posted with a 1000 ms delay, while progress and
        // completion events are posted at once.
        mHandler.sendEmptyMessageDelayed(13120, 1000);
    }

    /**
     * 升级下载更新状态时回调函数
     * 
     * @param progress
     *            当前下载进度百分比
     */
    @Override
    public void onUpgradeDownloadUpdate(int progress) {
        LogUtils.debug("GDYDVersionActivity", "enter onOsUpgradeDownloadUpdate",
                new Object[] {});
        // obtainMessage takes a message from the pool with what already set; arg1 carries the
        // percentage to updateDownloadProgress.
        Message msg = mHandler.obtainMessage(13121);
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * 升级下载完成时回调函数
     */
    @Override
    public void onUpgradeDownloadComplete() {
        LogUtils.debug("GDYDVersionActivity", "enter onOsUpgradeDownloadComplete",
                new Object[] {});
        // Completion shows the version detail panel with the install button.
        mHandler.sendEmptyMessage(13122);
    }

    /**
     * 没有升级消息时回调函数
     */
    @Override
    public void onNoUpgradeEvent() {
        LogUtils.debug("GDYDVersionActivity", "enter onNoUpgradeEvent",
                new Object[] {});
        // Shows the no-upgrade text 1000 ms after the callback.
        mHandler.sendEmptyMessageDelayed(13113, 1000);
    }

    /**
     * 升级过程中出现异常时回调函数
     */
    @Override
    public void onUpgradeError() {

    }

    /**
     * 各个控件的点击回调响应函数
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_install:
            // The click does not install directly; it posts 13123, which shows the completion text
            // and then schedules installation.
            mHandler.sendEmptyMessage(13123);
            break;
        default:
            break;
        }
    }
}
