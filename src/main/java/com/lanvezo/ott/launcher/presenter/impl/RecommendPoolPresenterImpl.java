/*
 * Drives the launcher's recommendation home page. It asks the data manager for the smart floor,
 * tabs, normal floors, program pages, shortcut menus and messages, reshapes the results, and hands
 * them on the Android main thread to view interfaces it holds only weakly. Smart-floor channels
 * become RecommendChannelBean entries: updateSmartFloor stages them in cacheSmarts, and
 * tryBindCacheData or querySmartFloorAndAllTabs moves them into smarts. From smarts,
 * switchToChannel picks currentChannel, which SmartItemFormatter turns into a SmartPlayItemBean. A
 * ChannelHandler posts delayed messages that debounce channel switches and throttle mode-menu
 * checks to the configured refresh interval.
 */
package com.lanvezo.ott.launcher.presenter.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.message.util.ComparatorMsg;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.StreamDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.bean.FloorPageBean;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.launcher.data.DataFactoryImpl;
import com.lanvezo.ott.launcher.data.DataManager;
import com.lanvezo.ott.launcher.fragment.view.FloorViewConsumer;
import com.lanvezo.ott.launcher.fragment.view.FunMenuBinder;
import com.lanvezo.ott.launcher.fragment.view.FunMenuConsumer;
import com.lanvezo.ott.launcher.fragment.view.MessageBinder;
import com.lanvezo.ott.launcher.fragment.view.RecommendPool;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.presenter.TabFilterInterceptor;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.PatternUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * Every map and subscribe step that touches smarts, cacheSmarts or currentChannel comes after
 * observeOn(mainThread), so these plain HashMaps are changed on the main thread. ChannelHandler
 * runs on the Looper of the thread that built the presenter.
 */
public class RecommendPoolPresenterImpl implements RecommendPoolPresenter {
    private static final String LOG_TAG = "RecommendPoolPresenter";
    private static final String LOG_TAG_MESSAGE = "RecommendPoolMessage";
    /**
     * Used by checkMessageValid to parse a message's end time; the single S takes the trailing
     * field as milliseconds.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    /**
     * Smart channels matching the floor the view currently shows, keyed by channel code;
     * getProgram and switchToChannel look channels up only here.
     */
    private final Map<String, RecommendChannelBean> smarts = new HashMap<>();
    /**
     * Staging map rebuilt by updateSmartFloor on each smart-floor load. Its contents move into
     * smarts only when the new floor is actually bound, so lookups keep matching the old floor
     * while the view still shows it.
     */
    private final Map<String, RecommendChannelBean> cacheSmarts = new HashMap<>();
    /**
     * Channel chosen by switchToChannel; tryBindCacheData clears it when the new smarts set holds
     * no equal channel, and equality is by channel code.
     */
    private RecommendChannelBean currentChannel;
    private final ChannelHandler channelHandler;
    /**
     * Refresh interval in seconds, set by initUpdateDuration and used as the mode-menu throttle
     * delay; until that method runs it is 0, so reset messages are posted with no delay.
     */
    private int updateDuration;
    /**
     * Smart floor and tabs fetched by doRealUpdate that differ from what the view shows and are
     * not yet bound; null when nothing is pending.
     */
    private SmartFloorAndTabBean cacheSmartFloorAndTab;

    /**
     * True while a mode-menu query has run within the current interval. It starts true, so
     * delayTriggerModeCheck does not query until a reset message has cleared it.
     */
    private AtomicBoolean isUpdateActionDelaying = new AtomicBoolean(true);
    /**
     * Records that delayTriggerModeCheck was called while throttled, so the next reset runs one
     * deferred query instead of opening the throttle.
     */
    private AtomicBoolean keyActionFlag = new AtomicBoolean(false);
    /**
     * Set when a refresh found the smart floor unchanged, or just cached a changed one, and the
     * view has not yet accepted a normal-floor update; tryBindCacheData retries the trigger until
     * the view accepts it.
     */
    private boolean shouldTriggerNormalFloorUpdate = false;
    private TabFilterInterceptor mTabFilterInterceptor;
    protected DataManager dataManager;

    public RecommendPoolPresenterImpl() {
        dataManager = DataFactoryImpl.CURRENT.getDataManager();
        // The no-argument Handler constructor binds the handler to the calling thread's Looper, so
        // the presenter must be created on a thread that has one.
        channelHandler = new ChannelHandler(this);
    }

    public void setTabFilterInterceptor(TabFilterInterceptor tabFilterInterceptor) {
        this.mTabFilterInterceptor = tabFilterInterceptor;
    }

