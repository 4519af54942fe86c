/*
 * Coordinates the launcher desktop: it turns guide loading, intents, connectivity changes and view
 * callbacks into repository requests, and pushes the resulting layout and page data into the view.
 * Loading moves through mCurrentState. onLoaded sets 1, a successful initUiData sets 2 and starts
 * both the page-data fetch and the layout build, and finishBindViewData moves 2 to 3. The current
 * page is bound only in tryBindData, and only once the hierarchy flag, the page-data flag and the
 * loading-finished flag are all set, so the layout path and the page-data path may finish in
 * either order. Page selections and desktop resumes also feed a throttled observable that, while
 * connected, checks the remote layout for updates.
 */
package com.lanvezo.ott.launcher;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.LayoutInfo;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.contract.DesktopContract;
import com.lanvezo.ott.launcher.contract.LauncherContract;
import com.lanvezo.ott.launcher.contract.OnRefreshEventListener;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.launcher.data.recommend.DataRepository;
import com.lanvezo.ott.launcher.entity.WeatherInfo;
import com.lanvezo.ott.launcher.loadingbg.UpgradeResTask;
import com.lanvezo.ott.launcher.state.GuideStateHolder;
import com.lanvezo.ott.launcher.state.LauncherMode;
import com.lanvezo.ott.launcher.task.LoadWeatherTask;
import com.lanvezo.ott.launcher.ui.view.PluginStateUIHelper;
import com.lanvezo.ott.launcher.util.AppUtils;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.launcher.util.QosLogUtils;
import com.lanvezo.ott.launcher.util.SharedPrefsUtil;
import com.lanvezo.ott.launcher.util.UserGroupUtils;
import com.lanvezo.ott.reactproxy.upgrade.UpgradeHelper;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LauncherPresenter implements DesktopContract.Presenter, DataRepository.OnPageHashCodeCallback{
    /**
     * Static, so it is shared by every presenter in the process. Both onLoaded and
     * sendOpenBroadcast check it and set it before starting the web service, so whichever runs
     * first starts it and the other skips it.
     */
    private static boolean mAlreadyShowWebMsg = false;

    private LauncherContract.View mLauncherView;
    private DataRepository mDataSource;
    private LoadWeatherTask mLoadWeatherTask;
    private int mCurrentState = 0;         //0:未加载完成；1：开机引导加载完成；2：ui数据初始化加载完成；3：全部数据加载完成
    /**
     * Set only by onUiStateChanged. getDataAndInit does nothing unless this flag and mUiDataInited
     * are both true.
     */
    private volatile boolean mFragmentValid = false;
    private volatile boolean mUiDataInited = false;
    /**
     * mHierarchyCreated and mPageDataInited are the two data gates of tryBindData. This class only
     * ever sets them to true, so once both have been set, every later trigger can bind
     * immediately.
     */
    private volatile boolean mHierarchyCreated = false;
    private volatile boolean mPageDataInited = false;
    private RecommendViewJumpUtil mRecommendViewJumpUtil;
    /**
     * Holds the last value passed to onConnectivityChanged and starts as false. Until the first
     * broadcast arrives, RefreshObserver skips update checks and onPageSelected reports a
     * disconnected state to the repository.
     */
    private boolean mConnected;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Stored by setIntent and consumed exactly once in onLoaded, which clears it after using it
     * for the first jump.
     */
    private Intent mIntent;
   /**
    * Starts true. startLoading(true) clears it, and while it is false, onPageSelected and
    * tryBindData both return without fetching anything.
    */
   private volatile boolean mLoadingFinish =true;

    /**
     * setView runs first so that the view already holds this presenter. The view is then
     * registered as a plugin sync listener, and only onDestroy removes that registration again.
     */
    public LauncherPresenter(LauncherContract.View View, DataRepository dataSource) {
        LauncherLogUtil.debugLog("LauncherPresenter constructor " + this.toString());
        setView(View);
        mDataSource = dataSource;
        mRecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        PluginRepository.INSTANCE.addPluginSyncUiListener(mLauncherView);
    }

    /**
     * A null view is accepted: the field becomes null and nothing is registered on it.
     */
    public void setView(LauncherContract.View View) {
        mLauncherView = View;
        if (null != View) {
            mLauncherView.setPresenter(this);
        }
    }

    /**
     * Passes this presenter to the guide state holder as its listener; onDestroy removes it from
     * the holder with removeListener.
     */
    @Override
    public void tryStartLoader() {
        GuideStateHolder.INSTANCE.tryStartLoader(this);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (mLauncherView != null) {
            mLauncherView.dispathTouchEvent(ev);
        }
    }

    @Override
    public void startLoadWeather() {
        // A new weather thread is created only when there is none or the previous one has
        // finished, so calls made while a load is still running are ignored.
        if (mLoadWeatherTask == null || !mLoadWeatherTask.isAlive()) {
            mLoadWeatherTask = new LoadWeatherTask(this);
            mLoadWeatherTask.start();
        }
    }

    @Override
    public void startQueryLoadingBg() {
        UpgradeResTask.getInstance().startQueryLoadingBg();
    }

    @Override
    public void onInfo(int type, String info) {
    }

    @Override
    public void onError(int error, String name) {
        LauncherLogUtil.debugLog("LauncherPresenter onError");
        if (mLauncherView != null) mLauncherView.onError(error, name);
    }

    /**
     * Runs once the guide data has loaded, and dealIntent also calls it directly while the state
     * is still 0. The user-group check comes before initUiData so that, after a group change, the
     * invalidated caches are refetched rather than reused.
     */
    @Override
    public void onLoaded(Object data) {
        ImageUtils.initGrayFlag(mLauncherView);

        LauncherLogUtil.debugLog("LauncherPresenter onLoaded, p: " + this.toString());

        //引导页数据加载完成，判断是否登录或更换用户，开始加载Ui展示数据。
        mCurrentState = 1;

        if(!mAlreadyShowWebMsg){
            mAlreadyShowWebMsg=true;
            mRecommendViewJumpUtil.startWebService(LauncherApplicationInitProxy.getInstance().getContext());
        }
        checkUserGroup();
        // A pending intent jumps to the tab named in its param extra when it carries the launcher
        // action, and to the initial page otherwise. Clearing it means a later onLoaded cannot
        // repeat the jump.
        if(mIntent != null) {
            if (mLauncherView != null) {
                if("bestv.ott.action.launcher".equals(mIntent.getAction())){
                    mLauncherView.jumpToTab(getTabCodeFromIntentExtra(mIntent));
                }else{
                    mLauncherView.jumpToInitPage();
                }
            }
            mIntent = null;
        }
        initUiData();

        //升级
        UpgradeHelper.getInstance().upgrade(LauncherApplicationInitProxy.getInstance().getContext());
    }

    /**
     * Uses mCallback, so once the view finishes dismissing the loading screen, the hierarchy is
     * marked as created and binding is attempted.
     */
    private void setupUiWidgets(UiLayoutResult uiLayoutResult, boolean silentUpdateData){
        setupUiWidgets(uiLayoutResult, silentUpdateData, mCallback);

    }
    /**
     * Rebuilds the desktop from a layout result: it clears the view, sets the logo, picks the tabs
     * for the current launcher mode, then sets the background and content area and dismisses
     * loading. On a silent update the loading is dismissed immediately and the callback is never
     * handed over, so that path does not set mHierarchyCreated itself.
     */
    private void setupUiWidgets(UiLayoutResult uiLayoutResult, boolean silentUpdateData, Handler.Callback callback) {
        LauncherLogUtil.debugLog("LauncherPresenter setupUiWidgets");
        if (uiLayoutResult == null) {
            LauncherLogUtil.debugLog("LauncherPresenter setupUiWidgets uiLayoutResult is null");
            return;
        }

        LayoutInfo info = uiLayoutResult.getInfo();
        // When the layout has no info, an error dialog is shown and the cached layout is marked
        // invalid, and nothing else is built.
        if (info == null) {
            LauncherLogUtil.debugLog("LauncherPresenter setupUiWidgets uiLayoutResult.info is null");
            mLauncherView.showExceptionDlg("GETTING_UI_DATA");
            mDataSource.invalidUiLayout();
        } else {
            // The loading overlay appears only before state 3; once all data has loaded, rebuilds
            // happen under the existing UI.
            if (mCurrentState != 3) {
                mLauncherView.showLoading();
            }
            mLauncherView.clearUiLayout();
            mLauncherView.setupLogo(info.getLogoVisible(), info.getLogoImage(), info.getLogoAlign(), info.getExtraLogos());
            int mode = SharedPrefsUtil.getLauncherMode();

            List<TabBean> tabBeans =null;

            // Computed from the unfiltered tab list, so the switch button depends on which tab
            // types exist at all, not on the current mode.
            boolean showSwitchButton = showSwitchButton(info.getTabs());
            if(mode == LauncherMode.SIMPLE.getMode())
                tabBeans = filterTabBeans(info.getTabs(),"simple");
            else
                tabBeans = filterTabBeans(info.getTabs(),"normal");
            // Example: the mode is SIMPLE and every tab is "normal". The simple filter returns
            // nothing, so the mode is saved as STANDARD and the normal tabs are used. If neither
            // type exists, the second filter is empty too and an empty list goes on to the view.
            // If the stored mode is neither value, the list stays empty.
            if(tabBeans.isEmpty()) {
                //当前模式下没有可用的tab时，切换到另一种Launcher模式
                if(mode == LauncherMode.SIMPLE.getMode()){
                    mode = LauncherMode.STANDARD.getMode();
                    SharedPrefsUtil.setLauncherMode(mode);
                    tabBeans = filterTabBeans(info.getTabs(),"normal");
                }else if(mode == LauncherMode.STANDARD.getMode()){
                    mode = LauncherMode.SIMPLE.getMode();
                    SharedPrefsUtil.setLauncherMode(mode);
                    tabBeans = filterTabBeans(info.getTabs(),"simple");
                }
            }

            // filterTabBeans always returns a new list, so this check passes even when the list is
            // empty.
            if (tabBeans != null) {
                mLauncherView.setupBackground(info.getBgImagePolicy(), info.getBgImage(), tabBeans.size(), tabBeans);
                mLauncherView.setupContentArea(mode, tabBeans,showSwitchButton, uiLayoutResult.getUiUpdateTime());
                // A silent update, used for mode changes and remote layout refreshes, skips the
                // animated dismissal.
                if (silentUpdateData) {
                    mLauncherView.dismissLoadingImmediately();
                    return;
                }
                mLauncherView.dismissLoading(callback);
            }
        }
    }

    private boolean showSwitchButton(List<TabBean> tabBeans) {
        //tab中同时有normal 和simple才显示切换
        boolean ret = false;
        // Returns true only when at least one tab is exactly "simple" and one is exactly "normal";
        // a null or empty list gives false. The match is case-sensitive, whereas filterTabBeans
        // ignores case, so a tab typed "Simple" is shown in simple mode but does not count here.
        if(tabBeans != null && !tabBeans.isEmpty()) {
            boolean simpleFlag = false;
            for (TabBean bean : tabBeans) {
                if (bean != null && "simple".equals(bean.getTabType())) {
                    simpleFlag = true;
                    break;
                }
            }

            boolean normalFlag = false;
            for (TabBean bean : tabBeans) {
                if (bean != null && "normal".equals(bean.getTabType())) {
                    normalFlag = true;
                    break;
                }
            }

            ret = normalFlag && simpleFlag;
        }
       return ret;
    }

    /**
     * The fetched pages are only logged here. The result matters only through mPageDataInited,
     * which tryBindData then uses to read the current tab through getSinglePageData.
     */
    private void initAllPageData() {
       LauncherLogUtil.debugLog("LauncherPresenter initAllPageData");
        mDataSource.getAllPageData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PageDataBean>>() {
                    @Override
                    public void accept(List<PageDataBean> pageDataBeans) throws Exception {
                        // Tab codes are appended without separators; the string is used only for
                        // the debug log.
                        StringBuilder builder = new StringBuilder();
                        builder.append("tabs: ");
                        if (pageDataBeans != null) {
                            for (PageDataBean pageDataBean : pageDataBeans) {
                                builder.append(pageDataBean.getTabCode());
                            }
                        }

                        LauncherLogUtil.debugLog("LauncherPresenter getAllPageData onNext " + builder.toString());
                        mPageDataInited = true;
                        tryBindData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }

                        // The flag is also set on failure, so a failed bulk fetch still lets
                        // tryBindData try the current page on its own.
                        mPageDataInited = true;
                        tryBindData();

                        String msg = throwable.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            LauncherLogUtil.debugLog("LauncherPresenter initAllPageData onError: " + msg);
                        }
                    }
                });
    }

    /**
     * Compares tab types case-insensitively and skips null entries. An empty type or a null or
     * empty input gives an empty list, never null.
     */
    private List<TabBean> filterTabBeans(List<TabBean> tabBeans, String tabType) {
        List<TabBean> targetTabBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(tabType) && tabBeans != null && !tabBeans.isEmpty()) {
            for (TabBean tabBean : tabBeans) {
                if (tabBean != null && tabType.equalsIgnoreCase(tabBean.getTabType())) {
                    targetTabBeans.add(tabBean);
                }
            }
        }

        return targetTabBeans;
    }

    /**
     * Becoming visible tries to build the layout, which does nothing until initUiData has
     * succeeded. Becoming hidden calls cancelUiJobs.
     */
    @Override
    public void onUiStateChanged(boolean visibility) {
        LauncherLogUtil.debugLog("LauncherPresenter onUiStateChanged, mFragmentValid: " + visibility);

        mFragmentValid = visibility;

        if (mFragmentValid) {
            tryEstablishUiHierarchy();
        } else {
            cancelUiJobs();
        }
    }

    @Override
    public void onLauncherModeChanged() {
       // Passing true forces a rebuild even when the view reports its layout as current, and makes
       // that rebuild silent.
       getDataAndInit(true);
    }

    /**
     * Does nothing unless the UI data has loaded and the fragment is visible; the successful
     * initUiData call repeats the attempt later. The layout is rebuilt only for a mode change or
     * when the view rejects the cached update time. Either way the hierarchy is then marked as
     * created and binding is attempted, so a skipped rebuild still lets the first bind happen.
     */
    private void getDataAndInit(boolean isChangedMode){
        if (mUiDataInited && mFragmentValid) {
            mDataSource.getUiLayout("all").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UiLayoutResult>() {
                        @Override
                        public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                            if (uiLayoutResult != null) {
                                long cacheUpdateTime = uiLayoutResult.getUiUpdateTime();
                                if (isChangedMode || !mLauncherView.isUiDataValid(cacheUpdateTime)) {
                                    setupUiWidgets(uiLayoutResult, isChangedMode, mCallback);
                                }
                            }

                            LauncherLogUtil.debugLog("LauncherPresenter establishUiHierarchy done");
                            mHierarchyCreated = true;
                            tryBindData();
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * Kept as a separate step so the two gating flags are logged before getDataAndInit checks
     * them.
     */
    private void tryEstablishUiHierarchy() {
        LauncherLogUtil.debugLog("LauncherPresenter tryEstablishUiHierarchy mUiDataInited: " + mUiDataInited + ", mFragmentValid: " + mFragmentValid);

        getDataAndInit(false);

    }

    private void cancelUiJobs() {
    }

    /**
     * Loads the cached-or-fresh layout. On success it advances to state 2 and starts the page-data
     * fetch and the layout build, which join in tryBindData. On failure it shows the exception
     * dialog only when the error has a message and no cached layout exists; otherwise the error is
     * only printed.
     */
    private void initUiData() {
        LauncherLogUtil.debugLog("LauncherPresenter initUiData");

        mDataSource.getUiLayout("all").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        LauncherLogUtil.debugLog("LauncherPresenter initUiData onNext, uiLayout lastUpdateTime: " + uiLayoutResult.getUiUpdateTime());
                        mUiDataInited = true;
                        // In state 2, dealIntent and a reconnect both rerun exactly the two steps
                        // that follow.
                        mCurrentState = 2;
                        initAllPageData();
                        tryEstablishUiHierarchy();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();

                            String msg = throwable.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                if (!mDataSource.hasCacheUiLayout()) {
                                    LauncherLogUtil.debugLog("LauncherPresenter initUiData onError: " + msg);
                                    mLauncherView.showExceptionDlg(msg);
                                }
                            }
                        }
                    }
                });
    }



    @Override
    public void onPageSelected(final String pageTabCode, int position) {
        LauncherLogUtil.debugLog("LauncherPresenter onPageSelected, tabCode: " + pageTabCode);
        if (TextUtils.isEmpty(pageTabCode))
            return;

        if(!mLoadingFinish){
            LauncherLogUtil.debugLog("LauncherPresenter onPageSelected, loadingfinish is false");
            return;
        }
        final String tabCode= pageTabCode;
        mDataSource.getSinglePageDataWithConnectivityState(tabCode, mConnected)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        if (pageDataBean != null) {
                            mLauncherView.bindData(pageDataBean, tabCode, getPluginStateMap(pageDataBean.getCellDatas(), tabCode));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }

                        PageDataBean pageDataBean = mDataSource.getPageDataCache(tabCode);
                        if (pageDataBean != null) {
                            mLauncherView.bindData(pageDataBean, tabCode, getPluginStateMap(pageDataBean.getCellDatas(), tabCode));
                        } else {
                            String msg = throwable.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                mLauncherView.makeToast("未能获取当前页推荐位数据， tabCode: " + tabCode);
                            }
                        }
                    }
                });

        // Runs as soon as the fetch is started, not when it completes. Through the Listener, this
        // feeds the throttled refresh pipeline.
        if (mRefreshEventListener != null) {
            mRefreshEventListener.onPageSelected(tabCode, position);
        }
    }

    /**
     * Builds one entry per plugin item, keyed by tab, cell and item index. Null items are skipped,
     * but they still count toward the index, so keys match list positions. Example: cell c1 holds
     * [normal item, plugin item for pkgA]; the result is one entry, key (tab, c1, 1), valued with
     * pkgA's state from the repository, or 5 if that state is 0 and the cell was never opened.
     */
    private Map<PluginKeySet, Integer> getPluginStateMap(List<CellDataBean> cellDatas, String tabCode) {
        Map<PluginKeySet, Integer> uiStateMap = new HashMap<>();
        if (cellDatas == null || cellDatas.isEmpty()) return uiStateMap;

        for (CellDataBean cellDataBean : cellDatas) {
            if (cellDataBean != null) {
                List<ItemBean> itemBeans = cellDataBean.getItems();
                if (itemBeans == null || itemBeans.isEmpty()) continue;
                String cellCode = cellDataBean.getCellCode();
                int itemSize = itemBeans.size();

                for (int index = 0; index < itemSize; index++) {
                    PluginKeySet key = new PluginKeySet(tabCode, cellCode, index);
                    ItemBean itemBean = itemBeans.get(index);
                    if (itemBean == null) continue;
                    String uri = itemBean.getUri();

                    if (RecommendViewJumpUtil.isPluginPosition(uri)) {
                        int state = PluginRepository.INSTANCE.getState(RecommendViewJumpUtil.getPluginPkgName(uri));
                        //插件推荐位从未打开过时使用状态5
                        if ((state == 0) && SharedPrefsUtil.isPluginRecommendViewNeverOpen(tabCode, cellCode)) {
                            state = 5;
                        }

                        LauncherLogUtil.debugLog("LauncherPresenter " + cellDataBean.getCellCode() + " getState: " + state);
                        uiStateMap.put(key, state);
                    }
                }
            }
        }

        return uiStateMap;
    }

    @Override
    public void onDesktopPaused() {
    }

    /**
     * The listener is notified first, feeding the refresh pipeline. A changed user group drops
     * both caches and reloads the layout. Otherwise the layout is reloaded only when the view
     * rejects the repository's cached update time.
     */
    @Override
    public void onDesktopResumed(String tabCode) {
        if (mRefreshEventListener != null) {
            mRefreshEventListener.onDesktopResumed(tabCode);
        }

        if (UserGroupUtils.INSTANCE.checkUserGroup()) {
            mDataSource.invalidUiLayout();
            mDataSource.invalidAllPageData();
            initUiData();
        } else {
            long cacheUpdateTime = mDataSource.getUiUpdateTime();

            if (null!= mLauncherView && !mLauncherView.isUiDataValid(cacheUpdateTime)) {
                initUiData();
            }
        }
    }

    /**
     * Builds the refresh pipeline. Subscribing installs a Listener as mRefreshEventListener; page
     * selections and resumes push tab codes into it, throttleLast emits only the latest one per
     * 300-second window on the io scheduler, and RefreshObserver then checks for updates.
     */
    @Override
    public void onPageContainerCreated(int innerCardWidth, int innerCardHeight, int columnSpace, int rowSpace) {
        LauncherLogUtil.debugLog("LauncherPresenter onPageContainerCreated");
        mRefreshObserver = new RefreshObserver();
        mRefreshObservable = new RefreshObservable(this);
        mRefreshObservable.throttleLast(300, TimeUnit.SECONDS, Schedulers.io()).subscribe(mRefreshObserver);
    }

    /**
     * The emitted tab code is ignored; each throttled event can only trigger checkDataUpdate, and
     * only while connected.
     */
    private class RefreshObserver implements Observer<String> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(String it) {
            LauncherLogUtil.debugLog("RefreshObserver onNext, call invalidAllPageData, mConnected: " + mConnected);

            if (mConnected) {
                checkDataUpdate();
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Fetches the remote layout. The filter always invalidates all page data and asks for a hash
     * check on the current page, but it passes the result on only when the remote update time is
     * newer. Example: cached 100 and remote 100 means no rebuild; remote 120 replaces the cached
     * layout, then a silent rebuild and a page-data reload follow on the main thread. A null
     * result is logged and dropped.
     */
    private void checkDataUpdate() {
        mDataSource.getUiLayoutFromRemote("all")
                .filter(new Predicate<UiLayoutResult>() {
                    @Override
                    public boolean test(UiLayoutResult uiLayoutResult) throws Exception {
                        boolean ret = false;
                        if(uiLayoutResult == null){
                            LogUtils.error("LauncherPresenter", "checkDataUpdate--test--uilayoutresult is null.", new Object[0]);
                        }
                        else {
                            // The comparison runs before doOnNext replaces the cached layout, so
                            // it still reads the old update time.
                            if (uiLayoutResult.getUiUpdateTime() > mDataSource.getUiUpdateTime()) {
                                ret = true;
                            }
                            LauncherLogUtil.debugLog("LauncherPresenter checkDataUpdate in filter, has new: " + ret);
                            //无论布局是否有更新，都失效页面数据并检查当前页是否需要刷新
                            mDataSource.invalidAllPageData();

                            tryRefreshCurrentPage();
                        }

                        return ret;
                    }
                })
                .doOnNext(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        mDataSource.invalidUiLayout();
                        mDataSource.onGetRemoteLayoutUi(uiLayoutResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        setupUiWidgets(uiLayoutResult, true);
                        initAllPageData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Passes this presenter as the OnPageHashCodeCallback; its onPageHashCodeDiff refreshes the
     * page only if that tab is still the current one.
     */
    private void tryRefreshCurrentPage() {
        if (mLauncherView != null) {
            mDataSource.checkPageDataHashCode(mLauncherView.getCurrentTabCode(), this);
        }
    }

    /*
     * 推荐位响应入口
     */
    @Override
    public void onRecommendClick(View view, final String tabCode, final String cellCode,
                                 final ItemBean item, final int itemIndex, final int clickAreaId) {
        // Empty tab or cell codes and a null item stop the click before either job starts. The two
        // jobs below run independently: one uploads a click log, the other performs the jump.
        if (TextUtils.isEmpty(tabCode) || TextUtils.isEmpty(cellCode)) return;
        if(item==null){
            return;
        }
        // Looks up the tab and then the cell by code in the layout, and returns quietly if either
        // is missing. The whole chain stays on the io scheduler because it only uploads a log,
        // always with tab type NORMAL.
        mDataSource.getUiLayout("all").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        if (uiLayoutResult != null) {
                            List<TabBean> tabBeans = uiLayoutResult.getTabBeans();
                            TabBean targetTabBean = null;
                            for (TabBean tabBean : tabBeans) {
                                if (tabCode.equals(tabBean.getCode())) {
                                    targetTabBean = tabBean;
                                    break;
                                }
                            }

                            if (targetTabBean == null) return;
                            List<CellBean> cellBeans = targetTabBean.getCells();
                            CellBean targetCellBean = null;
                            for (CellBean cellBean : cellBeans) {
                                if (cellCode.equals(cellBean.getCode())) {
                                    targetCellBean = cellBean;
                                    break;
                                }
                            }

                            if (targetCellBean == null) return;
                            LauncherLogUtil.debugLog("LauncherPresenter onRecommendClick uploadPositionClickLog");
                            QosLogUtils.uploadPositionClickLog(LauncherApplicationInitProxy.getInstance().getContext(), targetTabBean, targetCellBean,
                                    item,QosLogUtils.LauncherPositionClickLog.TabType.NORMAL, clickAreaId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });

        // Uses the item held by the repository, not the item argument, which serves only for the
        // log. Plugin items go to the plugin UI helper, with the first uri parameter as the
        // package name and a key shaped like those in getPluginStateMap; every other item goes to
        // the generic jump.
        mDataSource.getCellItemBean(tabCode, cellCode, itemIndex)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ItemBean>() {
                    @Override
                    public void accept(ItemBean itemBean) throws Exception {
                        if (itemBean != null && RecommendViewJumpUtil.isPluginPosition(itemBean.getUri())) {
                            String pkgName = RecommendViewJumpUtil.getUriParams(itemBean.getUri())[0];
                            PluginStateUIHelper.getInstance().handlerPluginClick(pkgName, mLauncherView, new PluginKeySet(tabCode, cellCode, itemIndex), itemBean);
                        } else {
                            mRecommendViewJumpUtil.jump(itemBean);
                        }
                    }
                });
    }

    /**
     * An intent counts as home only when it is MAIN and carries the HOME category. After the jump,
     * a launcher or MAIN intent resumes loading from the current state: 0 reruns onLoaded, 1
     * reloads the layout, 2 reruns page data and the hierarchy, and 3 does nothing. If the guide
     * has not loaded, the loader is started instead.
     */
    @Override
    public void dealIntent(Intent intent) {
        String action = intent.getAction();
        LauncherLogUtil.debugLog("LauncherPresenter dealIntent, intent: " + intent.toString() + ", extra: " + (intent.getExtras() == null ? "null" : intent.getExtras().toString()));
        boolean isBestvLauncherAction = "bestv.ott.action.launcher".equals(action);

        boolean isHome = false;
        if (Intent.ACTION_MAIN.equals(action)) {
            Set<String> categories = intent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_HOME)) {
                isHome = true;
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
        }

        if (intent != null && mLauncherView != null) {
            if (isBestvLauncherAction) {
                mLauncherView.jumpToTab(getTabCodeFromIntentExtra(intent));
            } else if (isHome) {
                mLauncherView.jumpToHomePage();
            }
        }

        if (isBestvLauncherAction
                || Intent.ACTION_MAIN.equals(action)) {
            if (GuideStateHolder.INSTANCE.isLoaded()) {
                LauncherLogUtil.debugLog("LauncherPresenter dealIntent, isLoaded: " + mCurrentState);

                switch (mCurrentState) {
                    case 0:
                        onLoaded(null);
                        break;
                    case 1:
                        checkUserGroup();
                        initUiData();
                        break;
                    case 2:
                        initAllPageData();
                        tryEstablishUiHierarchy();
                        break;
                    default:
                        break;
                }
            } else {
                // When the loader reports 1, the running tasks are scanned for one whose base
                // activity name contains the guide activity name, and the guide is brought to the
                // front with no transition. The cast requires the view to be a framework Fragment
                // attached to an activity.
                if (1 == GuideStateHolder.INSTANCE.tryStartLoader(this)) {
                   ActivityManager activityManager = (ActivityManager)LauncherApplicationInitProxy.getInstance()
                           .getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);
                    for (ActivityManager.RunningTaskInfo info : list) {
                        String className = info.baseActivity.getClassName();
                        LogUtils.debug("LauncherPresenter", "className:" + className, new Object[0]);
                        if (className != null && className.contains("BesTV_GuideActivity")) {
                            Intent guideIntent = new Intent("bestv.ott.action.guide");
                            guideIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ((Fragment)mLauncherView).getActivity().overridePendingTransition(0, 0);
                            ((Fragment)mLauncherView).getActivity().startActivity(guideIntent);
                            break;
                        }
                    }
                }
            }
        } else if ("bestv.ott.action.launcher.offline".equals(action)) {
        } else if ("bestv.ott.action.launcher.shortcut".equals(action)) {
        }
    }

    /**
     * Undoes the constructor and the watchers: it unregisters from the plugin repository and the
     * guide holder, stops the home-key watcher and detaches the view on both sides. From then on,
     * tryBindData and the weather and error callbacks see a null view.
     */
    @Override
    public void onDestroy() {
        LauncherLogUtil.debugLog("LauncherPresenter onDestroy");
        PluginRepository.INSTANCE.removePluginSyncUiListener(mLauncherView);
        GuideStateHolder.INSTANCE.removeListener(this);
        if(mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }

        if(mLauncherView!=null) {
            mLauncherView.setPresenter(null);
            mLauncherView = null;
        }

        mLoadWeatherTask = null;
    }

    @Override
    public void correctSystemVolume() {
        // Runs only when DeviceUtils.isR1229 is true. ADJUST_SAME leaves the music volume level
        // unchanged, and any exception is swallowed.
        if (DeviceUtils.isR1229()) {
            try {
                AudioManager audioManager = (AudioManager) LauncherApplicationInitProxy.getInstance().getContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 64);

            } catch (Exception e) {
            }
        }
    }

    /**
     * On a Home press, the view's onHomePressAtHome is called only when this app is the home app
     * and the view is already on the home page. A long press is only logged, and onDestroy stops
     * the watcher.
     */
    @Override
    public void watchHomeKey(final Context context) {
        mHomeKeyWatcher = new HomeKeyWatcher(context);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                LogUtils.debug("LauncherPresenter", "onHomePressed ", new Object[0]);
                if (AppUtils.isHome(context)) {

                    if (mLauncherView.isCurrentHomePage()) {
                        LogUtils.debug("LauncherPresenter", "curent is home ", new Object[0]);
                        mLauncherView.onHomePressAtHome();
                    }
                }

            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("LauncherPresenter", "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }
    @Override
    public void onConnectivityChanged(boolean connected, boolean isInitialStickyBroadcast) {
        LauncherLogUtil.debugLog("LauncherPresenter onConnectivityChanged, connected: " + connected
                + ", isInitialStickyBroadcast: " + isInitialStickyBroadcast + ", mCurrentState: " + mCurrentState);
        LauncherLogUtil.toast("LauncherPresenter onConnectivityChanged, connected: " + connected
                + ", isInitialStickyBroadcast: " + isInitialStickyBroadcast + ", mCurrentState: " + mCurrentState);
        mConnected = connected;

        if(!isInitialStickyBroadcast) {
            switch (mCurrentState) {
                case 0://data loader state
                    if (connected) {
                        GuideStateHolder.INSTANCE.tryStartLoader(this);
                    }
                    break;
                case 1:
                    if (connected) {
                        checkUserGroup();
                        initUiData();

                        mLauncherView.dismissErrorDlg();
                    } else {
                        mLauncherView.showConnectivityDisconnectedDlg();
                    }
                    break;
                case 2:
                    if (connected) {
                        initAllPageData();
                        tryEstablishUiHierarchy();
                        mLauncherView.refreshCurrentPage();
                    } else {
                        mLauncherView.showConnectivityDisconnectedDlg();
                    }
                    break;
                case 3://all data loaded state
                    if (connected) {
                        //只有在当前Activity处于VISIBLE时才显示Toast
                        if(mLauncherView.isVisibleCurrently()){
                            mLauncherView.makeToast(LauncherApplicationInitProxy.getInstance().getContext().getString(R.string.connectivity_recovery));
                        }

                        mLauncherView.dismissErrorDlg();
                        checkDataUpdate();

                        mLauncherView.refreshCurrentPage();
                    } else {
                        //只有在当前Activity处于VISIBLE时才显示Toast
                        if(mLauncherView.isVisibleCurrently()){
                            mLauncherView.makeToast(LauncherApplicationInitProxy.getInstance().getContext().getString(R.string.connectivity_disconnected));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The intent is not acted on here; onLoaded uses it once the guide data has loaded.
     */
    @Override
    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }

    /**
     * When the utility reports true, both the layout and all page data are invalidated; callers
     * follow this with initUiData, which then reloads them.
     */
    private void checkUserGroup() {
        if (UserGroupUtils.INSTANCE.checkUserGroup()) {
            mDataSource.invalidUiLayout();
            mDataSource.invalidAllPageData();
        }
    }

    /**
     * Called from the page-data callbacks, from getDataAndInit and from mCallback, so the last of
     * the hierarchy and page-data paths to finish performs the bind. The tab code used for binding
     * comes from the returned page, not from the view at bind time.
     */
    private void tryBindData() {
        if (mLauncherView == null)
            return;
        LauncherLogUtil.debugLog("LauncherPresenter tryBindData, mHierarchyCreated: " + mHierarchyCreated + ", mPageDataInited: " + mPageDataInited+", loadingfinish="+
                mLoadingFinish+",getcu="+
                mLauncherView.getCurrentTabCode());
        if(!mHierarchyCreated || !mPageDataInited || !mLoadingFinish)
            return;

        mDataSource.getSinglePageData(mLauncherView.getCurrentTabCode()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        if (pageDataBean != null) {
                            String tabCode = pageDataBean.getTabCode();
                            mLauncherView.bindData(pageDataBean, tabCode, getPluginStateMap(pageDataBean.getCellDatas(), tabCode));
                            mLauncherView.onAllPageDataLoaded();
                            LauncherLogUtil.debugLog("LauncherPresenter first bind done");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        String msg = throwable.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            mLauncherView.makeToast("未能获取当前页推荐位数据， tabCode: " + mLauncherView.getCurrentTabCode());
                        }
                    }
                });


    }


    /**
     * A null or empty weather list, or a missing view, leaves the weather display untouched.
     */
    @Override
    public void onWeatherLoad(List<WeatherInfo.Weather> weatherList) {
        if (weatherList != null && !weatherList.isEmpty()) {
            if (mLauncherView != null) {
                mLauncherView.bindWeatherData(weatherList);
            }
        }
    }

    /**
     * Only state 2 advances to 3; other states stay as they are. The completion broadcast is sent
     * on every call, and weather loading starts only while the weather view is showing.
     */
    @Override
    public void finishBindViewData() {
        if (mCurrentState == 2) {
            mCurrentState = 3;
        }
        sendOpenBroadcast(LauncherApplicationInitProxy.getInstance().getContext());
        LauncherLogUtil.debugLog("LauncherPresenter finishBindViewData");

        if (AppUtils.isWeatherViewShowing()) {
            startLoadWeather();
        }
    }
    /**
     * Drops the cached page data for a tab in which the view found no cells.
     */
    @Override
    public void notifyPageNoCellData(String tabCode) {
        mDataSource.invalidPageData(tabCode);
    }

    /**
     * Handed to the view through dismissLoading; when invoked, it does the same as the
     * getDataAndInit subscriber: it marks the hierarchy as created and tries to bind.
     */
    Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LauncherLogUtil.debugLog("LauncherPresenter establishUiHierarchy done");
            mHierarchyCreated = true;
            tryBindData();

            return false;
        }
    };

    /**
     * Null until the refresh observable is subscribed in onPageContainerCreated; set to null again
     * when that Listener is disposed.
     */
    private OnRefreshEventListener mRefreshEventListener;

    private RefreshObserver mRefreshObserver;

    private RefreshObservable mRefreshObservable;

    private void setOnRefreshEventListener(OnRefreshEventListener listener) {
        mRefreshEventListener = listener;
    }

    /**
     * Refreshes the page only when the changed tab is still the current one.
     */
    @Override
    public void onPageHashCodeDiff(String tabCode) {
        LauncherLogUtil.debugLog("LauncherPresenter onPageHashCodeDiff");

        if (!TextUtils.isEmpty(tabCode) && tabCode.equals(mLauncherView.getCurrentTabCode())) {
            mLauncherView.refreshCurrentPage();
        }
    }

    /**
     * Reads the param extra only for the launcher action, splits it on the pipe character and
     * takes the first part. Example: "tab1|x" gives "tab1", "tab1" gives "tab1", and "|x" gives an
     * empty string; a missing extra or any other action gives null.
     */
    private String getTabCodeFromIntentExtra(Intent intent){
        String tabCode = null;
        if (null != intent) {
            String action = intent.getAction();
            if("bestv.ott.action.launcher".equals(action)){
                String paramStr = intent.getStringExtra("param");
                if (!TextUtils.isEmpty(paramStr)) {
                    String[] params = paramStr.split("\\|");
                    if (params != null && params.length > 0) {
                        tabCode = params[0];
                    }
                }
            }
        }
        return tabCode;
    }
    /**
     * Sent on every finishBindViewData call. The web-service start below happens only if onLoaded
     * has not already done it.
     */
    private void sendOpenBroadcast(Context context) {
        context.sendBroadcast(new Intent("bestv.ott.action.launcher.complete"));
        if(!mAlreadyShowWebMsg){
            mAlreadyShowWebMsg=true;
            mRecommendViewJumpUtil.startWebService(context);
        }
    }

    /**
     * Bridges OnRefreshEventListener callbacks into the Rx observer: page selections and resumes
     * both emit the tab code, pauses emit nothing, and nothing is emitted after disposal.
     * MainThreadDisposable runs onDispose on the main thread, which clears the presenter's
     * listener.
     */
    static final class Listener extends MainThreadDisposable implements OnRefreshEventListener {
        private final LauncherPresenter presenter;
        private final Observer<? super Object> observer;

        public Listener(LauncherPresenter presenter, Observer observer) {
            this.presenter = presenter;
            this.observer = observer;
        }

        @Override
        public void onPageSelected(String tabCode, int index) {
            if (!isDisposed()) {
                observer.onNext(tabCode);
            }
        }

        @Override
        public void onDesktopResumed(String tabCode) {
            if (!isDisposed()) {
                observer.onNext(tabCode);
            }
        }

        @Override
        public void onDesktopPaused() {
        }

        @Override
        protected void onDispose() {
            presenter.setOnRefreshEventListener(null);
        }
    }

    /**
     * Each subscription creates its own Listener, gives it to the observer as its Disposable and
     * installs it as the presenter's current listener.
     */
    private static class RefreshObservable extends Observable {
        private final LauncherPresenter presenter;

        RefreshObservable(LauncherPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected void subscribeActual(Observer observer) {
            Listener listener = new Listener(presenter, observer);
            observer.onSubscribe(listener);
            presenter.setOnRefreshEventListener(listener);
        }
    }

    /**
     * mLoadingFinish is the inverse of loading, so isLoading simply reports loading;
     * startLoading(false) does not call tryBindData itself.
     */
    @Override
    public void startLoading(boolean loading) {
        LogUtils.debug("LauncherPresenter", "startloading="+loading,new Object[0]);
        this.mLoadingFinish=!loading;
    }

    @Override
    public boolean isLoading() {
        return !mLoadingFinish;
    }
}
