/*
 * Hosts a personalized recommendation fragment driven by a '|'-separated param string from the
 * launching intent. It also manages marketing dialogs shown on entering and on leaving the page
 * flow. Startup waits for the shared loader, then parses the intent into a PersonalParam for the
 * fragment and uses the first code as the page code for fetching two marketing rules. The fragment
 * gets first refusal on keys and back presses, and an unconsumed back may show the preloaded exit
 * dialog once before the activity really closes. A home press, a loader error or a bad param
 * string ends the activity.
 */
package com.lanvezo.ott.personal;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.fragment.PersonalizedRecmdFragment;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.personal.impl.PersonalizeRecmdImpl;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.model.PersonalParam;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

public class PersonalizedPageFlowActivity extends BesTVBaseActivity implements MarketDataListener, ILoader.ILoaderListener {
    private HomeKeyWatcher mHomeKeyWatcher;

    private ConnectivityBroadcastReceiver mConnectivityBroadcastReceiver;

    private BesTVMarketDialog mEnterPageFlowMarketDialog;
    private MarketRule mEnterPageFlowMarketRule;

    private BesTVMarketDialog mExitPageFlowMarketDialog;
    private MarketRule mExitPageFlowMarketRule;
    /**
     * Set when the exit dialog was shown on a back press, so the next unconsumed back skips the
     * dialog and closes. Cleared when the fragment consumes back or the activity falls through to
     * close.
     */
    private boolean mCanExit;

    /**
     * Stays empty until parseIntent finds at least one code. It is the page code sent with both
     * marketing rule requests and given to the dialogs.
     */
    private String mPageCode = "";

    /**
     * recommend fragment
     */
    PersonalizedRecmdFragment mRecmdFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("PersonalizedPageFlowActivity", "onCreate");
        startHomeWatch();
        registerConnectivityReceiver();
        StreamContract.PersonalizeRecmdPresenter mLauncherPresenter = new PersonalizeRecmdImpl();

        // After recreation the fragment saved under "recmd" is restored. Reusing it keeps
        // addRecmdFragment from adding a second copy.
        if (savedInstanceState != null) {
            mRecmdFragment = (PersonalizedRecmdFragment) getFragmentManager().getFragment(savedInstanceState, "recmd");
            if (mRecmdFragment != null) {
                LogUtils.debug("PersonalizedPageFlowActivity", "mrecmdfragment save." + mRecmdFragment.isAdded());
            } else {
                LogUtils.debug("PersonalizedPageFlowActivity", "mrecmdfragment isnull.");
            }

        }

        // A fresh presenter is attached on every create, including to a restored fragment, and
        // before startLoadUI can run.
        addRecmdFragment(mLauncherPresenter);
        mRecmdFragment.setPresenter(mLauncherPresenter);

