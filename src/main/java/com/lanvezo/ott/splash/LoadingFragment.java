/*
 * Runs the startup screen: while GuideManager steps through its guide states (init, login, open,
 * upgrade), it cycles locally saved power-on images on a timer and reports each state as loading
 * text, an offline panel or a retry dialog. The guide calls back through the GuideUiListener
 * methods. onGuideFinished stops the image loop, fires the startup broadcast and service starts,
 * shows the first loaded app-open ad or a downloaded background, and schedules AdHandler to call
 * showLauncher after the ad's clamped duration. showLauncher asks the presenter to switch
 * fragments only once the guide has finished and the fragment is visible. The presenter later
 * calls hide() and show() to remove this fragment and re-add it to its last host activity, reusing
 * the cached root view.
 */
package com.lanvezo.ott.splash;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.splash.noviceguide.WelcomeManager;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.UIManager;
import com.lanvezo.ott.ui.view.GlideCustomViewTarget;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadingFragment extends Fragment implements View.OnClickListener,
        GuideUiListener, StreamContract.LoadingView {
    protected static final String TAG = "LoadingFragment";
    /**
     * Static lock shared by every instance; startGuide's reset of guideFinished and showLauncher's
     * check of guideFinished and the presenter both run under it.
     */
    private static final Object LOCK = new Object();
    private StreamContract.BasePresenter mPresenter;
    private View mRoot;
    /**
     * Set true only in onGuideFinished and reset in startGuide; onStart uses it to pick between
     * restarting the guide and going on to the launcher.
     */
    private boolean guideFinished;
    private TextView mLoadingInfo;
    private String openErrorMessage;
    private String loginErrorMessage;
    private String errorMessageContent;
    /**
     * Retry dialog built once in onCreateView and reused for every guide error; dismissRetryDialog
     * dereferences it, so it must not run before the view is first created.
     */
    private SweetAlertDialog nDialog;
    private View mOfflineView;
    private View backGroundImage;

    private AdHandler mAdHandler;
    /**
     * Milliseconds before AdHandler calls showLauncher; stays 500 unless showAppOpenContent finds
     * an app-open ad and replaces it with that ad's clamped duration.
     */
    private long delayTimeForHide = 500;

    /**
     * Index into mPowerOnImageList of the image on screen; mShowNext advances it and wraps it back
     * to 0.
     */
    private int mCurrIndex;
    private List<String> mPowerOnImageList = new ArrayList<>();
    /**
     * Delay between power-on images, read from preferences in initPowerOnResources.
     */
    private long mLoopInterval;
    private Handler mUiHandler;
    // The activity this fragment was last attached to, so show() can add it back after hide()
    // removed it and getActivity() turned null.
    private WeakReference<Activity> mHostActivity = new WeakReference<>(null);

    /**
     * Confirm button of the retry dialog opens the settings page through the recommend-view jump
     * helper.
     */
    private SweetAlertDialog.OnSweetClickListener mConfirmListenter = new SweetAlertDialog
            .OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            RecommendViewJumpUtil recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE
                    .getRecommendViewJumpInstance();
            recommendViewJumpUtil.startSettingPage();
        }
    };

    /**
     * Retry button: the guide restarts only if it has not finished yet, then the dialog is
     * dismissed either way.
     */
    private SweetAlertDialog.OnSweetClickListener mCancelListenter = new SweetAlertDialog
            .OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            if (!guideFinished) {
                LogUtils.debug(TAG, "start guide again.");
                startGuide();
            }
            sweetAlertDialog.dismiss();
        }
    };

    /**
     * Back key handler, attached only when the app is not the home launcher: it broadcasts the
     * open-failure action and then ends the whole process.
     */
    private SweetAlertDialog.OnSweetClickListener mBackListenter = new SweetAlertDialog
            .OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            LogUtils.debug(TAG, "mBackListenter onclick.");
            sweetAlertDialog.dismiss();
			// The broadcast is wrapped so that any failure sending it still lets the process be
			// killed below.
			try{
            Intent intent = new Intent("bestv.ott.action.insideopenfail");
            uiutils.sendInternalBroadcast(getActivity(), intent);
            }catch (Throwable e){
                e.printStackTrace();
			}
            killSelfProcess(getActivity());
        }
    };

    /**
     * The application context is taken before finish() so the app cleanup still has a context, and
     * System.exit(0) then ends the process outright.
     */
    private void killSelfProcess(Activity activity){
        Context context = activity.getApplicationContext();
        activity.finish();
        AppUtils.cleanCurrentApp(context);
        System.exit(0);
    }

    public LoadingFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a weak reference so show() can reach the activity after removal without this
        // fragment holding it alive.
        mHostActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; it holds the fragment only weakly, so a pending
        // delayed message does not keep the fragment alive.
        mAdHandler = new AdHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtils.debug(TAG, "==> onStart.");

        // The first start runs the guide; a start after the guide finished, such as after show()
        // re-added the fragment, goes straight to the launcher check.
        if (!guideFinished) {
            startGuide();
        } else {
            showLauncher();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the retry dialog before the view goes away so it does not outlive its window.
        dismissRetryDialog();
        super.onDestroyView();
    }

    @Override
    public void onActivityRestart() {
        LogUtils.debug(TAG, "==> onActivityRestart.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both run on every view creation, even when the cached root is returned; loadAppOpenAd
        // clears the previous ad list before requesting again.
        initPowerOnResources();
        loadAppOpenAd();

        // The root view is inflated only once and kept, so later show()/add cycles reuse the same
        // views, handlers and dialog.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_loading, null);
            mLoadingInfo = (TextView) mRoot.findViewById(R.id.tv_loading_info);
            mOfflineView = mRoot.findViewById(R.id.offline);
            backGroundImage = mRoot.findViewById(R.id.streamBackground);
            mRoot.findViewById(R.id.btn_open).setOnClickListener(this);
            mRoot.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mRoot.findViewById(R.id.iv_bestv_setting).setOnClickListener(this);
            mUiHandler = new Handler(Looper.getMainLooper());
            // 尝试展示加载动画
            showPowerOnImage();
            // The first image is shown right away and the loop starts one interval later;
            // mShowNext stops by itself when there are fewer than two images.
            mUiHandler.postDelayed(mShowNext, mLoopInterval);

            openErrorMessage = getResources().getString(R.string.error_message_tip_for_activate);
            loginErrorMessage = getResources().getString(R.string.error_message_tip_for_account);
            errorMessageContent = getResources().getString(R.string.error_message_retry);
            // The dialog starts non-cancelable so the back key cannot close it while this app is
            // the launcher.
            nDialog = new SweetAlertDialog(getActivity(), 1);
            nDialog.setCancelable(false);
            nDialog.setBackGround(R.drawable.bestv_dlg_bg);
            nDialog.setConfirmText(getString(R.string.open));
            nDialog.setConfirmClickListener(mConfirmListenter);
            nDialog.setCancelText(getString(R.string.retry));
            nDialog.setCancelClickListener(mCancelListenter);

            // When another app is the home launcher, back may close the dialog, and mBackListenter
            // then ends the process.
            if (!AppUtils.isHome(getActivity().getApplicationContext())) {
                Log.i(TAG, "is not home launcher");
                nDialog.setCancelable(true);
                nDialog.setBackClickListener(mBackListenter);
            }
        }
        return mRoot;
    }

    private void initPowerOnResources() {
        SharedPreferences sp;
        sp = GlobalContext.getInstance().getContext().getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        // Defaults to 2000 ms when no interval was saved.
        mLoopInterval = sp.getLong("interval", 2000);
        loadPowerOnImageResources();
        // The index restarts at 0 so the first image shown is the first file found.
        mCurrIndex = 0;
    }

    private void loadPowerOnImageResources() {
        LogUtils.debug(TAG, "loadPowerOnImageResources");
        File targetDir = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        // Nothing is added when the directory is missing, so the slideshow then shows nothing and
        // the layout background stays.
        if (targetDir.isDirectory() && targetDir.exists()) {
            String[] imageFileNames = targetDir.list();
            if (imageFileNames != null && imageFileNames.length > 0) {
                for (String name : imageFileNames) {
                    // File names are appended straight to the save path, and the list keeps
                    // whatever order File.list returns, which is not defined.
                    String fullPathName = PowerOnAdsUtils.FILE_SAVE_PATH + name;
                    LogUtils.debug(TAG, "[loadPowerOnImageResources], fullPathName: " +
                            fullPathName);
                    mPowerOnImageList.add(fullPathName);
                }
            }
        }
    }

    private void showLauncher() {
        // The welcome screen is launched when needed before the fragment switch below, independent
        // of visibility.
        if (WelcomeManager.needShowWelcome()) {
            WelcomeManager.gotoWelcomeActivity();
        }
        LogUtils.debug(TAG, "isvisible=" + isVisible() + "," + this);
        // Nothing happens while the fragment is hidden or removed; the presenter switch needs both
        // a finished guide and a presenter, checked together under LOCK.
        if (isVisible()) {
            LogUtils.debug(TAG, "guideFinished = " + guideFinished + ",presenter=" + mPresenter);
            synchronized (LOCK) {
                if (guideFinished && mPresenter != null) {
                    mPresenter.switchFragmts(0, 1);
                }
            }
        }
    }

    @Override
    public void onGuideError(IGuideState currentGuideState) {
        LogUtils.debug(TAG, "onGuideError");
        // A null state shows no dialog.
        if (null != currentGuideState) {
            showRetryDialog(currentGuideState.getGuideStateConstant(), currentGuideState.getResult());
        }
    }

    @Override
    public void onGuideFinished() {
        Activity activity = getActivity();
        if (activity != null) {
            // Drops the window background so it is not drawn under the following screens.
            activity.getWindow().getDecorView().setBackgroundDrawable(null);
        }
        dismissRetryDialog();
        LogUtils.showLog(TAG, "onGuideFinished "+this);
        ottStarted();
        // Stops the power-on slideshow so it cannot overwrite the ad or background image set next.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mShowNext);
        }
        // Must run before the delayed message is sent because it sets delayTimeForHide from the ad
        // duration.
        showAppOpenContent();
        // Set before the message is queued, since showLauncher does nothing until guideFinished is
        // true.
        guideFinished = true;
        if (mAdHandler != null) {
            LogUtils.showLog(TAG, "sendEmptyMessageDelayed");
            mAdHandler.sendEmptyMessageDelayed(0, delayTimeForHide);
        }
        ImageUtils.initGrayFlag(new ImageUtils.GrayFlagGetListener() {
            @Override
            public void gotGrayFlag() {
            }
        });
    }

    private String getTipByState(GuideStateConstant state) {
        // OPEN maps to the activation tip, LOGIN to the account tip, and any other state gives an
        // empty title.
        return GuideStateConstant.OPEN.equals(state)
                ? openErrorMessage
                : GuideStateConstant.LOGIN.equals(state) ? loginErrorMessage : "";
    }


    private void dismissRetryDialog() {
        if (nDialog.isShowing()) {
            nDialog.dismiss();
        }
    }

    private void showRetryDialog(GuideStateConstant state, Object result) {
        // Closes any dialog already showing so its title and text can be replaced.
        dismissRetryDialog();
        LogUtils.debug(TAG, "showRetryDialog");
        String title = getTipByState(state);
        nDialog.setTitleText(title);
        // Only a BesTVResult fills in the QR image and content text; any other result leaves the
        // dialog with the new title and whatever text it had before.
        if (result instanceof BesTVResult) {
            int retCode = ((BesTVResult) result).getRetCode();
            String msg = ((BesTVResult) result).getResultMsg();
            int resultCode = ((BesTVResult) result).getResultCode();
            // The return code's absolute value is zero-padded to six digits, e.g. -1234 becomes
            // 001234, and that string also selects the QR image.
            String fmtCode = String.format(Locale.getDefault(), "%06d", Math.abs(retCode));
            nDialog.setQrImage(UIManager.getInstance().getQrCodeImage(fmtCode));
            nDialog.setQrTitle(UIManager.getInstance().getQrTitle());
            if (!TextUtils.isEmpty(fmtCode)) {
                String errorMsg = EpgErrorCode.INSTANCE.convertErrorMsg(resultCode, msg);
                try {
                    // When the converted message carries error code 89, the DNS error dialog is
                    // shown instead and the retry dialog is not opened.
                    if(EpgErrorCode.INSTANCE.getErrorCode(errorMsg) == Math.abs(-89)){
                        DialogUtils.getInstance().showErrorDlg(getActivity(), ErrorCodeUtils.ErrorType.ERROR_TYPE_DNS_ERROR, errorMsg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, "[showRetryDialog] " + e.toString());
                }
                // Content is the retry text, the six-digit code, then the converted message on its
                // own line.
                nDialog.setContentText(getResources().getString(R.string.error_message_retry) + fmtCode + "\n" +
                        errorMsg);
            }else{
                nDialog.setContentText(EpgErrorCode.INSTANCE.convertErrorMsg(retCode, msg));
            }			
        }
        safelyShowDialog(nDialog);
    }

    private boolean isActivityFinished(Context context) {
        // A null context or one that is not an Activity counts as finished, so no dialog is shown
        // for it.
        boolean isFinished = true;
        if (context != null && context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                // On API 17 and later the activity counts as finished only when it is both
                // finishing and destroyed.
                if (((Activity) context).isFinishing() && ((Activity) context).isDestroyed()) {
                    isFinished = true;
                } else {
                    isFinished = false;
                }
            } else {
                isFinished = ((Activity) context).isFinishing();
            }
        }
        return isFinished;
    }

    private void safelyShowDialog(SweetAlertDialog dialog) {
        LogUtils.debug(TAG, "safelyShowDialog");
        try {
            // Any failure while showing, including a bad window token from a dead activity, is
            // caught and printed, so callers are never interrupted by it.
            if (!isActivityFinished(getActivity())) {
                LogUtils.debug(TAG, "safelyShowDialog showing...");
                dialog.show();
            }
            LogUtils.debug(TAG, "safelyShowDialog end.");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void startGuide() {
        Log.d(TAG, "startguide " + this);
        synchronized (LOCK) {
            // Cleared under LOCK so a showLauncher running at the same time cannot switch
            // fragments for the restarted guide.
            guideFinished = false;
        }
        // The guide is started with this fragment as its UI listener before the UI context is
        // attached.
        GuideManager.getInstance().doGuide(this);
        GuideManager.getInstance().attachUIContext(getActivity());
    }

    private void ottStarted() {
        LogUtils.debug(TAG, "ottStarted.");
        try{
            // Each broadcast and service start sits in its own try block so one failure does not
            // stop the ones after it.
            uiutils.sendInternalBroadcast(GlobalContext.getInstance().getContext(),
                new Intent("bestv.ott.action.OTT_STARTED"));
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            // The forced-upgrade service is started only when the stored insideUpgradeMode
            // preference is 1; it defaults to 0.
            if(uiutils.getPreferenceKeyIntValue(getActivity(),"insideUpgradeMode",0) == 1){
                Intent upgradeintent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                uiutils.startInternalService(GlobalContext.getInstance().getContext(),upgradeintent);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent("bestv.ott.action.upgradeservice");
            GlobalContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start upgrade service, because of "+e.toString());
        }
        try {
            Intent intent = new Intent("bestv.ott.action.beanupgrade.service.beanupgrade");
            GlobalContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start beans-upgrade service, because of "+e.toString());
        }
        try {
            LogUtils.debug(TAG, "ottStarted inside upgrade");
            Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
            uiutils.startInternalService(GlobalContext.getInstance().getContext(),intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start inside-upgrade service, because of "+e.toString());
        }
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        mPresenter = presenter;
        if (presenter != null) {
            // The presenter gets this view back so it can later call hide() and show().
            presenter.setView(this);
        }
    }

    @Override
    public void hide(int to) {
        // The three backgrounds are cleared so their drawables are released while the fragment is
        // out; show() reloads two of them.
        mRoot.setBackgroundDrawable(null);
        mOfflineView.setBackgroundDrawable(null);
        backGroundImage.setBackgroundDrawable(null);
        Activity activity = getActivity();
        if(activity != null){
            FragmentManager fragmentManager = activity
                    .getFragmentManager();
            if (fragmentManager != null) {
                // Removal is committed allowing state loss, so it does not throw after the
                // activity has saved its state.
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged,
                     String uri, String programCode) {
        FragmentManager fragmentManager = mHostActivity.get()
                .getFragmentManager();
        // The fragment is added back to the content root of its last activity once hide() has
        // removed it, and only re-shown while it is still added.
        if (isAdded()) {
            // An already added fragment is just made visible; a removed one is added back into the
            // activity's content root.
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(android.R.id.content, this)
                    .commitAllowingStateLoss();
        }
        // Restores the root and offline backgrounds that hide() cleared.
        ImageUtils.loadRes(R.drawable.bestv_background, mRoot);
        ImageUtils.loadRes(R.drawable.bestv_offline, mOfflineView);
    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {
    }

    @Override
    public void onFilmOrTryseePlayEnd() {
    }
    @Override
    public void onFirstFramePlay() {
    }

    @Override
    public void onGuideUiChanged(IGuideState mCurrentGuideState) {
        // Text changes only once the view exists; states not listed here leave the current text as
        // it is.
        if (mLoadingInfo != null) {
            switch (mCurrentGuideState.getGuideStateConstant()) {
                case INIT:
                    mLoadingInfo.setText(R.string.ui_guide_start);
                    break;
                case OPER_LOGIN:
                case LOGIN:
                    mLoadingInfo.setText(R.string.ui_guide_certifying);
                    break;
                case OPER_OPEN:
                case OPEN:
                    // In the open states the text changes only while the account is not yet
                    // opened.
                    if(!AuthenProxy.getInstance().isOssOpened()){
                        mLoadingInfo.setText(R.string.ui_guide_initing);
                    }else{
                        LogUtils.debug(TAG,"ui:[has open yet]");
                    }
                    break;
                case UPGRADE:
                    mLoadingInfo.setText(R.string.ui_guide_checkupgrade);
                    break;
            }
        }
    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState mCurrentGuideState, boolean isInternetStatusChanged) {
        Log.d(TAG, "onGuideInternetStatusChanged: mCurrentGuideState = " + mCurrentGuideState + " isInternet = "
                + isInternetStatusChanged);
        // When the network returns, the offline panel is hidden, any retry dialog closed and the
        // guide restarted from scratch.
        if (isInternetStatusChanged) {
            mOfflineView.setVisibility(View.GONE);
            dismissRetryDialog();
            startGuide();
        } else {
            mOfflineView.setVisibility(View.VISIBLE);
            // Focus goes to the open button so the offline panel can be used with a remote
            // control.
            mRoot.findViewById(R.id.btn_open).requestFocus();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.iv_bestv_setting) {
            gotoBestvSetting(getActivity());
        } else if (viewId == R.id.btn_open) {
            gotoNetSetting(getActivity());
        } else if (viewId == R.id.btn_cancel) {
            gotoNetSetting(getActivity());
        }
    }

    // 网络设置入口
    public void gotoNetSetting(Activity at) {
        // Outside full mode the network settings open through ForwardProxy; in full mode an action
        // intent with setting_type 1 is started.
        boolean seperateSettings = !(ConfigProxy.getInstance().isFullMode());
        if (seperateSettings) {
            ForwardProxy.getInstance().startNetSetting(at, null);
        } else {
            try {
                Intent i = new Intent();
                i.setAction("com.lanvezo.setting.netSetting");
                i.putExtra("setting_type", 1);
                uiutils.startActivitySafely(at, i);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // bestv设置入口
    public static void gotoBestvSetting(Activity at) {
        try {
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.bestvsetting");
            // The settings screen is started in a new task, or its task is reset if it already
            // exists.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            uiutils.startActivitySafely(at, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdHandler != null) {
            // Drops a pending launcher switch so showLauncher is not called after the fragment is
            // destroyed.
            mAdHandler.removeMessages(0);
        }
        if(mUiHandler != null){
            mUiHandler.removeCallbacks(mShowNext);
            // Nulling the handler also stops mShowNext from posting itself again if it is already
            // running.
            mUiHandler = null;
        }

        super.onDestroy();
    }

    private static class AdHandler extends Handler {
        final WeakReference<LoadingFragment> weakReference;

        AdHandler(LoadingFragment loadingFragment) {
            weakReference = new WeakReference<>(loadingFragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            LogUtils.debug(TAG, "msg=" + msg);
            LoadingFragment loadingFragment = weakReference.get();
            if (loadingFragment != null) {
                loadingFragment.showLauncher();
            } else {
                LogUtils.error(TAG, "loadingFragment=null");
            }
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
    }

    private void loadAppOpenAd() {
        LogUtils.showLog(TAG, "loadAppOpenAd");
        // Cleared first so a failed load leaves no ad from an earlier request.
        adContent.clear();
        AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN, adLoadCallBack);
    }

    /**
     * Holds the latest app-open ads; only the first entry is used, in showAppOpenContent.
     */
    List<Advertising> adContent = new ArrayList<>();
    AdLoadListener adLoadCallBack = new AdLoadListener() {
        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adsBeanList) {
            LogUtils.showLog(TAG, "adLoadCallBack,onLoadAdSuccess");
            // The list is replaced, not merged; on failure it stays empty and the downloaded
            // loading background is used instead.
            adContent = adsBeanList;
        }

        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.showLog(TAG, "adLoadCallBack,onFail,errorInfo="+errorInfo);
        }
    };

    public void showAppOpenContent() {
        // Starts from the downloaded loading background path; an app-open ad's file path takes its
        // place when one was loaded.
        String bgImageUrl = UpgradeResTask.getInstance().getLoadingBgUrl();
        if (!adContent.isEmpty()) {
            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.APP_OPEN, adContent.get(0).getAdvertisingId());
            bgImageUrl = adContent.get(0).getUri();

            // The ad duration is clamped to 5..10 and turned into milliseconds: 3 becomes 5000, 7
            // becomes 7000, 30 becomes 10000.
            delayTimeForHide = adContent.get(0).getDuration();
            LogUtils.debug(TAG, "showAppOpenContent, delayTimeForHide=%d",delayTimeForHide);
            if (delayTimeForHide < 5) {
                delayTimeForHide = 5;
            } else if (delayTimeForHide> 10) {
                delayTimeForHide = 10;
            }
            delayTimeForHide *= 1000;
        }
        LogUtils.showLog(TAG, "showAppOpenContent, bgImageUrl=%s", bgImageUrl);
        if (!TextUtils.isEmpty(bgImageUrl)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The image bounds are read first and the image is downsampled towards the screen size.
            int screenWidth = DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext());
            int screenHeight = DisplayUtils.getScreenHeight(GlobalContext.getInstance().getContext());
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bgImageUrl, options);
            options.inSampleSize = 1;
            // inSampleSize doubles while halving again still covers the screen on both sides: a
            // 3840x2160 image on a 1920x1080 screen gives 2, since 960 at the next step is below
            // 1920.
            while (screenWidth > 0 && screenHeight > 0
                    && options.outWidth / (options.inSampleSize * 2) >= screenWidth
                    && options.outHeight / (options.inSampleSize * 2) >= screenHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;

            // A file not downloaded yet decodes to null, as decodeFile gives for it.
            Bitmap bitmap = new java.io.File(bgImageUrl).exists() ? BitmapFactory.decodeFile(bgImageUrl, options) : null;
            if (backGroundImage == null) {
                LogUtils.error(TAG, "backGroundImage is null, can not set background.");
                return;
            }
            // A null bitmap keeps any background already set and uses the default background only
            // when there is none.
            if (bitmap != null) {
                // setBackground exists only from Jelly Bean on, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backGroundImage.setBackground(new BitmapDrawable(bitmap));
                } else {
                    backGroundImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } else {
                if (backGroundImage.getBackground() == null) {
                    backGroundImage.setBackgroundResource(R.drawable.bestv_background);
                }
            }
        }
    }

    /**
     * 显示开机画面
     */
    private void showPowerOnImage() {
        LogUtils.debug(TAG, "showPowerOnImage, mCurrIndex = " + mCurrIndex);
        // With no saved images nothing is drawn and the layout's background stays.
        if (mPowerOnImageList.size() <= 0) {
            LogUtils.debug(TAG, "showPowerOnImage, mPowerOnImageList.size() <= 0");
            return;
        }
        String adImageFilePath = mPowerOnImageList.get(mCurrIndex);
        if (TextUtils.isEmpty(adImageFilePath)) {
            LogUtils.debug(TAG, "showAdImage, mResources[" + mCurrIndex + "] is empty.");
            return;
        }
        // Loaded from the local file into the background view, with the default background as
        // fallback.
        ImageUtils.displayLocalFile(adImageFilePath, new GlideCustomViewTarget(backGroundImage),
                R.drawable.bestv_background);
    }

    private Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the loop ends here and is not posted again.
            int size = (mPowerOnImageList == null ? 0 : mPowerOnImageList.size());
            if (size <= 1) {
                LogUtils.warn(TAG, "[mShowNext] images size=" + size);
                return;
            }

            mCurrIndex++;
            // Past the last image the index wraps to 0, e.g. with 3 images it goes 0, 1, 2, 0.
            if (mCurrIndex >= size) {
                mCurrIndex = 0; // 重新循环
            }

            showPowerOnImage();

            // Reposts itself each interval until onGuideFinished removes it or onDestroy nulls the
            // handler.
            if (mUiHandler != null) {
                mUiHandler.postDelayed(this, mLoopInterval);
            }
        }
    };
}
