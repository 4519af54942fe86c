/*
 * Builds the settings home screen: initData readies the config and device singletons and reads the
 * OS version, then initViews inflates the layout, wires the sliding focus animation, draws
 * reflections under four tiles, hides the tiles EnvManager reports absent and tags every tile.
 * initReceiver prepares a connectivity receiver that onStart registers and onStop unregisters.
 * While it is registered, the receiver swaps the network tile's background, the status icon and
 * the label, and it refreshes the scaled focus image when the network tile has focus. The focus
 * animation calls back getViewBitmap to snapshot tagged tiles. Clicks open sub-activities in this
 * package or fire setting actions.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.EnvManager;
import com.lanvezo.ott.setting.view.focus.FocusAnimation;
import com.lanvezo.ott.setting.view.focus.FocusInterface;
import com.lanvezo.ott.setting.view.focus.OnScaleImageChangeListener;
import com.lanvezo.ott.setting.view.reflect.ImageReflect;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

/**
 * type: 广东移动主界面
 */

public class GDYDMainActivity extends BesTVBaseActivity implements View.OnClickListener,
            FocusInterface, OnScaleImageChangeListener {

    /** 焦点规则的根容器 */
    private View mMainLayer = null;
    /** 滑块焦点的容器 */
    private SurfaceView mSurfaceView = null;
    /** 焦点动画 */
    private FocusAnimation mFocusAnim = null;
    /** 滑块焦点的容器，主界面有用到 */
    private FrameLayout mZoomFrameLayout = null;
    /** 设置焦点框偏移量 */
    private int mFocusOffset = 21;
    /** 网络界面 */
    private FrameLayout mFrameNet = null;
    /** 系统功能 */
    private FrameLayout mFrameSystem = null;
    /** 播放功能 */
    private FrameLayout mFramePlayer = null;
    /** 帐号功能 */
    private FrameLayout mFrameAccount = null;
    /** 手机功能 */
    private FrameLayout mFrameMoile = null;
    /** 存储功能 */
    private FrameLayout mFrameStorgae = null;
    /** 版本功能 */
    private FrameLayout mFrameVersion = null;
    /** 关于功能 */
    private FrameLayout mFrameAbout = null;
    /** 第一个有焦点的layout */
    private FrameLayout mFirstFocus = null;
    /** 左下角功能图标 */
    private ImageView mImgMobile = null;
    /**
     * Reflection images under the player, storage and about tiles; setFramesDisplay hides each one
     * together with its tile.
     */
    private ImageView mImgPlayer = null;
    private ImageView mImgStorage = null;
    private ImageView mImgAbout = null;
    /**
     * Takes the initial focus in initViews; onWindowFocusChanged later moves focus to mFirstFocus
     * and makes this view unfocusable.
     */
    private ImageView mImgSafe = null;
    /** 当前网络连接状态 */
    private ImageView mImgNetStatus = null;
    /** 当前网络连接类型TextView */
    private TextView mTxtNet = null;
    /** 设置中版本TextView */
    private TextView mTxtVersion = null;    
    /** 时间 */
    private TimeView mTimeView = null;
    /** 时间日期 */
    private DateView mDateView = null;
   /**  网络变化receiver  */
    private BroadcastReceiver mNetReceiver = null;
    /**
     * Built in initReceiver to match only CONNECTIVITY_ACTION, and paired with mNetReceiver at
     * registration in onStart.
     */
    private IntentFilter mNetFilter = null;
    /** 上一次的网络连接类型 */
    private int mLastConnectType = 4096;

    /** 配置管理类 */
    private ConfigProxy mConfigProxy = null;
    /** 设备管理类 */
    private EnvManager mEnvManager = null;
    /** 获取版本号 */
    private String mVersion = "";
        
    /**
     * initData must run before initViews, because initViews shows mVersion and setFramesDisplay
     * reads mEnvManager. initReceiver runs last so onStart finds both the receiver and the filter
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                
        initData();
        initViews();
        initReceiver();        
    }
    
    @Override
    protected void onStart() {        
        super.onStart();        
        // Registration lasts only while the activity is started; onStop undoes it, so network
        // updates reach the views only while the screen is visible.
        if (null != mNetReceiver && null != mNetFilter) {
            registerReceiver(mNetReceiver,mNetFilter);
        }
    }
    @Override
    protected void onResume() {        
        super.onResume();
    }
    
    @Override
    protected void onStop() {        
        super.onStop();
        // Balances the registerReceiver call in onStart.
        if (null != mNetReceiver) {            
            unregisterReceiver(mNetReceiver);
        }
    }    

    @Override
    protected void onDestroy() {        
        super.onDestroy();
        // The time and date views are stopped only on destroy, so they keep running across
        // onStop/onStart.
        if (null != mTimeView) {
            mTimeView.stopPreview();
        }
        if (null != mDateView) {
            mDateView.stopPreview();
        }
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        //初始化配置管理类
        mConfigProxy = ConfigProxy.getInstance();
        // Both managers are initialised with the application context, not the activity, before any
        // of their getters are used below.
        mConfigProxy.init(getApplicationContext());
        DeviceManager.getInstance().init(getApplicationContext());
        
        mVersion = DeviceManager.getInstance().getOSVersion();
        // A null OS version is replaced by an empty string, so the version label shows blank.
        if (null == mVersion) {
            mVersion = "";
        }
        //获取功能能力的类
        mEnvManager = EnvManager.getInstance();
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        //加载主界面根布局并设置       
        mMainLayer = getLayoutInflater().inflate(R.layout.activity_gdyd_main, null);        
        // The inflated root is kept in mMainLayer because the focus animation walks it below to
        // hook every child.
        setContentView(mMainLayer);
        //找到焦点需要的东西
        mSurfaceView = (SurfaceView)findViewById(R.id.id_surfaceview);
        mZoomFrameLayout = (FrameLayout)findViewById(R.id.zoom_layout);
        //初始化焦点动画效果
        mFocusAnim = new FocusAnimation(this, mSurfaceView,mZoomFrameLayout);
        //设置焦点偏移量
        mFocusAnim.setOffset(mFocusOffset);
        //父View遍历处理焦点
        mFocusAnim.setAllViewChangeFoucs((ViewGroup)mMainLayer);
        //图片处理
        mFocusAnim.setScaleImageListener(this);
        
        // 初始化焦点位置
        mImgSafe = (ImageView)findViewById(R.id.img_safe);
        // img_safe is made focusable so that requestFocus takes effect; it holds focus until the
        // window first gains focus.
        mImgSafe.setFocusable(true);
        mImgSafe.setFocusableInTouchMode(true);
        mImgSafe.requestFocus();
        
        // Forced visible here; its background is later set by the network receiver.
        mImgNetStatus = (ImageView)findViewById(R.id.id_banner_left);
        mImgNetStatus.setVisibility(View.VISIBLE);
        // 设置时间
        mTimeView = (TimeView)findViewById(R.id.time_view);
        // 设置日期
        mDateView = (DateView)findViewById(R.id.date_view);        
        
        // 设置版本号
        mTxtNet = (TextView) findViewById(R.id.txt_current_net);
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        // Shows the version read in initData.
        mTxtVersion.setText(mVersion);
        // 获取左侧的功能按钮
        mFrameNet = (FrameLayout)findViewById(R.id.id_frame_net);
        mFrameSystem = (FrameLayout)findViewById(R.id.id_frame_system);
        mFramePlayer = (FrameLayout)findViewById(R.id.id_frame_player);
        mFrameAccount = (FrameLayout)findViewById(R.id.id_frame_account);
        mFrameMoile = (FrameLayout)findViewById(R.id.id_frame_mobile);
        mFrameStorgae = (FrameLayout)findViewById(R.id.id_frame_storage);
        mFrameVersion = (FrameLayout)findViewById(R.id.id_frame_version);
        mFrameAbout = (FrameLayout)findViewById(R.id.id_frame_about);
        // 左下角的图标
        mImgMobile = (ImageView)findViewById(R.id.img_mobile);
        mImgPlayer = (ImageView)findViewById(R.id.img_player);
        mImgStorage = (ImageView)findViewById(R.id.img_storage);
        mImgAbout = (ImageView)findViewById(R.id.img_about);
        // 功能按钮的倒影图片
        mImgMobile.setImageBitmap(ImageReflect.createCutReflectedImage(
                ImageReflect.convertViewToBitmap(mFrameMoile),
                0));
        // Each reflection is built from a bitmap of its tile view, and the result is set on the
        // matching image below the tile; all four follow the same pattern with argument 0.
        mImgPlayer.setImageBitmap(ImageReflect.createCutReflectedImage(
                ImageReflect.convertViewToBitmap(mFramePlayer),
                0));
        mImgStorage.setImageBitmap(ImageReflect.createCutReflectedImage(
                ImageReflect.convertViewToBitmap(mFrameStorgae),
                0));
        mImgAbout.setImageBitmap(ImageReflect.createCutReflectedImage(
                ImageReflect.convertViewToBitmap(mFrameAbout),
                0));
        
        // 设置左侧view的隐藏和显示
        setFramesDisplay();
               
        //设置监听事件
        mFrameNet.setOnClickListener(this);
        mFrameSystem.setOnClickListener(this);
        mFramePlayer.setOnClickListener(this);
        mFrameAccount.setOnClickListener(this);
        mFrameMoile.setOnClickListener(this);
        mFrameStorgae.setOnClickListener(this);
        mFrameVersion.setOnClickListener(this);
        mFrameAbout.setOnClickListener(this);
        // 标记需要放大显示的view及其类型
        mFrameNet.setTag(2131820556, "NetView");
        mFrameSystem.setTag(2131820556, "CommonView");
        mFramePlayer.setTag(2131820556, "CommonView");
        mFrameAccount.setTag(2131820556, "CommonView");
        mFrameMoile.setTag(2131820556, "CommonView");
        mFrameStorgae.setTag(2131820556, "CommonView");
        mFrameVersion.setTag(2131820556, "CommonView");
        mFrameAbout.setTag(2131820556, "CommonView");
    }
    
    /**
     * 设置界面view的隐藏和显示
     */
    private void setFramesDisplay() {
        // The order of checks decides mFirstFocus: system, network, account, version, player,
        // storage, mobile, about. Example: if hasSysSetting is false and hasNetwork is true,
        // system is hidden and mFirstFocus becomes mFrameNet. If every check fails, it stays null.
        if (!mEnvManager.hasSysSetting()) {
            mFrameSystem.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameSystem;
        }

        if (!mEnvManager.hasNetwork()) {
            mFrameNet.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameNet;
        }

        if (!mEnvManager.hasAccount()) {
            mFrameAccount.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameAccount;
        }

        if (!mEnvManager.hasUpgrade()) {
            mFrameVersion.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameVersion;
        }

        // From player onward, a hidden tile also hides its reflection image.
        if (!mEnvManager.hasPlaySetting()) {
            mFramePlayer.setVisibility(View.GONE);
            mImgPlayer.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFramePlayer;
        }

        if (!mEnvManager.hasStorage()) {
            mFrameStorgae.setVisibility(View.GONE);
            mImgStorage.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameStorgae;
        }

        if (!mEnvManager.hasMobile()) {
            mFrameMoile.setVisibility(View.GONE);
            mImgMobile.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameMoile;
        }
        
        if (!mEnvManager.hasAbout()) {
            mFrameAbout.setVisibility(View.GONE);
            mImgAbout.setVisibility(View.GONE);
        } else if (mFirstFocus == null) {
            mFirstFocus = mFrameAbout;
        }
    }

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        // 网络变化广播
        mNetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action delivered to this receiver is ignored.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    int netImg;
                    int connectStatusImg;
                    int netTxt;

                    // 按连接类型选择网络图标、状态图标和文字
                    switch (NetworkUtils.getConnectType(context)) {
                        // Case 0 picks its network image from the last value stored in
                        // mLastConnectType. Cases 1 and 6 store 4097, cases 9 and 14 store 4096,
                        // and the default leaves it unchanged. Example: 1 then 0 gives 4097, so
                        // netImg is 2130837828; 9 then 0 gives 4096, so netImg is 2130837831. Both
                        // case 0 branches use the same status image and text.
                        case 0:
                            if (mLastConnectType == 4096) {
                                netImg = 2130837831;
                                connectStatusImg = 2130837832;
                                netTxt = 2131427781;
                                break;
                            }
                            netImg = 2130837828;
                            connectStatusImg = 2130837832;
                            netTxt = 2131427781;
                            break;
                        case 1:
                        case 6:
                            netImg = 2130837826;
                            connectStatusImg = 2130837827;
                            netTxt = 2131427492;
                            mLastConnectType = 4097;
                            break;
                        case 9:
                        case 14:
                            netImg = 2130837829;
                            connectStatusImg = 2130837830;
                            netTxt = 2131427492;
                            mLastConnectType = 4096;
                            break;
                        default:
                            netImg = 2130837829;
                            connectStatusImg = 2130837830;
                            netTxt = 2131427492;
                            break;
                    }
                    
                    // All three resources chosen by the switch are applied on every connectivity
                    // broadcast, even when the type has not changed.
                    mFrameNet.setBackgroundResource(netImg);
                    mImgNetStatus.setBackgroundResource(connectStatusImg);
                    mTxtNet.setText(getString(netTxt));
                    
                    // getCurrentFocus can be null, and untagged views are skipped.
                    View view = GDYDMainActivity.this.getCurrentFocus();
                    LogUtils.debug("GDYDMainActivity", "view : " + view, new Object[] {});
                    if (null != view && null != view.getTag(2131820556)) {
                        String tag = view.getTag(2131820556).toString();
                        LogUtils.debug("GDYDMainActivity", "tag : " + tag, new Object[] {});
                        // Only the network tile's background changed, so only its scaled copy in
                        // the focus frame is re-rendered.
                        if ("NetView".equals(tag)) {
                            mFocusAnim.refreshScaleImage(view);
                        }
                    }
                }
            }
        };
        // The filter is separate from the receiver so onStart can register both only after both
        // exist.
        mNetFilter = new IntentFilter();
        mNetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Snapshots only views tagged with key 2131820556 and returns null for all others, or when the
     * drawing cache cannot be built. Bitmap.createBitmap copies the cache, so the result stays
     * usable after setDrawingCacheEnabled(false) releases the cache.
     */
    @Override
    public Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        //遍历出有焦点要显示放大的layout
        if (view.getTag(2131820556) != null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap viewCache = view.getDrawingCache();
            //将当前有焦点的layout转换成bitmap给焦点框显示滑块焦点
            if (viewCache != null) {
                bitmap = Bitmap.createBitmap(viewCache);
            }
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {
        // Only logs; focus handling itself is in FocusAnimation.
        LogUtils.debug("TAG", "onFoucsEvent", new Object[] {});
    }
    
    @Override
    public void onClick(View v) {
        // Account, mobile, version and about start explicit activities in this package, while
        // network and system start implicit actions. Player and storage clicks match no branch and
        // start nothing.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.id_frame_account) {
            intent.setClass(this, GDYDAccountActivity.class);
            startActivity(intent);
        } else if (id == R.id.id_frame_mobile) {
            intent.setClass(this, GDYDMobileActivity.class);
            startActivity(intent);
        } else if (id == R.id.id_frame_version) {
            intent.setClass(this, GDYDVersionActivity.class);
            startActivity(intent);
        } else if (id == R.id.id_frame_about) {
            intent.setClass(this, GDYDAboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.id_frame_net) {
            intent.setAction("bestv.ott.action.setting.net");
            startActivity(intent);
        } else if (id == R.id.id_frame_system) {
            intent.setAction("bestv.ott.action.setting.sys");
            startActivity(intent);
        }
    }

    /**
     * 窗口获取焦点时调用和不获取焦点时调用
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.debug("GDYDMainActivity", "onWindowFocusChanged hasFocus = " + hasFocus, new Object[] {});
        // This runs each time the window regains focus, including on return from a sub-activity,
        // so focus goes back to the first visible tile. img_safe then stops being focusable so it
        // can no longer take focus.
        if (hasFocus) {
            mFirstFocus.requestFocus();
            mImgSafe.setFocusable(false);
            mImgSafe.setFocusableInTouchMode(false);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back finishes the activity, and super.onKeyDown still runs for every key, including
        // back.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
