/*
 * Decides which of two launcher fragments is visible: the full tab pool or the simple single-mode
 * pool. initFragments must run first. It creates both fragments, binds them to one shared
 * presenter and adds both to the activity's content. The switch methods turn an action and param
 * into a mode code, hide one fragment and show the other, and pause or resume its image loading.
 * They record the result in modeCode and mCurrentPoolView. In child mode, a move to another mode
 * waits for a parent validation dialog, and the mode menu fetched after the guide decides which
 * mode codes are accepted.
 */
package com.lanvezo.ott.launcher.fragment.controller;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.SimpleRecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.presenter.TabFilterInterceptor;
import com.lanvezo.ott.launcher.presenter.impl.RecommendPoolPresenterImpl;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.ui.utils.GlideApp;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.ModeActionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPoolViewControllerImpl implements ModeSwitcher, FunMenuConsumer,
        TabFilterInterceptor, StreamContract.RecommendPoolViewController {

    private static final String TAG = "RecommendPoolViewControllerImpl";

    /**
     * Full tab-pool fragment; stays null until initFragments creates it.
     */
    private RecommendPoolFragment recommendPoolView;
    /**
     * Simple single-mode fragment; stays null until initFragments creates it.
     */
    private SimpleRecommendPoolFragment simpleRecommendPoolView;
    /**
     * One presenter shared by both fragments, so their data and tab filtering come from a single
     * source.
     */
    private final RecommendPoolPresenter recommendPoolPresenter = new RecommendPoolPresenterImpl();
    /**
     * Tab filter codes without duplicates; getTabFilterCodes hands this same list out, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<String> mFilterCodes = new ArrayList<>();

    /**
     * The fragment shown last; null until the first switch, which is why the child-mode checks
     * below test it before calling goHome.
     */
    private StreamContract.RecommendPoolView mCurrentPoolView;

    /**
     * Mode codes from the latest mode menu; when empty, performSetCurrentRecommendPoolViewByAction
     * accepts any non-empty mode code.
     */
    private final List<String> supportModeCodes = new ArrayList<>();
    /**
     * Menu items backing the mode switch menu in both fragments; filled only when the menu
     * contains a standard launcher entry.
     */
    private final List<ShortcutItem> supportModeItems = new ArrayList<>();

    /**
     * Code of the active simple mode, or null while the full tab pool is showing.
     */
    private String modeCode;
    /**
     * Becomes true in onGuideFinished and is never reset here.
     */
    private boolean isGuideFinished = false;

    public RecommendPoolViewControllerImpl() {
        // Registers this controller with the presenter so the presenter can read the tab filter
        // codes from getTabFilterCodes.
        recommendPoolPresenter.setTabFilterInterceptor(this);
    }

    @Override
    public void initFragments(StreamContract.BasePresenter presenter, Activity activity) {

        // Both fragments go into android.R.id.content through separate transactions. Neither
        // becomes mCurrentPoolView here, so visibility is decided by the first switch.
        FragmentManager fragmentManager = activity.getFragmentManager();

        // 创建RecommendPoolFragment
        recommendPoolView = new RecommendPoolFragment();
        recommendPoolView.bindRecommendPoolPresenter(recommendPoolPresenter);
        recommendPoolView.setPresenter(presenter);
        recommendPoolView.setModeSwitch(this);
        fragmentManager.beginTransaction().add(android.R.id.content, recommendPoolView).commit();

        simpleRecommendPoolView = new SimpleRecommendPoolFragment();
        simpleRecommendPoolView.bindRecommendPoolPresenter(recommendPoolPresenter);
        simpleRecommendPoolView.setPresenter(presenter);
        simpleRecommendPoolView.setModeSwitch(this);

        fragmentManager.beginTransaction().add(android.R.id.content, simpleRecommendPoolView).commit();

        LogUtils.debug(TAG, "initFragments", new Object[0]);
    }

    @Override
    public StreamContract.RecommendPoolView getCurrentRecommendPoolView() {
        return mCurrentPoolView;
    }

    @Override
    public void setCurrentRecommendPoolViewByAction(Activity activity, final String action, final String oriAction, final String param) {
        // Same flow as the three-argument overload, except that the mode-choose test looks at
        // oriAction while the switch itself is carried out with action.
        LogUtils.debug(TAG, "setCurrentRecommendPoolViewByAction action = " + action + " param = " + param, new Object[0]);
        boolean isChild = ModeProxy.INSTANCE.isChild();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + modeCode + " action: " + action + ", childMode: " + isChild, new Object[0]);
        // Only in child mode with a fragment already showing. For example, if the current mode is
        // "a" and param resolves to "b" under a mode-choose oriAction, a parent dialog opens. Any
        // other case in child mode just returns the current view to home.
        if (isChild && mCurrentPoolView != null) {
            String now = getCurrentMode();
            String to = ModeActionUtils.getModeCode("bestv.ott.action.modechoose", param);
            boolean isActionModeChoose = "bestv.ott.action.modechoose".equals(oriAction);
            // TextUtils.equals treats two nulls as equal, so choosing the full pool while already
            // in it counts as the same mode and only goes home.
            if (isActionModeChoose && !TextUtils.equals(now, to)) {
                // 儿童模式下切换到其他模式，需要家长验证；否则回到首页
                ParentValidatorDialog dialog = new ParentValidatorDialog(activity);
                dialog.setCustomTitle(2131428366);
                dialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.debug(TAG, "validate, onSuccess", new Object[0]);
                        // The switch runs only after validation succeeds; a failure just logs and
                        // leaves the current fragment in place.
                        performSetCurrentRecommendPoolViewByAction(activity, action, param);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.debug(TAG, "validate, onFailed", new Object[0]);
                    }
                });
                dialog.show();
            } else {
                mCurrentPoolView.goHome();
            }
        } else {
            performSetCurrentRecommendPoolViewByAction(activity, action, param);
        }
    }

    @Override
    public void setCurrentRecommendPoolViewByAction(Activity activity, final String action, final String param) {
        // Child-mode gate keyed on action itself. It opens a parent dialog only for a mode-choose
        // action whose param targets a different mode; otherwise the view goes home, and outside
        // child mode the switch runs directly.
        LogUtils.debug(TAG, "setCurrentRecommendPoolViewByAction action = " + action + " param = " + param, new Object[0]);
        boolean isChild = ModeProxy.INSTANCE.isChild();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + modeCode + " action: " + action + ", childMode: " + isChild, new Object[0]);
        if (isChild && mCurrentPoolView != null) {
            String now = getCurrentMode();
            String to = ModeActionUtils.getModeCode("bestv.ott.action.modechoose", param);
            boolean isActionModeChoose = "bestv.ott.action.modechoose".equals(action);
            // The target code is always computed with the mode-choose action, so it is comparable
            // to getCurrentMode whatever action arrived.
            if (isActionModeChoose && !TextUtils.equals(now, to)) {
                // 儿童模式下切换到其他模式，需要家长验证；否则回到首页
                ParentValidatorDialog dialog = new ParentValidatorDialog(activity);
                dialog.setCustomTitle(2131428366);
                dialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.debug(TAG, "validate, onSuccess", new Object[0]);
                        performSetCurrentRecommendPoolViewByAction(activity, action, param);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.debug(TAG, "validate, onFailed", new Object[0]);
                    }
                });
                dialog.show();
            } else {
                mCurrentPoolView.goHome();
            }
        } else {
            performSetCurrentRecommendPoolViewByAction(activity, action, param);
        }
    }

    private void performSetCurrentRecommendPoolViewByAction(Activity activity, String action, String param) {
        // A simple mode is chosen when the code is non-empty and either no menu has been loaded
        // yet or the loaded menu lists it. For example, with supported codes [a, b], the code "c"
        // falls through to the full tab pool.
        String modeCodeGot = ModeActionUtils.getModeCode(action, param);
        boolean childFlag = ModeActionUtils.getChildFlag(action, param);
        // 模式码有效且受支持时切换到简洁模式，否则切换到全部标签模式
        if (!TextUtils.isEmpty(modeCodeGot)
                && (supportModeCodes.isEmpty() || supportModeCodes.contains(modeCodeGot))) {
            // Stores the param as the launcher mode, while the else branch stores an empty string,
            // so the saved value tracks which pool was chosen.
            SharedPrefsUtil.setLauncherMode(param);
            ActionConfig actionConfig = ModeActionUtils.getConfig(param);
            switchToSimpleModeByModeCode(activity, modeCodeGot, childFlag, actionConfig);
        } else {
            // Order matters here. Filter codes are rebuilt before the full pool is shown, and
            // actionAllTabFragment runs after switchToAllTabMode, which is where mCurrentPoolView
            // becomes non-null.
            initFilterCodes(action, param);
            SharedPrefsUtil.setLauncherMode("");
            switchToAllTabMode(activity);
            actionAllTabFragment(action, param);
        }
    }

    private void switchToSimpleModeByModeCode(Activity activity, String modeCodeGot, boolean isChild, ActionConfig param) {
        LogUtils.debug(TAG, "switchToSimpleModeByModeCode", new Object[0]);
        // hide full mode
        if (recommendPoolView != null && mCurrentPoolView == recommendPoolView) {
            // The full pool is hidden only if it is the current view. Its Glide requests are
            // paused through a post to its view, and only while it is attached and has a view.
            recommendPoolView.hide(1);
            if (recommendPoolView.getActivity() != null && recommendPoolView.getView() != null) {
                recommendPoolView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.with(recommendPoolView).pauseAllRequests();
                    }
                });
            }
        }

        // State is updated even if the simple fragment is null, so getCurrentMode reports the new
        // code regardless.
        this.modeCode = modeCodeGot;
        this.mCurrentPoolView = simpleRecommendPoolView;
        // show simple mode
        if (simpleRecommendPoolView != null) {
            simpleRecommendPoolView.show(activity);
            if (simpleRecommendPoolView.getActivity() != null) {
                // Image loading resumes only when the fragment is attached to an activity, since
                // GlideApp.with needs an attached fragment.
                GlideApp.with(simpleRecommendPoolView).resumeRequests();
            }
            // Mode code, child flag and action config are pushed to the fragment after it has been
            // shown.
            simpleRecommendPoolView.setModeCode(modeCodeGot);
            simpleRecommendPoolView.setIsChild(isChild);
            simpleRecommendPoolView.setConfigParam(param);
        }
    }

    private void switchToAllTabMode(Activity activity) {
        LogUtils.debug(TAG, "switchToAllTabMode", new Object[0]);

        // hide simple mode
        this.modeCode = null;
        // Clearing modeCode above marks full-tab mode. The simple pool is hidden and paused only
        // when it is the current view, mirroring switchToSimpleModeByModeCode.
        if (simpleRecommendPoolView != null && mCurrentPoolView == simpleRecommendPoolView) {
            simpleRecommendPoolView.hide(0);
            if (simpleRecommendPoolView.getActivity() != null && simpleRecommendPoolView.getView() != null) {
                simpleRecommendPoolView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.with(simpleRecommendPoolView).pauseAllRequests();
                    }
                });
            }
        }

        this.mCurrentPoolView = recommendPoolView;
        // show full mode
        if (recommendPoolView != null) {
            recommendPoolView.show(activity);
            if (recommendPoolView.getActivity() != null) {
                GlideApp.with(recommendPoolView).resumeRequests();
            }
        }
    }

    private void actionAllTabFragment(String action, String param) {
        // A floor code taken from param wins. Without one, ACTION_MAIN goes home, and the plain
        // launcher action passes the check but changes nothing.
        String floorCode = getFloorCodeFromIntent(param);
        LogUtils.debug(TAG, "onNewIntent action:" + action, new Object[0]);
        LogUtils.debug(TAG, "floorCode:" + floorCode, new Object[0]);
        if (!TextUtils.isEmpty(floorCode)) {
            mCurrentPoolView.setToFocusFloorCode(floorCode);
        } else if (!TextUtils.isEmpty(action) && (TextUtils.equals(action, Intent.ACTION_MAIN)
                || TextUtils.equals(action, "bestv.ott.action.launcher"))) {
            if (action.equals(Intent.ACTION_MAIN)) {
                mCurrentPoolView.goHome();
            }
        }
    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug(TAG, "onGuideFinished", new Object[0]);
        // The flag is set before the menu query, so isGuideFinished is already true when the menu
        // result comes back. The controller is passed as the callback target.
        isGuideFinished = true;
        recommendPoolPresenter.initUpdateDuration();
        recommendPoolPresenter.queryModeMenu(this);
    }

    @Override
    public void notifyUsing() {
        if (recommendPoolPresenter != null) {
            // Has the presenter schedule a mode check with this controller as its callback.
            recommendPoolPresenter.delayTriggerModeCheck(this);
        }
    }

    private String getFloorCodeFromIntent(String param) {
        String floorCode = null;
        if (!TextUtils.isEmpty(param)) {
            // The pipe is escaped because split takes a regex. It picks the first element of one
            // part, the second of two and the third of three or more. For example, "a|b|c|d" gives
            // "c" and "x" gives "x". A param of only "|" splits to zero elements, since trailing
            // empty strings are dropped, and so returns null.
            String[] splitUrl = param.split("\\|");
            if (splitUrl != null && splitUrl.length > 0) {
                if (splitUrl.length <= 1) {
                    floorCode = splitUrl[0];
                } else if (splitUrl.length <= 2) {
                    floorCode = splitUrl[1];
                } else {
                    floorCode = splitUrl[2];
                }
            }
        }
        return floorCode;
    }

    @Override
    public void checkFunMenuUpdate(List<ShortcutItem> showItems) {
        // Supported modes are taken from the menu only when some item URL holds the standard
        // launcher action. Otherwise both lists end up empty, which lets any mode code through in
        // performSetCurrentRecommendPoolViewByAction.
        boolean hasStandardMode = false;
        if (showItems != null) {
            for (ShortcutItem item : showItems) {
                if (item != null
                        && !TextUtils.isEmpty(item.getUrl())
                        && item.getUrl().contains("bestv.ott.action.launcher")) {
                    hasStandardMode = true;
                    break;
                }
            }
        }
        LogUtils.debug(TAG, "checkFunMenuUpdate hasStandardMode = " + hasStandardMode, new Object[0]);
        supportModeItems.clear();
        supportModeCodes.clear();
        if (hasStandardMode) {
            supportModeItems.addAll(showItems);
            supportModeCodes.addAll(getSupportModeCodes(showItems));
        }
        // Both fragments receive the rebuilt list. The current view is then told whether the
        // active mode is still offered; for example, a modeCode of "k" against codes [a, b] is
        // reported as filtered.
        setSupportModeMenu();
        if (!couldShowCurrentRecommendPoolView(modeCode, supportModeCodes)) {
            mCurrentPoolView.notifyHadBeenFilter();
        } else {
            mCurrentPoolView.notifyCouldShow();
        }
    }

    private void setSupportModeMenu() {
        // Needs initFragments to have run, since both fragments are dereferenced; both fragments
        // share the same supportModeItems instance.
        recommendPoolView.setMenuModeSwitchData(supportModeItems);
        simpleRecommendPoolView.setMenuModeSwitchData(supportModeItems);
    }

    private List<String> getSupportModeCodes(List<ShortcutItem> showItems) {
        // Uses the URL-only overload of getModeCode; items without a code are skipped and
        // duplicate codes are kept.
        List<String> supportModeCodes = new ArrayList<>();
        if (showItems != null) {
            for (ShortcutItem item : showItems) {
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    String modeCode = ModeActionUtils.getModeCode(item.getUrl());
                    if (!TextUtils.isEmpty(modeCode)) {
                        supportModeCodes.add(modeCode);
                    }
                }
            }
        }
        return supportModeCodes;
    }

    private boolean couldShowCurrentRecommendPoolView(String modeCode, List<String> supportModeCodes) {
        boolean couldShow = true;
        // Returns false only when a mode is active, the list is non-empty and the list lacks that
        // mode. Full-tab mode (a null code) and an empty list both allow showing.
        if (!TextUtils.isEmpty(modeCode) && (supportModeCodes != null) && !supportModeCodes.isEmpty()
                && !supportModeCodes.contains(modeCode)) {
            couldShow = false;
        }
        LogUtils.debug(TAG, "couldShowCurrentRecommendPoolView toModeCode = " + modeCode
                + " couldShow = " + couldShow + " codes = " + supportModeCodes, new Object[0]);
        return couldShow;
    }

    private void initFilterCodes(String action, String param) {
        // The list is cleared and refilled rather than replaced, so holders of the
        // getTabFilterCodes reference see the new codes.
        clearFilterCodes();
        String[] filterCodes = getFilterCodesFromActionAndParam(action, param);
        for (int i = 0; i < filterCodes.length; i++) {
            if (!mFilterCodes.contains(filterCodes[i])) {
                mFilterCodes.add(filterCodes[i]);
            }
        }
        LogUtils.debug(TAG, "initFilterCodes codes = " + filterCodes + " mFilterCodes = " + mFilterCodes, new Object[0]);
    }

    private String[] getFilterCodesFromActionAndParam(String action, String param) {
        // Always returns an empty array, so initFilterCodes currently leaves mFilterCodes empty.
        String[] filterCodes = new String[0];
        return filterCodes;
    }

    private void clearFilterCodes() {
        mFilterCodes.clear();
    }

    // 跳转到不同的模式（含有儿童模式验证）
    @Override
    public void switchToMode(Activity activity, String curAction, String actionParam, boolean dontCheckChildMode, ParentValidatorDialog.ValidatorListener validatorListener) {
        // Verification is needed only in child mode when the caller has not set
        // dontCheckChildMode. The caller's listener gets only onFailed forwarded; success is
        // handled here by performing the switch.
        boolean isChildMode = ModeProxy.INSTANCE.isChild();
        LogUtils.debug(TAG, "[switchToMode] now is from: " + modeCode + " action: " + curAction + ", childMode: " + isChildMode, new Object[0]);

        boolean needVerify = isChildMode && !dontCheckChildMode;
        if (needVerify) {
            ParentValidatorDialog cpd = new ParentValidatorDialog(activity);
            cpd.setCustomTitle(2131428366);
            cpd.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
                @Override
                public void onSuccess() {
                    LogUtils.debug(TAG, "validate, onSuccess", new Object[0]);
                    performSwitchToMode(activity, curAction, actionParam);
                }

                @Override
                public void onFailed() {
                    LogUtils.debug(TAG, "validate, onFailed", new Object[0]);
                    if (validatorListener != null) {
                        validatorListener.onFailed();
                    }
                }
            });
            cpd.show();
        } else {
            performSwitchToMode(activity, curAction, actionParam);
        }
    }

    private void performSwitchToMode(Activity activity, String action, String actionParam) {
        // Unlike performSetCurrentRecommendPoolViewByAction, this does not check supportModeCodes
        // or apply floor focus.
        String toModeCode = ModeActionUtils.getModeCode(action, actionParam);

        LogUtils.debug(TAG, "[performSwitchToMode] now is from " + this.modeCode + " to " + toModeCode + " action: " + action, new Object[0]);

        boolean childFlag = ModeActionUtils.getChildFlag(action, actionParam);
        LogUtils.debug("Market:" + TAG, "[performSwitchToMode], action: " + action + ", toModeCode: " + toModeCode + ", isChild: " + childFlag, new Object[0]);
        // An empty target leaves simple mode only if one is active; otherwise nothing happens. A
        // non-empty target switches only when it differs from modeCode, so choosing the current
        // mode again is a no-op. Each branch requests marketing rule 12 from the fragment it
        // shows.
        if (TextUtils.isEmpty(toModeCode)) {
            if (!TextUtils.isEmpty(this.modeCode)) {
                clearFilterCodes();
                SharedPrefsUtil.setLauncherMode("");
                switchToAllTabMode(activity);
                if (recommendPoolView != null) {
                    recommendPoolView.getMarketingRule(12, action);
                }
            }
        } else if (!toModeCode.equals(this.modeCode)) {
            SharedPrefsUtil.setLauncherMode(actionParam);
            ActionConfig actionConfig = ModeActionUtils.getConfig(actionParam);
            switchToSimpleModeByModeCode(activity, toModeCode, childFlag, actionConfig);
            if (simpleRecommendPoolView != null) {
                simpleRecommendPoolView.getMarketingRule(12);
            }
        }
    }

    @Override
    public List<ShortcutItem> getModeItem() {
        // Returns the internal list itself, which checkFunMenuUpdate clears and refills in place.
        return supportModeItems;
    }

    @Override
    public String getCurrentMode() {
        return modeCode;
    }

    @Override
    public boolean isGuideFinished() {
        return isGuideFinished;
    }

    @Override
    public List<String> getTabFilterCodes() {
        // Returns the live list that initFilterCodes rebuilds in place.
        return mFilterCodes;
    }
}