        // startLoadUI runs from onLoaded once the shared loader finishes. If the loader is already
        // done, it runs on a later main-thread pass posted to the decor view instead of inside
        // onCreate.
        if (!LoaderProxy.getInstance().isLoaded()) {
            LoaderProxy.getInstance().startLoader(this);
        } else {
            PersonalizedPageFlowActivity.this.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    PersonalizedPageFlowActivity.this.startLoadUI();
                }
            });
        }
    }

    private void startHomeWatch() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // A home press finishes this activity; a long press is only logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("PersonalizedPageFlowActivity", "onHomePressed ");
                PersonalizedPageFlowActivity.this.finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("PersonalizedPageFlowActivity", "onHomeLongPressed ");

            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("PersonalizedPageFlowActivity", "onDestroy");
        unregisterConnectivityReceiver();
        destroyMarketDialog();

        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment sees the key first, along with the current focus. notifyUsing fires for
        // every key while the fragment is visible, consumed or not, and the base class only gets
        // the keys the fragment declined.
        boolean tResponsed = mRecmdFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        if (mRecmdFragment.isVisible()) {
            mRecmdFragment.notifyUsing();
        }
        return tResponsed || super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onBackPressed]");
        boolean consumed = mRecmdFragment.onBackKeyDown();
        LogUtils.debug("PersonalizedPageFlowActivity", "[onBackPressed], consumed: " + consumed);
        // With an exit dialog ready, the first unconsumed back shows it and sets mCanExit, and the
        // next unconsumed back closes. A consumed back resets mCanExit so the dialog can show
        // again later.
        if (!consumed) {
            showExitPageFlowMarketDialogIfNeeded();
        }else {
            mCanExit = false;
        }
    }

    private void showExitPageFlowMarketDialogIfNeeded() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showExitPageFlowMarketDialogIfNeeded], mCanExit: " + mCanExit);
        // All of these must hold: a dialog exists, it isn't already up, its page has finished
        // loading, it agrees to show, the cache still allows this rule, and it wasn't just shown
        // on the previous back.
        if (mExitPageFlowMarketDialog != null &&
                !mExitPageFlowMarketDialog.isShowing() && mExitPageFlowMarketDialog.isPageLoadFinished() &&
                mExitPageFlowMarketDialog.shouldShow() &&
                MarketDataCache.INSTANCE.shouldShowMarkRule(mExitPageFlowMarketRule) &&
                !mCanExit) {
            LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], show market dialog");
            mExitPageFlowMarketDialog.show();
            mCanExit = true;

            // Reports the showing to the cache, whose shouldShowMarkRule check gates every later
            // show.
            MarketDataCache.INSTANCE.notifyShowMarketRule(mExitPageFlowMarketRule);

        } else {
            LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], not show market dialog");
            mCanExit = false;
            // When OemUtils.isInsideLite holds and the fragment allows it, the launcher action is
            // started before the activity closes.
            if (OemUtils.isInsideLite() && mRecmdFragment.canReturnToBesTV()) {
                startLauncher();
            }
            super.onBackPressed();
        }
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both save overloads store the fragment under the same "recmd" key that onCreate reads
        // back.
        if (mRecmdFragment != null) {
            getFragmentManager().putFragment(outState, "recmd", mRecmdFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        LogUtils.debug("PersonalizedPageFlowActivity", "onSaveInstanceState");
        if (mRecmdFragment != null) {
            getFragmentManager().putFragment(outState, "recmd", mRecmdFragment);
        }
        super.onSaveInstanceState(outState, outPersistentState);


    }

    private void startLauncher() {
        // An implicit launcher action sent with NEW_TASK and the extra startFrom=1, started
        // through startActivitySafely.
        Intent intent = new Intent("bestv.ott.action.launcher");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startFrom", 1);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startActivitySafely(intent);
    }


    private void addRecmdFragment(StreamContract.PersonalizeRecmdPresenter mLauncherPresenter) {
        FragmentManager manager = getFragmentManager();
        if (mRecmdFragment == null) {
            mRecmdFragment = new PersonalizedRecmdFragment();
        }

        // The fragment goes into the content root. commitAllowingStateLoss lets the add proceed
        // even after state was saved, at the cost of leaving it out of that saved state.
        if (!mRecmdFragment.isAdded()) {
            manager.beginTransaction().add(android.R.id.content, mRecmdFragment).commitAllowingStateLoss();
        }
    }


    private void startLoadUI() {
        mRecmdFragment.onGuideFinished();
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("PersonalizedPageFlowActivity", "onNewIntent");
        // A reused instance reapplies the new intent's params, which also refetches the marketing
        // rules.
        parseIntent(intent);
    }

    private void registerConnectivityReceiver() {
        if (mConnectivityBroadcastReceiver == null) {
            mConnectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();
        }


        IntentFilter mConnectivityFilter = new IntentFilter();
        mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver instance is kept in a field so onDestroy can unregister exactly what
        // was registered here.
        registerReceiver(mConnectivityBroadcastReceiver, mConnectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        if (mConnectivityBroadcastReceiver != null)
            unregisterReceiver(mConnectivityBroadcastReceiver);
    }

    private void showErrorDialog() {
        // Both buttons reset the shared DialogUtils state and finish. Confirm also starts a
        // diagnosis log upload tagged with the mapped error code.
        SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DialogUtils.getInstance().reset();
                PersonalizedPageFlowActivity.this.finish();
            }
        };
        SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(PersonalizedPageFlowActivity.this, ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR, 0, "");
                DiagnosisLogUtils.startRecordAndUploadLogService(PersonalizedPageFlowActivity.this, errMap.MappingCode);
                DialogUtils.getInstance().reset();
                PersonalizedPageFlowActivity.this.finish();
            }
        };
        DialogUtils.getInstance().showErrorDlg(PersonalizedPageFlowActivity.this, ErrorCodeUtils.ErrorType.ERROR_PERSONALITY_PARAM_ERROR, confirmListener, cancelListener);
    }

    private void parseIntent(Intent intent) {
        // The fragment is shown before validation, so it is displayed even when the params are
        // rejected below.
        mRecmdFragment.show(-1, false, false, null, null);

        String action = intent.getAction();
        String paramStr = intent.getStringExtra("param");
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[parseIntent]" +
                ", action: " + action + ", paramStr: " + paramStr);
        String[] params = null;
        String[] usedParam = null;

        if (paramStr != null) {
            // The limit of -1 keeps trailing empty fields, so "a|b|c|" gives four fields with an
            // empty fourth, which the next check rejects.
            params = paramStr.split("\\|",-1);
        }
        if (params == null || params.length <4 || TextUtils.isEmpty(params[3])) {
            showErrorDialog();
            return;
        }

        // the personal parameters start at the fourth field
        usedParam = new String[params.length];
        // Copies fields 3 onward to the front. usedParam keeps the full length, so the slots past
        // the copied ones stay null. Example: "a|b|c|X,Y|p|q|r" gives usedParam[0] = "X,Y" (split
        // into X and Y), [1..3] = p, q, r, and [4..6] = null.
        for (int i = 3, j = 0; i < params.length; i++, j++) {
            usedParam[j] = params[i];
        }


        // Uses usedParam[0..3]; with fewer than seven fields the later ones are null, which the
        // param and its config take as not given.
        PersonalParam parm = new PersonalParam(usedParam[0].split(","), usedParam[1], usedParam[2],
                new ActionConfig(usedParam[3]));
        mRecmdFragment.setPersonalParam(parm);

        String[] codes = parm.getCodes();
        // Without codes, no marketing rules are fetched and mPageCode keeps its earlier value.
        if (codes ==null || codes.length <1) {
            return;
        }

        // Only the first code becomes the page code for marketing lookups.
        mPageCode = StringUtils.safeString(codes[0]);

        getMarketingData();
    }

    @Override
    public void onInfo(int status, String hintInfo) {
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // A loader failure closes the activity, so startLoadUI never runs.
        finish();
    }

    @Override
    public void onLoaded(Object obj) {
        startLoadUI();
    }

    @Override
    public boolean allowThrottle() {
        // In child mode parental control decides; otherwise throttling is allowed.
        if (ModeProxy.INSTANCE.isChild()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;
    }

    @Override
    public int getThrottleIntervalMin() {
        // Defaults to 60 minutes. A non-empty module value other than "0" overrides it after
        // trimming, so " 30 " gives 30 while "0" keeps 60.
        int shortTime = Integer.valueOf("60");
        String module_short_video = AuthenProxy.getInstance().getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");

        if (!TextUtils.isEmpty(module_short_video) && !"0".equals(module_short_video)) {
            shortTime = Integer.parseInt(module_short_video.trim());
        }
        LogUtils.debug("PersonalizedPageFlowActivity", ",shortTime=" + shortTime);
        return shortTime;
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity broadcasts are acted on. The state is read fresh and counts as
            // connected only when the active network is both available and connected.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged(isConnected());
            }
        }

        public boolean isConnected() {
            boolean connected = false;

            ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()) {
                    connected = true;
                }
            }

            return connected;
        }
    }

    private void onConnectivityChanged(boolean isConnected) {
        // Changes are dropped while the fragment is hidden.
        if (mRecmdFragment.isVisible()) {
            mRecmdFragment.onConnectivityChanged(isConnected);
        }
    }

    private void getMarketingData() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[getMarketingData], mPageCode: "
                + mPageCode);

        // Both rule types are requested for the same page code, and each callback touches only its
        // own type's fields.
        int enterPageFlowMarkType = 10;
        getMarketingRule(enterPageFlowMarkType, mPageCode);

        int exitPageFlowMarkType = 11;
        getMarketingRule(exitPageFlowMarkType, mPageCode);
    }

    private void getMarketingRule(final int type, final String pageCode) {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[getMarketingRule]" +
                ", type = " + type  + ", pageCode: " + pageCode);
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, pageCode, "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onReceiveMarketDataSuccess]");
                // A null rule leaves any dialog from an earlier fetch in place, whereas a failure
                // clears that type's fields.
                if (rule != null) {
                    initMarketingDialog(rule, type, pageCode);
                } else {
                    LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onReceiveMarketDataSuccess]" +
                            ", receive market rule, but rule is null !!");
                }
            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                LogUtils.error("Market:PersonalizedPageFlowActivity", "[onReceiveMarketDataFail]"
                        + ", errorType: " + errorType);
                resetMarketingDialog(type);
            }
        }, this);
    }

    private void initMarketingDialog(final MarketRule rule, final int type, final String pageCode) {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[initMarketingDialog]" +
                ", type = " + type + ", rule = " + rule);

        // Each successful fetch builds a new dialog and replaces the field. The enter dialog
        // starts loading and is shown about 3 seconds later if it is ready; the exit dialog is
        // only preloaded and waits for a back press.
        if (type == 10) {
            // type 10: dialog shown on entering the page flow
            mEnterPageFlowMarketDialog = new BesTVMarketDialog(this);
            mEnterPageFlowMarketRule = rule;
            mEnterPageFlowMarketDialog.setMarketRule(mEnterPageFlowMarketRule);
            mEnterPageFlowMarketDialog.setPageFlowCode(pageCode);
            mEnterPageFlowMarketDialog.loadUrl();
            delayToShowEnterPageFlowMarketDialog();
        } else if (type == 11) {
            // type 11: dialog shown on leaving the page flow
            mExitPageFlowMarketDialog = new BesTVMarketDialog(this);
            mExitPageFlowMarketRule = rule;
            mExitPageFlowMarketDialog.setMarketRule(mExitPageFlowMarketRule);
            mExitPageFlowMarketDialog.setPageFlowCode(pageCode);
            mExitPageFlowMarketDialog.loadUrl();
        } else {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[initMarketingDialog], unsupported type: " + type);
        }
    }

    private void delayToShowEnterPageFlowMarketDialog() {
        // new Handler() binds to the calling thread's looper. showEnterPageFlowMarketDialog
        // rechecks whether the activity finished, since it may close during the 3000 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEnterPageFlowMarketDialog();
            }
        }, 3000);
    }

    private void showEnterPageFlowMarketDialog() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showEnterPageFlowMarketDialog]");

        if (ImageUtils.isActivityFinished(this)) {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[showEnterPageFlowMarketDialog]" +
                    ", activity finished");
            return;
        }

        // If the page hasn't finished loading by the time the delay ends, the dialog is skipped
        // with no retry.
        if (mEnterPageFlowMarketDialog != null &&
                !mEnterPageFlowMarketDialog.isShowing() && mEnterPageFlowMarketDialog.isPageLoadFinished()
                && mEnterPageFlowMarketDialog.shouldShow() &&
                MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterPageFlowMarketRule)) {
            mEnterPageFlowMarketDialog.show();
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterPageFlowMarketRule);
        }
    }

    private void resetMarketingDialog(int type) {
        if (type == 10) {
            mEnterPageFlowMarketDialog = null;
            mEnterPageFlowMarketRule = null;
        } else if (type == 11) {
            mExitPageFlowMarketDialog = null;
            mExitPageFlowMarketRule = null;
        } else {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[resetMarketingDialog]" +
                    ", unsupported type: " + type);
        }
    }

    private void destroyMarketDialog() {
        // Each dialog is dismissed if visible and then disposed; the fields themselves are not
        // cleared.
        if (mEnterPageFlowMarketDialog != null) {
            if (mEnterPageFlowMarketDialog.isShowing()) {
                mEnterPageFlowMarketDialog.dismiss();
            }
            mEnterPageFlowMarketDialog.dispose();
        }

        if (mExitPageFlowMarketDialog != null) {
            if (mExitPageFlowMarketDialog.isShowing()) {
                mExitPageFlowMarketDialog.dismiss();
            }
            mExitPageFlowMarketDialog.dispose();
        }
    }

    @Override
    public void onMarketDataChange() {
        LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onMarketDataChange]");
        if (ImageUtils.isActivityFinished(this)) {
            LogUtils.debug("Market:PersonalizedPageFlowActivity", "[onMarketDataChange]" +
                    ", activity finished");
            return;
        }

        // Refetches both rules with the current mPageCode, building new dialogs on success.
        getMarketingData();
    }
}