    /**
     * Loads the first program page for a channel and, on the main thread, stores it in the
     * matching smart channel and shows that channel's current program. A view collected before the
     * page arrives, a channel code not in smarts, or a null observable from the data manager all
     * lead to no binding.
     */
    public void getProgram(final String channelCode, ChannelConsumerInterface channelView) {
        final WeakReference<ChannelConsumerInterface> weakReference = new WeakReference<>(channelView);

        Observable<ProgramPage> programPageObservable = dataManager.queryFirstProgramPage(channelCode);
        if (programPageObservable != null) {
            programPageObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ProgramPage>() {
                        @Override
                        public void accept(ProgramPage programPage) {
                            if (programPage != null) {
                                ChannelConsumerInterface channelView = weakReference.get();
                                RecommendChannelBean bean = getRecommendChannelByChannelCode(channelCode);

                                if (channelView != null && bean != null) {
                                    // Storing the page first makes getCurrentProgram read the new
                                    // list, so the program bound is playIndex modulo the new page
                                    // size.
                                    bean.setProgramPage(programPage);
                                    channelView.bindProgram(bean.getCurrentProgram(), programPage.getParentName());
                                }
                            }

                        }

                    });
        }
    }

    /**
     * Null when no channel has been switched to, or when a rebind dropped the current one.
     */
    public String getCurrentPlayChannel() {
        if (currentChannel != null) {
            return currentChannel.channelCode;
        }
        return null;
    }

    public Pair<Program, String> getRecommendProgram(String recommendCode, String recommendType) {
        return dataManager.getSmartProgram(recommendCode, recommendType);
    }

    /**
     * Binds a pending smart floor once the view reports it can, and swaps cacheSmarts into smarts
     * at that moment so channel lookups match what is displayed. A pending floor stays cached
     * until a later call finds the view able to bind it. With nothing pending, the method retries
     * a deferred normal-floor update instead.
     */
    public synchronized void tryBindCacheData(RecommendPool recommendPage) {
        LogUtils.debug(LOG_TAG, "refreshData tryBindCacheData cacheSmartFloorAndTab is null " + (cacheSmartFloorAndTab == null), new Object[0]);
        if (recommendPage != null) {
            if (cacheSmartFloorAndTab != null && recommendPage.couldBindSmartFloorAndFirstTab(cacheSmartFloorAndTab)) {
                // Binding a new floor supersedes any deferred normal-floor trigger.
                shouldTriggerNormalFloorUpdate = false;

                SmartFloorAndTabBean bean = cacheSmartFloorAndTab;

                // smarts is replaced, not merged, so channels missing from the new floor can no
                // longer be found by getProgram or switchToChannel.
                smarts.clear();
                smarts.putAll(cacheSmarts);
                cacheSmarts.clear();

                // containsValue compares with RecommendChannelBean.equals, by channel code, so a
                // current channel that survives the refresh is kept even if its bean is a new
                // instance; a null currentChannel simply stays null.
                if (!smarts.containsValue(currentChannel)) {
                    currentChannel = null;
                }

                // Cleared before binding so that a later call does not bind the same data twice.
                cacheSmartFloorAndTab = null;

                recommendPage.tryBindSmartFloorAndFirstTab(bean);

                LogUtils.debug(LOG_TAG, "refreshData tryBindCacheData success", new Object[0]);

            } else if (cacheSmartFloorAndTab == null && shouldTriggerNormalFloorUpdate) {
                // triggerNormalFloorUpdate reports whether the view accepted the update; on false
                // the flag stays set for the next call.
                if (recommendPage.triggerNormalFloorUpdate())
                    shouldTriggerNormalFloorUpdate = false;
            }
        }

    }

    /**
     * Fetches shortcut page 6 and passes its items, or null on failure, to the consumer's update
     * check. It first schedules the throttle reset, so every query, immediate or deferred, opens a
     * new interval of updateDuration seconds.
     */
    public void queryModeMenu(final FunMenuConsumer funMenuConsumer) {
        LogUtils.debug(LOG_TAG, "queryModeMenu", new Object[0]);
        delayResetUpdateFlag(funMenuConsumer);

        final WeakReference<FunMenuConsumer> weakReference = new WeakReference<>(funMenuConsumer);
        // The consumer is held weakly, so a discarded consumer is not kept alive by the pending
        // request and is simply skipped when the result comes back.
        OttDataManager.INSTANCE.getShortcutPage(6, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                // A null or unsuccessful result is passed on as null, so the consumer still runs
                // its check.
                if (result != null && result.isSuccessed()) {
                    ShortcutPage shortcutPage = (ShortcutPage) result.getResultObj();
                    List<ShortcutItem> shortcutItems = shortcutPage.getShortcutItems();

                    LogUtils.debug(LOG_TAG, "queryModeMenu " + shortcutItems, new Object[0]);

                    FunMenuConsumer funMenuConsumer = weakReference.get();
                    if (funMenuConsumer != null)
                        funMenuConsumer.checkFunMenuUpdate(shortcutItems);
                } else {
                    LogUtils.error(LOG_TAG, "queryModeMenu return null", new Object[0]);
                    FunMenuConsumer funMenuConsumer = weakReference.get();
                    if (funMenuConsumer != null)
                        funMenuConsumer.checkFunMenuUpdate(null);
                }

            }
        });

    }

    @Override
    public void queryFunMenu(final FunMenuBinder funMenuBinder) {
        final WeakReference<FunMenuBinder> weakReference = new WeakReference<>(funMenuBinder);

        OttDataManager.INSTANCE.getShortcutPage(5, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null && result.isSuccessed()) {
                    ShortcutPage shortcutPage = (ShortcutPage) result.getResultObj();
                    List<ShortcutItem> shortcutItems = shortcutPage.getShortcutItems();

                    FunMenuBinder funMenuBinder = weakReference.get();

                    if (funMenuBinder != null)
                        funMenuBinder.bindFunMenu(shortcutItems);
                } else {
                    LogUtils.error(LOG_TAG, "[error] getShortcutPage PAGE_TYPE_TOP_FUN_MENU return null", new Object[0]);
                    FunMenuBinder funMenuBinder = weakReference.get();
                    if (funMenuBinder != null)
                        funMenuBinder.bindFunMenu(null);
                }
            }
        });

    }

    /**
     * Refreshes the smart floor and tabs without the cache and decides whether the view needs a
     * rebind. Unchanged content only triggers a normal-floor update; changed content is cached and
     * handed to tryBindCacheData. Messages are reloaded on every successful result, and errors are
     * only logged.
     */
    public void doRealUpdate(RecommendPool recommendPageView) {
        LogUtils.debug(LOG_TAG, "refreshData doRealUpdate start", new Object[0]);

        final WeakReference<RecommendPool> recommendPageViewWeakReference = new WeakReference<>(recommendPageView);
        Observable<SmartFloorAndTabBean> smartFloorAndTabBeanObservable = dataManager.querySmartFloorAndAllTabs(false);

        // map comes after observeOn, so updateSmartFloor and filterTabs run on the main thread,
        // the same thread that reads smarts and cacheSmarts.
        smartFloorAndTabBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<SmartFloorAndTabBean, SmartFloorAndTabBean>() {
                    @Override
                    public SmartFloorAndTabBean apply(SmartFloorAndTabBean smartFloorAndTabBean) throws Exception {
                        if (smartFloorAndTabBean != null) {
                            Floor smartFloor = smartFloorAndTabBean.getSmartFloor();

                            // Rebuilds cacheSmarts only; smarts is left alone until the floor is
                            // bound. Old on-demand channels are reused as the same bean objects,
                            // so their refreshed program pages already show through smarts.
                            updateSmartFloor(smartFloor);

                            List<NavPageFlow> filterTabs = smartFloorAndTabBean.getTabs();
                            // Filtering before the comparison keeps tabs dropped by the
                            // interceptor from counting as a change.
                            filterTabs(filterTabs);
                        }
                        return smartFloorAndTabBean;
                    }
                })
                .subscribe(new Consumer<SmartFloorAndTabBean>() {
            @Override
            public void accept(SmartFloorAndTabBean smartFloorAndTabBean) {
                LogUtils.debug(LOG_TAG, "refreshData doRealUpdate accept: success", new Object[0]);

                RecommendPool recommendPageView = recommendPageViewWeakReference.get();
                if (recommendPageView != null) {
                    getMessages(recommendPageView);

                    // check the smart data compare to the one in ui view
                    SmartFloorAndTabBean currentUiData = recommendPageView.getCurrentUiData();

                    // Set before the branch so that, if the view cannot refresh now, the request
                    // survives in the field for tryBindCacheData.
                    shouldTriggerNormalFloorUpdate  = true;
                    // if not changed trigger the normal floor update,
                    // while if changed cache the smart floor data and try to bind it
                    if (smartFloorAndTabBean != null && currentUiData != null
                            && smartFloorAndTabBean.content().equals(currentUiData.content())) {
                        LogUtils.debug(LOG_TAG, "refreshData doRealUpdate accept: has no changed", new Object[0]);

                        // try trigger update
                        if (recommendPageView.triggerNormalFloorUpdate())
                            shouldTriggerNormalFloorUpdate = false;
                    } else { // have update

                        // If the view cannot bind yet, this stays cached for a later
                        // tryBindCacheData call; a later refresh that again differs from the view
                        // overwrites it.
                        cacheSmartFloorAndTab = smartFloorAndTabBean;

                        tryBindCacheData(recommendPageView);
                    }

                }
                LogUtils.debug(LOG_TAG, "refreshData doRealUpdate accept: finish", new Object[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.debug(LOG_TAG, "refreshData doRealUpdate accept: error " + throwable, new Object[0]);
            }
        });

        // Runs right after subscribing, before the asynchronous result arrives, on the thread that
        // called doRealUpdate.
        recommendPageView.clearGuideCache();
    }

    /**
     * First load of the smart floor and tabs, optionally from the cache. The result is bound
     * straight to the view without comparing it to current data, and an error makes the view show
     * an error dialog.
     */
    public void querySmartFloorAndAllTabs(final RecommendPool recommendPageView, boolean useCache) {
        Log.d(LOG_TAG, "querySmartFloorAndAllTabs: ");
        final WeakReference<RecommendPool> recommendPageViewWeakReference = new WeakReference<>(recommendPageView);
        Observable<SmartFloorAndTabBean> smartFloorAndTabBeanObservable = dataManager.querySmartFloorAndAllTabs(useCache);

        smartFloorAndTabBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<SmartFloorAndTabBean, SmartFloorAndTabBean>() {
                    @Override
                    public SmartFloorAndTabBean apply(SmartFloorAndTabBean smartFloorAndTabBean) throws Exception {
                        if (smartFloorAndTabBean != null) {
                            Floor smartFloor = smartFloorAndTabBean.getSmartFloor();
                            if (smartFloor != null) {
                                updateSmartFloor(smartFloor);
                                // cacheSmarts is merged into smarts without clearing it first, so
                                // entries from earlier loads stay alongside the new ones; a null
                                // smart floor leaves both maps untouched.
                                smarts.putAll(cacheSmarts);
                                cacheSmarts.clear();
                            }
                            List<NavPageFlow> tabs = smartFloorAndTabBean.getTabs();
                            filterTabs(tabs);
                            // getFirstTab runs after filtering, so the first tab chosen is one the
                            // interceptor kept.
                            String firstTab = getFirstTab(tabs);
                            smartFloorAndTabBean.setFirstTab(firstTab);
                        }
                        return smartFloorAndTabBean;
                    }
                })
                .subscribe(new Consumer<SmartFloorAndTabBean>() {
            @Override
            public void accept(SmartFloorAndTabBean resultBean) {
                LogUtils.debug(LOG_TAG, "querySmartAndNormalFloor accept: success", new Object[0]);

                RecommendPool recommendPageView = recommendPageViewWeakReference.get();
                if (recommendPageView != null) {
                    recommendPageView.bindSmartFloorAndFirstTab(resultBean.getSmartFloor(), resultBean.getTabs(),
                            resultBean.getFirstTab());
                }
                LogUtils.debug(LOG_TAG, "querySmartAndNormalFloor accept: finish", new Object[0]);

                // Runs even when the view has been collected; getMessages then wraps a null
                // reference and skips its binding step.
                getMessages(recommendPageView);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.debug(LOG_TAG, "querySmartAndNormalFloor accept: error " + throwable, new Object[0]);
                RecommendPool recommendPageView = recommendPageViewWeakReference.get();
                if (recommendPageView != null) {
                    recommendPageView.showErrorDialog(throwable);
                }
            }
        });
    }

    /**
     * Loads the navigation and other page flows and binds both lists to the consumer; a failure
     * calls notifyTabError instead.
     */
    public void queryTabPage(final FloorViewConsumer floorViewConsumer) {
        final WeakReference<FloorViewConsumer> floorViewConsumerWeakReference = new WeakReference<>(floorViewConsumer);
        Observable<NavPageResult> tabPageFlowsObservable = dataManager.queryOtherPageFlow();
        tabPageFlowsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NavPageResult>() {
                    @Override
                    public void accept(NavPageResult tabBeans) throws Exception {
                        LogUtils.debug("RecommendPoolPresenter", "queryTabPage success", new Object[0]);
                        FloorViewConsumer floorViewConsumer = floorViewConsumerWeakReference.get();
                        if (floorViewConsumer != null) {
                            floorViewConsumer.bindTab(tabBeans.getNavPageFlows(), tabBeans.getOtherPageFlows());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("RecommendPoolPresenter", "queryTabPage error", new Object[0]);
                        FloorViewConsumer floorViewConsumer = floorViewConsumerWeakReference.get();
                        if (floorViewConsumer != null) {
                            floorViewConsumer.notifyTabError();
                        }
                    }
                });
    }

    /**
     * 获取首页首次展示tab页面的code
     */
    private String getFirstTab(List<NavPageFlow> tabs) {
        // Returns the code of the first tab in list order whose firstPage is 1; null for a null
        // list or when no tab is marked.
        if (tabs != null) {
            for (NavPageFlow tabBean : tabs) {
                if (tabBeanIsFirstTab(tabBean)) {
                    return tabBean.getCode();
                }
            }
        }
        return null;
    }

    /**
     * Removes in place every tab whose code is not in the interceptor's list, so that list acts as
     * an allow-list, while null entries are kept. Example: tabs A, B, C with filter codes [C, A]
     * leave A, C in their original order. No interceptor, or a null or empty code list, leaves the
     * tabs unchanged.
     */
    private void filterTabs(List<NavPageFlow> tabs) {
        if (tabs != null && mTabFilterInterceptor != null) {
            List<String> tabFilterCodes = mTabFilterInterceptor.getTabFilterCodes();
            LogUtils.debug("RecommendPoolPresenter", "filterTabs = " + tabFilterCodes, new Object[0]);
            if (tabFilterCodes != null && !tabFilterCodes.isEmpty()) {
                // 从后往前遍历列表，这样删除后，前面序号不变，不用重复遍历
                for (int i = tabs.size() - 1; i >= 0; i--) {
                    NavPageFlow tabBean = tabs.get(i);
                    if (tabBean != null && !tabFilterCodes.contains(tabBean.getCode())) {
                        tabs.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 判断该tab是否时首次展示
     */
    private boolean tabBeanIsFirstTab(NavPageFlow tabBean) {
        // Only the value 1 marks the first tab; a null tab never does.
        return tabBean != null && tabBean.getFirstPage() == 1;
    }

    /**
     * Reads the refresh interval in seconds from the local module service, with a default of 300
     * when the value is null or empty. The value sets both the mode-menu throttle and the stream
     * data cache lifetime. A value that is not an integer after trimming makes parseInt throw
     * NumberFormatException; a whitespace-only value passes the isEmpty check and then throws the
     * same way.
     */
    public void initUpdateDuration() {
        String str_update_duration = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_REFRESH_INTERVAL");

        int durationInSec = Integer.valueOf("300");
        if (!TextUtils.isEmpty(str_update_duration)) {
            durationInSec = Integer.parseInt(str_update_duration.trim());
        }
        this.updateDuration = durationInSec;

        LogUtils.debug(LOG_TAG, "init update duration is " + updateDuration, new Object[0]);

        StreamDataCache.INSTANCE.setHomeScreenCacheInSec(updateDuration);
    }

    /**
     * Loads all messages on an io thread, sorts them with ComparatorMsg, and keeps the titles of
     * those with status 0 whose end time has not passed. The list is bound on the main thread to a
     * weakly held binder. A null message list yields an empty list, which is still bound.
     */
    public void getMessages(final MessageBinder messageBinder) {
        LogUtils.debug(LOG_TAG_MESSAGE, "getMessages", new Object[0]);
        final WeakReference<MessageBinder> recommendPoolViewWeakReference = new WeakReference<>(
                messageBinder);

        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<Message> msgList = AdapterManager.getInstance().getDataCenter()
                        .getAllMessages();
                LogUtils.debug(LOG_TAG_MESSAGE, "getMessages " + msgList, new Object[0]);
                List<String> unreadMessageList = new ArrayList<>();
                if (msgList != null) {
                    // Sorting happens before filtering, so the bound titles keep ComparatorMsg
                    // order.
                    Collections.sort(msgList, new ComparatorMsg());

                    for (Message item : msgList) {
                        // Status 0 is the only status kept; checkMessageValid reads the server
                        // time again for each message it checks.
                        if (item.getStatus() == 0 && checkMessageValid(item)) {
                            LogUtils.error(
                                    LOG_TAG_MESSAGE,
                                    "getMessages >> @ loadTipsInfo, item = " + item.toString(),
                                    new Object[0]
                            );
                            unreadMessageList.add(item.getTitle());
                        }
                    }
                }

                e.onNext(unreadMessageList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        MessageBinder recommendPageView = recommendPoolViewWeakReference.get();
                        LogUtils.debug(LOG_TAG_MESSAGE, "getMessages callback view = " + recommendPageView, new Object[0]);
                        if (recommendPageView != null) {
                            recommendPageView.bindMessages(strings);
                        }
                    }
                });
    }

    /**
     * A message is valid when its end time, parsed with SIMPLE_DATE_FORMAT, is at or after the
     * server's current time; an end time equal to now counts as valid. A missing or unparsable end
     * time falls into a catch and counts as invalid. Example: an end time one minute before the
     * server time compares below zero and returns false.
     */
    private boolean checkMessageValid(Message message) {
        boolean flag = false;
        Date now = null;
        long nowTime = AuthenProxy.getInstance().getServerTime();
        LogUtils.debug(LOG_TAG_MESSAGE, "checkMessageValid nowTime = " + nowTime, new Object[0]);

        now = new Date(nowTime);

        Date end = null;
        try {
            String endTimeString = message.getEndTime();
            end = SIMPLE_DATE_FORMAT.parse(endTimeString);

            LogUtils.debug(LOG_TAG_MESSAGE, "checkMessageValid now = " + now + " validDate = " + end, new Object[0]);
            // 结束时间不早于当前时间才有效
            if (end.compareTo(now) >= 0) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.error(LOG_TAG_MESSAGE, ">> @ loadTipsInfo, valid = " + flag, new Object[0]);

        return flag;
    }

    /**
     * Rebuilds cacheSmarts from the smart floor's recommends, keyed by channel code. Live channels
     * get fresh beans. On-demand channels already in smarts keep their bean, and so their
     * playIndex, with a program page loaded or refreshed from page 1 of StreamDataCache; new
     * on-demand channels get a fresh bean with page 1. A null floor empties cacheSmarts, and a
     * repeated channel code keeps the last recommend.
     */
    private void updateSmartFloor(Floor smartFloor) {
        if (smartFloor != null) {
            cacheSmarts.clear();
            List<Recommend> recmds = smartFloor.getRecmds();
            for (Recommend recommend : recmds) {
                RecommendChannelBean recommendChannelBean = new RecommendChannelBean(recommend);
                String channelCode = recommendChannelBean.channelCode;

                LogUtils.debug(LOG_TAG, "updateSmarts: already had = " + smarts.containsKey(channelCode) + " channelCode = " + channelCode, new Object[0]);
                // type is 5 when parseLive accepts the URI and 15 otherwise, so this branch takes
                // the live channels, which get no program page.
                if (recommendChannelBean.getType() != 15) {// 直播
                    LogUtils.debug(LOG_TAG, "updateSmartFloor smart channel is live channel", new Object[0]);
                    // 直播不需要处理
                    cacheSmarts.put(channelCode, recommendChannelBean);
                    continue;
                }
                // smart
                if (smarts.containsKey(channelCode) && smarts.get(channelCode) != null) {    // 先前有这个频道
                    // 刷新频道的节目单
                    RecommendChannelBean oldRecommendChannelBean = smarts.get(channelCode);
                    ProgramPage oldProgramPage = oldRecommendChannelBean.programPage;
                    LogUtils.debug(LOG_TAG, "updateSmartFloor old smart channel", new Object[0]);
                    // A missing or empty program list is filled from the cache without touching
                    // playIndex; getProgram's modulo maps the old index into the new list.
                    if (oldProgramPage == null || oldProgramPage.getPrograms() == null || oldProgramPage.getPrograms().isEmpty()) {// 未加载节目单
                        LogUtils.debug(LOG_TAG, "updateSmartFloor old smart update program", new Object[0]);
                        // 加载节目单
                        ProgramPage newProgramPage = StreamDataCache.INSTANCE.getProgramPage(channelCode, 1);
                        oldRecommendChannelBean.programPage = newProgramPage;
                    } else {
                        ProgramPage newProgramPage = StreamDataCache.INSTANCE.getProgramPage(channelCode, 1);
                        // When page 1 has changed, playIndex is re-pointed at the index of the
                        // program that was playing, so playback continues on the same item. If
                        // that program is no longer in the new list, the old playIndex is kept and
                        // the modulo applies. The new page is then assigned to programPage.
                        if (newProgramPage != null && !oldProgramPage.content().equals(newProgramPage.content())) {// 有节目单变化
                            Program oldProgram = oldRecommendChannelBean.getCurrentProgram();
                            List<Program> newPrograms = newProgramPage.getPrograms();
                            for (Program item : newPrograms) {
                                if (item != null && item.getCode().equals(oldProgram.getCode())) {
                                    LogUtils.debug(LOG_TAG, "updateSmartFloor old smart update program old play index " + oldRecommendChannelBean.playIndex + " new play index = " + newPrograms.indexOf(item), new Object[0]);
                                    // Example: the bean was playing index 3, code X; in the new
                                    // page X sits at index 1, so playIndex becomes 1 and the same
                                    // program keeps playing.
                                    oldRecommendChannelBean.playIndex = newPrograms.indexOf(item);
                                    break;
                                }
                            }
                            oldRecommendChannelBean.programPage = newProgramPage;
                        } else {
                            LogUtils.debug(LOG_TAG, "updateSmartFloor old smart has no change", new Object[0]);
                        }
                    }
                    // Storing the same bean object in cacheSmarts makes this refresh visible
                    // through smarts even before the floor is bound.
                    cacheSmarts.put(channelCode, oldRecommendChannelBean);
                } else {    // 新频道
                    LogUtils.debug(LOG_TAG, "updateSmartFloor new smart channel", new Object[0]);
                    // A null page from the cache leaves programPage null, and getProgram then
                    // returns null until the presenter's getProgram method stores a page.
                    recommendChannelBean.programPage = StreamDataCache.INSTANCE.getProgramPage(channelCode, 1);
                    cacheSmarts.put(channelCode, recommendChannelBean);
                }
            }
        } else {
            LogUtils.debug(LOG_TAG, "updateSmartFloor clear all", new Object[0]);
            cacheSmarts.clear();
        }
    }

    /**
     * Only smarts is searched, so channels still staged in cacheSmarts are not found until their
     * floor is bound.
     */
    private RecommendChannelBean getRecommendChannelByChannelCode(String channelCode) {
        return smarts.containsKey(channelCode) ? smarts.get(channelCode) : null;
    }

    /**
     * Always uses the on-demand formatter, even for live channels, so the result is null whenever
     * the channel has no current program.
     */
    public SmartPlayItemBean getCurrentPlayChannelItem() {
        return currentChannel != null
                ? SmartItemFormatter.INSTANCE.formatItem2PlayItem(currentChannel)
                : null;
    }

    /**
     * Advances currentChannel's program only when the view shows that same channel, then asks the
     * view to refresh; any other view is ignored. The index wraps to 0 after the last program of
     * the loaded page.
     */
    public void increaseChannelIndex(ChannelView channelView) {
        if (channelView != null) {
            String viewChannelCode = channelView.getChannelCode();
            if (currentChannel != null) {
                LogUtils.debug("RecommendPoolPresenter", "increaseChannelIndex viewChannelCode = " + viewChannelCode + " current channel code = " + currentChannel.channelCode, new Object[0]);
            } else {
                LogUtils.debug("RecommendPoolPresenter", "increaseChannelIndex viewChannelCode = " + viewChannelCode + " current channel code = " + null, new Object[0]);
            }

            if (currentChannel != null && currentChannel.channelCode.equals(viewChannelCode)) {// 当前频道 自加1
                LogUtils.debug("RecommendPoolPresenter", "increaseChannelIndex channel = " + currentChannel, new Object[0]);
                currentChannel.increasePlayIndex();
                channelView.notifyProgramChanged();
            }
        }
    }

    /**
     * Selects a channel from smarts and schedules its playback after a 300 ms debounce; a null or
     * unknown code leaves currentChannel unchanged and schedules nothing.
     */
    public void switchToChannel(String code, StreamContract.RecommendPoolView recommendPageView) {
        if (code != null) {
            RecommendChannelBean channel = getRecommendChannelByChannelCode(code);
            LogUtils.debug("RecommendPoolPresenter", "switchToChannel = " + channel, new Object[0]);
            if (channel != null) {
                currentChannel = channel;
                // Each call removes the pending play message, so quick successive switches play
                // only the last channel chosen, 300 ms after the final switch.
                delayPlayChannel(recommendPageView);
            }
        }
    }

    /**
     * Formats currentChannel as a live or on-demand item and passes it with the caller's reason
     * code, or does nothing without a current channel. An on-demand channel with no loaded program
     * formats to null, which is still passed on.
     */
    private void playChannel(StreamContract.RecommendPoolView recommendPoolView, int reason) {
        LogUtils.debug("RecommendPoolPresenter", "playChannel currentChannel = " + currentChannel, new Object[0]);
        if (currentChannel != null) {
            SmartPlayItemBean smartPlayItemBean = SmartItemFormatter.INSTANCE.formatItem(currentChannel);
            LogUtils.debug("RecommendPoolPresenter", "playChannel smartPlayItemBean = " + smartPlayItemBean, new Object[0]);
            recommendPoolView.playProgram(smartPlayItemBean, reason);
        }
    }

    /**
     * Plays currentChannel with reason 4 after the advance attempt, whether or not the index
     * actually moved.
     */
    public void autoPlayNext(ChannelView channelView, StreamContract.RecommendPoolView poolViewup) {
        increaseChannelIndex(channelView);
        playChannel(poolViewup, 4);
    }

    /**
     * When the throttle is open, this closes it and queries right away; while it is closed, the
     * call only records that a check was wanted. compareAndSet ensures just one caller gets the
     * open-to-closed switch.
     */
    public void delayTriggerModeCheck(final FunMenuConsumer funMenuConsumer) {
        LogUtils.debug(LOG_TAG, "delayTriggerUpdateFlag flag = " + isUpdateActionDelaying.get(), new Object[0]);
        if (isUpdateActionDelaying.compareAndSet(false, true)) {
            LogUtils.debug(LOG_TAG, "delayTriggerUpdateFlag currentTime = " + System.currentTimeMillis(), new Object[0]);
            queryModeMenu(funMenuConsumer);
        } else {
            keyActionFlag.set(true);
        }
    }

    /**
     * Example with updateDuration 300: a query at 0 s schedules this reset for 300 s. Calls in
     * between set keyActionFlag, so at 300 s one more query runs and schedules the next reset;
     * without such calls the throttle simply opens.
     */
    private void resetUpdateFlag(FunMenuConsumer funModeConsumer) {
        LogUtils.debug(LOG_TAG, "resetUpdateFlag keyActionFlag = " + keyActionFlag.get() + " funMenuConsumer = " + funModeConsumer, new Object[0]);
        // A null consumer leaves keyActionFlag set and opens the throttle instead.
        if (funModeConsumer != null && keyActionFlag.compareAndSet(true, false)) {
            queryModeMenu(funModeConsumer);
        } else {
            isUpdateActionDelaying.set(false);
        }
    }

    /**
     * Replaces any pending reset, so the interval restarts from the latest query; the delay
     * converts seconds to milliseconds, so 300 becomes 300000 ms.
     */
    private void delayResetUpdateFlag(FunMenuConsumer funMenuConsumer) {
        LogUtils.debug(LOG_TAG, "delayResetUpdateFlag", new Object[0]);
        channelHandler.removeMessages(MSG_RECEIVER_RESET_FLAG);
        android.os.Message msg = channelHandler.obtainMessage(MSG_RECEIVER_RESET_FLAG);
        // The consumer is wrapped weakly; if it is collected before the message runs, no reset
        // happens and isUpdateActionDelaying stays true.
        msg.obj = new WeakReference<>(funMenuConsumer);
        channelHandler.sendMessageDelayed(msg, updateDuration * 1000);
    }

    /**
     * Debounced play request for switchToChannel; the view is held weakly and playback happens
     * only if it is still visible when the message runs.
     */
    private void delayPlayChannel(StreamContract.RecommendPoolView recommendPoolView) {
        channelHandler.removeMessages(MSG_RECEIVER_PLAY_CHANNEL);
        android.os.Message msg = channelHandler.obtainMessage(MSG_RECEIVER_PLAY_CHANNEL);
        msg.obj = new WeakReference<>(recommendPoolView);
        channelHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Loads the floors for a tab at an index and drops recommends outside each floor's column
     * count. It collects link codes for extra channel and category data, then binds floors and
     * logos to the consumer on the main thread. On error the consumer is told which tab failed.
     */
    public void queryNormalFloor(final String tabCode, int index, FloorViewConsumer floorViewConsumer) {
        Observable<FloorPageBean> floorViewBindBeanObservable = dataManager
                .queryFloorPagesByTabAndIndex(tabCode, index);

        final WeakReference<FloorViewConsumer> weakReference = new WeakReference<>(
                floorViewConsumer);

        if (floorViewBindBeanObservable != null) {
            floorViewBindBeanObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<FloorPageBean, FloorPageBean>() {
                        @Override
                        public FloorPageBean apply(
                                FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug(
                                    "RecommendPoolPresenter",
                                    "queryFloorPageByTabAndIndex apply floorPageBean = " + floorPageBean,
                                    new Object[0]);
                            List<String> channelKeys = new ArrayList<>();
                            List<String> categroyKeys = new ArrayList<>();
                            for (FloorCollection floorCollectionList : floorPageBean.getFloorCollections()) {
                                List<Floor> floors = floorCollectionList.getFloors();
                                for (Floor floor : floors) {
                                    List<Recommend> recmds = floor.getRecmds();
                                    // Iterates backwards so removals do not shift the indexes
                                    // still to visit. A recommend whose left position is at or
                                    // past the column count is dropped: with col 4, left 3 stays
                                    // and left 4 goes.
                                    for (int i = recmds.size() - 1; i >= 0; --i) {
                                        Recommend recommend = recmds.get(i);
                                        if (recommend.getLeft() >= floor.getCol()) {
                                            recmds.remove(i);
                                        }
                                    }
                                    // Runs on the trimmed list, so dropped recommends add no
                                    // codes.
                                    getJxRecmds(recmds, channelKeys, categroyKeys);
                                }
                            }

                            // Called once per loaded page with the codes from all of its floors;
                            // it replaces the pending key lists held in ExtraDataSource.
                            requestFlashRemd(channelKeys, categroyKeys);

                            return floorPageBean;
                        }

                    })
                    .subscribe(new Consumer<FloorPageBean>() {
                                   @Override
                                   public void accept(FloorPageBean floorPageBean) throws Exception {
                                       LogUtils.debug(
                                               "RecommendPoolPresenter",
                                               "queryFloorPageByTabAndIndex accept tabCode = " + tabCode,
                                               new Object[0]
                                       );
                                       FloorViewConsumer floorViewConsumer = weakReference.get();
                                       if (floorViewConsumer != null) {
                                           floorViewConsumer.bindFloors(
                                                   tabCode,// tabCode
                                                   floorPageBean.getFloorCollections(),// 楼层
                                                   floorPageBean.getLogos()// logo
                                           );
                                       } else {
                                           LogUtils.error("RecommendPoolPresenter", "queryFloorPageByTabAndIndex but contentView is reclaimed.", new Object[0]);
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LogUtils.debug(
                                            "RecommendPoolPresenter",
                                            "queryFloorPageByTabAndIndex error " + throwable,
                                            new Object[0]
                                    );
                                    FloorViewConsumer contentView = weakReference.get();
                                    if (contentView != null) {
                                        contentView.notifyFloorError(tabCode);
                                    }
                                }
                            });
        }
    }


    /**
     * 收集链接到闪电推荐的频道和分类code
     */
    private void getJxRecmds(List<Recommend> recmds, List<String> channelKeys, List<String> categoryKeys) {
        // Looks only at each recommend's first item and only at link type 16. The URI is parsed by
        // PatternUtils; codes of param type 1 go to channelKeys and type 2 to categoryKeys, while
        // other types are ignored. Recommends with no items are skipped.
        for (Recommend recommend : recmds) {
            List<RecommendItem> items = recommend.getItems();
            if(items.size()>0){
                if (items.get(0).getLinkType() == 16) {
                    JXParam param = PatternUtils.parse(items.get(0).getUri());
                    String code = null;
                    if (param != null) {
                        code = param.getCode();
                    }
                    // code is non-null only when param was parsed, so param is non-null inside
                    // this block.
                    if (code != null) {
                        if (param.getType() == 1) {
                            channelKeys.add(code);
                        } else if(param.getType() == 2) {
                            categoryKeys.add(code);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records both key lists in ExtraDataSource as pending, then fetches channel and category maps
     * together. Each map that arrives is stored and clears its own pending list, so a list left
     * set means its data has not been stored. mergeDelayError lets one source finish when the
     * other fails and reports errors only after both have ended.
     */
    private void requestFlashRemd(List<String> channelKeys, List<String> categoryKeys) {
        if(channelKeys != null) {
            LogUtils.error("RecommendPoolPresenter","channlesize="+channelKeys.size(), new Object[0]);
        }
        if(categoryKeys != null) {
            LogUtils.error("RecommendPoolPresenter","catesize="+categoryKeys.size(), new Object[0]);
        }
        ExtraDataSource.getInstance().cacheCategroyKeys = categoryKeys;
        ExtraDataSource.getInstance().cacheChannelKeys = channelKeys;
        // An empty or null key list becomes Observable.empty, which emits nothing, so that pending
        // list is not cleared here.
        Observable.mergeDelayError(getJxChannel(channelKeys), getJxCategory(categoryKeys)).
                observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object jxMap) throws Exception {
                LogUtils.debug("RecommendPoolPresenter", "merge Thread="+Thread.currentThread(), new Object[0]);
                // Items are told apart by class, since the merged stream carries both map types.
                if (jxMap instanceof JxChannelMap) {
                    ExtraDataSource.getInstance().setChannelDatas((JxChannelMap) jxMap);
                    ExtraDataSource.getInstance().cacheChannelKeys = null;
                } else if (jxMap instanceof  JxCategoryMap) {
                    ExtraDataSource.getInstance().setCatogeryDatas((JxCategoryMap)jxMap);
                    ExtraDataSource.getInstance().cacheCategroyKeys = null;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A CompositeException arrives when both sources failed; each inner error is
                // logged on its own.
                if (throwable instanceof CompositeException) {
                    List<Throwable> errors = ((CompositeException) throwable).getExceptions();
                    if (errors != null && !errors.isEmpty()) {
                        for (Throwable error : errors) {
                            LogUtils.error("RecommendPoolPresenter", error);
                        }
                    }
                } else {
                    LogUtils.error("RecommendPoolPresenter", throwable);
                }
            }
        });
    }

    /**
     * A successful result holding a JxChannelMap passes through, and any other result maps to
     * null. RxJava 2 rejects null items, so such a result ends this source with a
     * NullPointerException error. A null or empty key list returns an empty observable.
     */
    private Observable getJxChannel(final List channelKeys) {
        if (channelKeys != null && !channelKeys.isEmpty()) {
            return OttDataManager.INSTANCE.getJxChannelMap(channelKeys, true)
                    .map(new Function<BesTVResult, JxChannelMap>() {
                        @Override
                        public JxChannelMap apply(BesTVResult besTVResult) throws Exception {
                            return besTVResult.isSuccessed() && (besTVResult.getResultObj() instanceof JxChannelMap) ? (JxChannelMap) besTVResult.getResultObj() : null;
                        }
                    });
        }
        return Observable.empty();
    }

    /**
     * Same as getJxChannel, but for category codes and JxCategoryMap.
     */
    private Observable getJxCategory(final List categoryKeys) {
        if (categoryKeys != null && !categoryKeys.isEmpty()) {
            return OttDataManager.INSTANCE.getJxCategoryMap(categoryKeys)
                    .map(new Function<BesTVResult, JxCategoryMap>() {
                        @Override
                        public JxCategoryMap apply(BesTVResult besTVResult) throws Exception {
                            return besTVResult.isSuccessed() && (besTVResult.getResultObj() instanceof JxCategoryMap) ? (JxCategoryMap) besTVResult.getResultObj() : null;
                        }
                    });
        }
        return Observable.empty();
    }

    /**
     * Message codes for ChannelHandler: one for a debounced play, one for the end of a mode-menu
     * throttle interval.
     */
    private static final int MSG_RECEIVER_PLAY_CHANNEL = 1;
    private static final int MSG_RECEIVER_RESET_FLAG = 2;

    /**
     * Holds the presenter weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class ChannelHandler extends Handler {
        final WeakReference<RecommendPoolPresenterImpl> reference;

        ChannelHandler(RecommendPoolPresenterImpl presenter) {
            reference = new WeakReference<>(presenter);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so messages are handled here
         * directly and codes other than the two below are ignored.
         */
        @Override
        public void dispatchMessage(android.os.Message msg) {
            LogUtils.debug(LOG_TAG, "ChannelHandler dispatchMessage " + msg.what, new Object[0]);
            RecommendPoolPresenterImpl presenter = reference.get();
            if (presenter != null) {
                switch (msg.what) {
                    case MSG_RECEIVER_PLAY_CHANNEL:
                        if (msg.obj instanceof WeakReference) {
                            WeakReference<StreamContract.RecommendPoolView> recommendPoolViewWeakReference =
                                    (WeakReference<StreamContract.RecommendPoolView>) msg.obj;
                            StreamContract.RecommendPoolView recommendPageView = recommendPoolViewWeakReference.get();
                            // Reason 3 marks this debounced play; nothing plays while the view is
                            // hidden or gone.
                            if (recommendPageView != null && recommendPageView.isVisible()) {
                                presenter.playChannel(
                                        recommendPageView, 3);
                            }
                        }
                        break;
                    case MSG_RECEIVER_RESET_FLAG:
                        if (msg.obj instanceof WeakReference) {
                            WeakReference funMenuConsumerWeakReference = (WeakReference) msg.obj;
                            Object target = funMenuConsumerWeakReference.get();
                            // If the consumer was collected, no reset happens and the throttle
                            // stays closed.
                            if (target instanceof FunMenuConsumer) {
                                FunMenuConsumer funMenuConsumer = (FunMenuConsumer) target;
                                presenter.resetUpdateFlag(funMenuConsumer);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * One smart-floor channel: its recommend, codes parsed from the first item's URI, a live or
     * on-demand type, and mutable playback state that updateSmartFloor may carry from one floor
     * load to the next.
     */
    private static final class RecommendChannelBean {
        ProgramPage programPage;

        private final Recommend recommend;
        private final String channelCode;
        private final String channelPackageCode;
        private final int type;
        /**
         * Position in the program list; readers reduce it modulo the list size, so it may exceed
         * the size after the list shrinks.
         */
        int playIndex;

        RecommendChannelBean(Recommend recommend) {
            this.recommend = recommend;
            // Without items, both codes are null and the type is 15, the on-demand value.
            if (recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {
                RecommendItem firstItem = recommend.getItems().get(0);
                this.channelCode = getChannelCodeFromItem(firstItem);
                this.channelPackageCode = getChannelPackageCodeFromItem(firstItem);
                // 5 marks a live channel and 15 an on-demand one; updateSmartFloor and
                // SmartItemFormatter.formatItem branch on these values.
                this.type = PatternUtils.parseLive(firstItem.getUri())
                        ? 5
                        : 15;
            } else {
                this.channelCode = null;
                this.channelPackageCode = null;
                this.type = 15;
            }
            this.playIndex = 0;
            LogUtils.debug(LOG_TAG, "RecommendChannelBean: channelBean = " + channelCode, new Object[0]);
        }

        public void setProgramPage(ProgramPage programPage) {
            this.programPage = programPage;
        }


        /**
         * A live URI is used whole as the code; any other non-empty URI yields its last
         * '|'-separated segment. Example: a non-live URI a|b|c gives c, a URI without '|' gives
         * itself, and an empty URI gives null.
         */
        private String getChannelCodeFromItem(RecommendItem firstItem) {
            String channelCode = null;
            if (PatternUtils.parseLive(firstItem.getUri())) {
                channelCode = firstItem.getUri();
            } else if (!TextUtils.isEmpty(firstItem.getUri())) {
                String[] sp = firstItem.getUri().split("\\|");
                if (sp.length > 0) {
                    channelCode = sp[sp.length - 1];
                }
            }
            LogUtils.debug(LOG_TAG, "getChannelCodeFromItem: " + channelCode, new Object[0]);
            return channelCode;
        }

        /**
         * Second-to-last '|' segment, or null with fewer than two segments: a|b|c gives b, c alone
         * gives null. Unlike the channel code, live URIs are split here too.
         */
        private String getChannelPackageCodeFromItem(RecommendItem firstItem) {
            String channelPackageCode = null;
            if (!TextUtils.isEmpty(firstItem.getUri())) {
                String[] sp = firstItem.getUri().split("\\|");
                if (sp.length > 1) {
                    channelPackageCode = sp[sp.length - 2];
                }
            }
            return channelPackageCode;
        }

        /**
         * Equal when the other bean has a non-empty channel code equal to this one's, otherwise
         * identity; smarts.containsValue in tryBindCacheData relies on this.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof RecommendChannelBean && !TextUtils.isEmpty(((RecommendChannelBean) o).channelCode)
                    ? ((RecommendChannelBean) o).channelCode.equals(channelCode)
                    : super.equals(o);
        }

        /**
         * Wraps the index by list size: with 5 programs, index 7 gives the program at 2. Returns
         * null without a page or with an empty list.
         */
        public Program getProgram(int index) {
            if (programPage != null) {
                List<Program> programs = programPage.getPrograms();
                if (programs != null && !programs.isEmpty()) {
                    return programs.get(index % programs.size());
                }
            }
            return null;
        }

        public Program getCurrentProgram() {
            return getProgram(playIndex);
        }

        /**
         * The index actually used in the page, or -1 without programs; for playIndex 7 and 5
         * programs it is 2.
         */
        public int getCurrentProgramIndexInPage() {
            if (programPage != null) {
                List<Program> programs = programPage.getPrograms();
                if (programs != null && !programs.isEmpty()) {
                    return playIndex % programs.size();
                }
            }
            return -1;
        }

        /**
         * Wraps back to 0 after the last program; with no loaded programs the index just grows,
         * and getProgram's modulo handles it once a page arrives.
         */
        public void increasePlayIndex() {
            this.playIndex += 1;
            if (programPage != null) {
                List<Program> programs = programPage.getPrograms();
                if (programs != null && !programs.isEmpty()) {
                    this.playIndex %= programs.size();
                }
            }
        }

        public int getType() {
            return type;
        }

    }

    /**
     * Stateless converter from a channel bean to the item the view plays: live channels get
     * playType 3 and the first item's title, on-demand channels get playType 1 with program and
     * page details.
     */
    private enum SmartItemFormatter {
        INSTANCE;

        /**
         * Type 5 goes to the live item; every other type, 15 included, goes to the on-demand item.
         */
        private SmartPlayItemBean formatItem(RecommendChannelBean currentChannel) {
            return currentChannel.getType() == 5
                    ? formatItem2LiveItem(currentChannel)
                    : formatItem2PlayItem(currentChannel);
        }

        /**
         * A null bean gives null; the channel name is set only when the recommend has at least one
         * item.
         */
        private SmartPlayItemBean formatItem2LiveItem(RecommendChannelBean recommendChannelBean) {
            SmartPlayItemBean playItemBean = null;
            if (recommendChannelBean != null) {
                playItemBean = new SmartPlayItemBean();
                playItemBean.channelCode = recommendChannelBean.channelCode;
                playItemBean.playType = 3;

                List<RecommendItem> items = recommendChannelBean.recommend.getItems();
                if (items != null && !items.isEmpty()) {
                    playItemBean.channelName = items.get(0).getTitle();
                }
            }
            return playItemBean;
        }


        /**
         * 凑数据播放点播
         */
        private SmartPlayItemBean formatItem2PlayItem(RecommendChannelBean recommendChannelBean) {
            // Uses the current program and its in-page index, so a bean with no current program
            // yields null.
            return formatItem2PlayItem(
                    recommendChannelBean.getCurrentProgram(),
                    recommendChannelBean.getCurrentProgramIndexInPage(),
                    recommendChannelBean);
        }

        private SmartPlayItemBean formatItem2PlayItem(
                Program program,
                int programIndexInPage,
                RecommendChannelBean recommendChannelBean) {
            SmartPlayItemBean playItemBean = null;
            // Through the single caller above, a non-null program comes from a non-null
            // programPage, so the page fields below are read directly.
            if (recommendChannelBean != null && program != null) {
                LogUtils.debug(LOG_TAG,
                        "formatItem2PlayItem (code:" + recommendChannelBean.channelCode
                                + ";channelName:" + recommendChannelBean.programPage.getParentName()
                                + ";parentTemplate:" + recommendChannelBean.programPage.getParentTemplate() + ")",
                        new Object[0]);
                playItemBean = new SmartPlayItemBean();
                playItemBean.channelCode = recommendChannelBean.channelCode;
                playItemBean.playType = 1;
                playItemBean.channelName = recommendChannelBean.programPage.getParentName();
                playItemBean.channelTemplCode = recommendChannelBean.programPage.getParentTemplate();
                playItemBean.programPageIndex = recommendChannelBean.programPage.getPageIndex();
                playItemBean.channelPackageCode = recommendChannelBean.channelPackageCode;
                // The channel's page index within its package comes from OttDataManager by channel
                // code, not from the bean.
                playItemBean.channelPageIndex =  OttDataManager.INSTANCE.getPageIndexInPackage(recommendChannelBean.channelCode);
                playItemBean.programListIndexInPage = programIndexInPage;
                playItemBean.program = program;
            }
            return playItemBean;
        }

    }
}
