/*
 * Serves the launcher's screen layout and per-tab page data from a memory cache that sits over a
 * local and a remote DataSource, all as RxJava Observables. Each read picks one of three paths.
 * With no memory copy it reads local then remote; with a dirty copy it emits memory then remote;
 * with a clean copy it emits memory only. Remote results fill memory, clear the matching dirty
 * flag and are persisted through the local source, while local results only fill memory. Saving
 * page data also rebuilds a map of item positions whose URIs mark plugins, and a remote hash check
 * reports tabs whose cached page no longer matches.
 */
package com.lanvezo.ott.launcher.data.recommend;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashResult;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.data.recommend.local.LocalDataSource;
import com.lanvezo.ott.launcher.data.recommend.remote.RemoteDataSource;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.launcher.util.SharedPrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single-element enum, so INSTANCE is the one repository shared by all callers and all of its
 * state is process-wide.
 */
public enum DataRepository implements DataSource {
    INSTANCE;

    /**
     * Starts dirty, so once a layout is cached, reads still go to remote until onGetRemoteLayoutUi
     * clears it. The remote filter sets it again each time it keeps a result.
     */
    @VisibleForTesting
    boolean mUiLayoutCacheIsDirty = true; // 数据脏标记，默认是脏的
    /**
     * Holds the last layout taken from local or remote. It stays null until the first emission,
     * and getUiLayout uses that null to pick the first-init path.
     */
    @VisibleForTesting
    UiLayoutResult mCachedUiLayoutResult; // 缓存数据
    /**
     * Package-private and non-final, so both sources can be replaced by other DataSource
     * implementations.
     */
    DataSource mLocalDataSource = LocalDataSource.INSTANCE;
    DataSource mRemoteDataSource = RemoteDataSource.INSTANCE;
    /**
     * A missing key counts as dirty in isPageDataDirty. saveTabCodes sets true for each tab of a
     * new layout, and a remote page load sets false.
     */
    @VisibleForTesting
    Map<String, Boolean> mPageDataCacheDirtyFlag = Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * Holds memory copies of page data keyed by tab code, filled by local and remote loads through
     * savePageBean. Entries are replaced here but never removed.
     */
    @VisibleForTesting
    Map<String, PageDataBean> mCachedPageDataBeans = Collections.synchronizedMap(new LinkedHashMap<String, PageDataBean>());
    /**
     * Tab codes of the last saved layout, in tab order. getAllPageData passes this live list
     * straight to getPageDatas.
     */
    @VisibleForTesting
    List<String> mTabCodes = new ArrayList<>();

    /**
     * Maps (tab code, cell code, item index) to the first URI parameter of each item whose URI is
     * a plugin position.
     */
    private Map<PluginKeySet, String> mPluginPosition = Collections.synchronizedMap(new HashMap<PluginKeySet, String>());

    /**
     * Installs a process-wide RxJava error handler that drops errors which cannot be delivered. It
     * affects every Rx chain in the app, not only this class's, and runs once, when INSTANCE is
     * created.
     */
    DataRepository() {
        // 忽略未处理的 Rx 异常
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * The branch is chosen when this method is called, not on subscribe, and Observable.just
     * captures the cached layout at that moment. In the first two cases a subscriber may get two
     * layouts: a quick one from disk or memory, then a remote one if the remote filter keeps it.
     * Cached values go out in new UiLayoutResult instances rather than as the cached object
     * itself.
     */
    public Observable<UiLayoutResult> getUiLayout(String activityCode) {
        Observable<UiLayoutResult> observable;
        if (mCachedUiLayoutResult == null) {// 一次都没有数据请求，则先从本地取数据，再远程获取
            LauncherLogUtil.debugLog("DataRepository no cache data, first init, getUiLayout, type: " + activityCode + " from local first, then remote");
            // concat subscribes to remote only after local completes. By then the local doOnNext
            // has filled mCachedUiLayoutResult, so the remote filter compares against the local
            // update time.
            observable = Observable.concat(getAndCacheLocalUiLayout(activityCode), getAndSaveRemoteUiLayout(activityCode));
        } else if (mUiLayoutCacheIsDirty) {// 如果是脏标记，先从内存中取，再远程获取
            LauncherLogUtil.debugLog("DataRepository mem cache data is dirty, getUiLayout, type: " + activityCode + " from men first, then remote");
            observable = Observable.concat(Observable.just(new UiLayoutResult(mCachedUiLayoutResult)), getAndSaveRemoteUiLayout(activityCode));
        } else { // 如果不是脏表示，直接从内存中获取
            LauncherLogUtil.debugLog("DataRepository mem cache data is valid, getUiLayout, type: " + activityCode + " from mem");
            observable = Observable.just(new UiLayoutResult(mCachedUiLayoutResult));
        }
        return observable;
    }

    /**
     * Bypasses the cache, filter, sorting and saving, and returns the raw remote result.
     */
    public Observable<UiLayoutResult> getUiLayoutFromRemote(String activityCode) {
        return mRemoteDataSource.getUiLayout(activityCode);
    }

    /**
     * Returns false only when a stored group exists and the current group is empty or equal to it.
     * For example, stored A with current A or empty gives false; stored A with current B gives
     * true; nothing stored gives true. An exception leaves the result true. It also writes a
     * non-empty new group to prefs, so two calls in a row with stored A and current B yield true,
     * then false.
     */
    private boolean isUserGroupChanged() {
        boolean isUserGroupChanged = true;
        try {
            String currentUserGroup = AdapterManager.getInstance().getAuth().getUserProfile().getUserGroup();
            String cacheDateUserGroup = SharedPrefsUtil.getUserGroup();
            if (!TextUtils.isEmpty(cacheDateUserGroup)
                    && (TextUtils.isEmpty(currentUserGroup) || cacheDateUserGroup.equals(currentUserGroup))) {
                isUserGroupChanged = false;
            } else {
                isUserGroupChanged = true;
            }
            if (isUserGroupChanged && !TextUtils.isEmpty(currentUserGroup)) {
                SharedPrefsUtil.setUserGroup(currentUserGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUserGroupChanged;
    }

    /**
     * Remote layout pipeline: sort the cells, drop results that are not newer, sort again by right
     * edge, then store and persist through onGetRemoteLayoutUi. A dropped result reaches no saving
     * step and emits nothing.
     */
    private Observable<UiLayoutResult> getAndSaveRemoteUiLayout(String activityCode) {
        return mRemoteDataSource.getUiLayout(activityCode).map(new Function<UiLayoutResult, UiLayoutResult>() {
            @Override
            public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                if (uiLayoutResult != null) {
                    List<TabBean> tabBeen = uiLayoutResult.getTabBeans();
                    if (tabBeen != null && !tabBeen.isEmpty()) {
                        for (TabBean tabBean : tabBeen) {
                            List<CellBean> cellBeen = tabBean.getCells();
                            if (cellBeen != null && !cellBeen.isEmpty()) {
                                // Orders cells by top, then by left edge, using int subtraction.
                                // The right-edge sort below replaces this order.
                                Collections.sort(cellBeen, new Comparator<CellBean>() {
                                    @Override
                                    public int compare(CellBean o1, CellBean o2) {
                                        return (o1.getTop() == o2.getTop()) ? (o1.getLeft() - o2.getLeft()) : (o1.getTop() - o2.getTop());
                                    }
                                });
                            }
                        }
                    }
                }
                return uiLayoutResult;
            }
        }).filter(new Predicate<UiLayoutResult>() {
            @Override
            public boolean test(UiLayoutResult uiLayoutResult) throws Exception {
                long newUiUpdateTime = uiLayoutResult.getUiUpdateTime();
                // With no cached layout the current time is 0, so any remote time above 0 is kept
                // even when the group is unchanged.
                long currentUiUpdateTime = (mCachedUiLayoutResult == null) ? 0 : mCachedUiLayoutResult.getUiUpdateTime();
                LauncherLogUtil.debugLog("DataRepository after remote getUiLayout, in map, new: " + newUiUpdateTime + ", current: " + currentUiUpdateTime);
                boolean isOverdue = true;
                // Remote data is dropped only when both are true. For example, with the group
                // unchanged and remote 100 against cached 120, it is dropped. With the group
                // changed it is always kept, even if older. isUserGroupChanged also writes the
                // new group to prefs here.
                if (!isUserGroupChanged() && newUiUpdateTime <= currentUiUpdateTime) { // 用户组未改变且远程数据更新时间未超过缓存数据更新时间时，丢弃远程数据
                    isOverdue = false;
                }
                if (isOverdue) {
                    // Raised here, then cleared again downstream by onGetRemoteLayoutUi in the
                    // same emission.
                    mUiLayoutCacheIsDirty = true;
                }
                return isOverdue;
            }
        }).map(new Function<UiLayoutResult, UiLayoutResult>() {
            @Override
            public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                List<TabBean> oriTabBeen = uiLayoutResult.getTabBeans();
                for (TabBean tabBean : oriTabBeen) {
                    if (tabBean != null && tabBean.getCells() != null) {
                        // Orders cells by top, then by right edge (left + width). Example in one
                        // row: cell A has left 100 and width 50 (right 150), cell B has left 120
                        // and width 10 (right 130). The earlier sort put A first, and this one
                        // puts B first. This is the order that is saved and emitted.
                        Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                            @Override
                            public int compare(CellBean o1, CellBean o2) {
                                return (o1.getTop() == o2.getTop()) ? (o1.getLeft() + o1.getWidth() - o2.getLeft() - o2.getWidth()) : (o1.getTop() - o2.getTop());
                            }
                        });
                    }
                }
                return uiLayoutResult;
            }
        }).doOnNext(new Consumer<UiLayoutResult>() {
            @Override
            public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                onGetRemoteLayoutUi(uiLayoutResult);
            }
        });
    }

    private Observable<UiLayoutResult> getAndCacheLocalUiLayout(String activityCode) {
        // Local layouts get the same right-edge sort as remote ones, then fill memory and the tab
        // codes. Nothing is written back to the local source.
        return mLocalDataSource.getUiLayout(activityCode).map(new Function<UiLayoutResult, UiLayoutResult>() {
            @Override
            public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                List<TabBean> oriTabBeen = uiLayoutResult.getTabBeans();
                for (TabBean tabBean : oriTabBeen) {
                    if (tabBean != null && tabBean.getCells() != null) {
                        Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                            @Override
                            public int compare(CellBean o1, CellBean o2) {
                                return (o1.getTop() == o2.getTop()) ? (o1.getLeft() + o1.getWidth() - o2.getLeft() - o2.getWidth()) : (o1.getTop() - o2.getTop());
                            }
                        });
                    }
                }
                return uiLayoutResult;
            }
        }).doOnNext(new Consumer<UiLayoutResult>() {
            @Override
            public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                LauncherLogUtil.debugLog("DataRepository after local getUiLayout, in doOnNext, save data to mem & local");
                saveUiLayout(uiLayoutResult);
                // Flags every tab of the local layout dirty, so their pages still go to remote
                // afterwards.
                saveTabCodes(uiLayoutResult.getTabBeans());
            }
        });
    }

    /**
     * Replaces the memory layout with a new instance, without touching the dirty flag or
     * persisting anything.
     */
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {
        mCachedUiLayoutResult = new UiLayoutResult(uiLayoutResult);
    }

    /**
     * Only flags the memory layout. It stays cached, so the next getUiLayout emits it before the
     * remote one.
     */
    public void invalidUiLayout() {
        LauncherLogUtil.debugLog("DataRepository invalidUiLayout");
        mUiLayoutCacheIsDirty = true;
    }

    /**
     * Uses the tab codes of the last saved layout. Before any layout is saved the list is empty,
     * so the result completes without emitting.
     */
    public Observable<List<PageDataBean>> getAllPageData() {
        return getPageDatas(getAllTabCodes());
    }

    /**
     * Ignores a null bean. Otherwise it replaces the memory entry under the bean's tab code and
     * rebuilds plugin positions from the stored instance, leaving the dirty flag as it is.
     */
    public void savePageBean(PageDataBean pageDataBean) {
        if (pageDataBean != null) {
            String tabCode = pageDataBean.getTabCode();
            PageDataBean cachedPageDataBean = new PageDataBean(pageDataBean);
            mCachedPageDataBeans.put(tabCode, cachedPageDataBean);
            savePluginPosition(tabCode, cachedPageDataBean);
        }
    }

    /**
     * Walks each cell with a non-empty code and its items. For each index it records a plugin
     * item, or removes the key if the item is null or not a plugin. Example: items [plugin, plain]
     * in cell c1 of tab t1 store (t1, c1, 0) and remove (t1, c1, 1).
     */
    private void savePluginPosition(String tabCode, PageDataBean pageDataBean) {
        if (!TextUtils.isEmpty(tabCode) && pageDataBean != null) {
            List<CellDataBean> cellDataBeans = pageDataBean.getCellDatas();
            if (cellDataBeans != null && !cellDataBeans.isEmpty()) {
                for (CellDataBean cellDataBean : cellDataBeans) {
                    if (cellDataBean != null) {
                        String cellCode = cellDataBean.getCellCode();
                        if (!TextUtils.isEmpty(cellCode)) {
                            List<ItemBean> itemBeans = cellDataBean.getItems();
                            if (itemBeans != null && !itemBeans.isEmpty()) {
                                for (int i = 0; i < itemBeans.size(); i++) {
                                    ItemBean itemBean = itemBeans.get(i);
                                    PluginKeySet key = new PluginKeySet(tabCode, cellCode, i);
                                    if (itemBean != null && RecommendViewJumpUtil.isPluginPosition(itemBean.getUri())) {
                                        mPluginPosition.put(key, RecommendViewJumpUtil.getUriParams(itemBean.getUri())[0]);
                                    } else {
                                        mPluginPosition.remove(key);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or empty input gives an Observable that completes without emitting, not an empty list.
     * Otherwise each tab follows the same three-way choice as getSinglePageData, made per tab when
     * flatMap runs on subscription.
     */
    public Observable<List<PageDataBean>> getPageDatas(List<String> tabCodes) {
        Observable<List<PageDataBean>> observable;
        if (tabCodes == null || tabCodes.isEmpty()) {
            observable = Observable.empty();
        } else {
            final String[] strs = new String[tabCodes.size()];
            tabCodes.toArray(strs);
            if (strs instanceof String[]) {
                // flatMap merges the per-tab streams, so list order follows arrival rather than
                // tabCodes, and a tab with both a quick and a remote emission appears twice.
                // toList emits once, after every stream completes, and an error in any stream
                // fails the whole list.
                observable = Observable.fromArray(strs).flatMap(new Function<String, ObservableSource<PageDataBean>>() {
                    @Override
                    public ObservableSource<PageDataBean> apply(final String tabCode) throws Exception {
                        PageDataBean cache = getPageDataCache(tabCode);
                        Observable<PageDataBean> singlePageObservable;
                        if (cache == null) {// 一次都没有数据请求，则先从本地取数据，再远程获取
                            singlePageObservable = Observable.concat(getAndCacheLocalPageDataBean(tabCode), getAndSaveRemotePageDataBean(tabCode));
                        } else if (isPageDataDirty(tabCode)) { // 如果是脏标记，先从内存中取，再远程获取
                            singlePageObservable = Observable.concat(Observable.just(new PageDataBean(cache)), getAndSaveRemotePageDataBean(tabCode));
                        } else {// 如果不是脏表示，直接从内存中获取
                            singlePageObservable = Observable.just(new PageDataBean(cache));
                        }
                        return singlePageObservable;
                    }
                }).toList().toObservable();
            } else {
                observable = Observable.empty();
            }
        }
        return observable;
    }

    /**
     * An empty or null code completes without emitting. As in getUiLayout the path is picked at
     * call time, so a flag flipped between call and subscribe is not seen.
     */
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {
        Observable<PageDataBean> observable;
        if (TextUtils.isEmpty(tabCode)) {
            observable = Observable.empty();
        } else {
            PageDataBean pageDataBean = getPageDataCache(tabCode);
            if (pageDataBean != null) {
                if (!isPageDataDirty(tabCode)) {
                    LauncherLogUtil.debugLog("DataRepository mem cache data is valid, getSinglePageData " + tabCode + " from mem");
                    observable = Observable.just(new PageDataBean(pageDataBean));
                } else {
                    LauncherLogUtil.debugLog("DataRepository mem cache data is dirty, getSinglePageData " + tabCode + " from men first, then remote");
                    observable = Observable.concat(Observable.just(new PageDataBean(pageDataBean)), getAndSaveRemotePageDataBean(tabCode));
                }
            } else {// 一次都没有数据请求，则先从本地取数据，再远程获取
                LauncherLogUtil.debugLog("DataRepository no cache data, first init, getSinglePageData " + tabCode + " from local first, then remote");
                observable = Observable.concat(getAndCacheLocalPageDataBean(tabCode), getAndSaveRemotePageDataBean(tabCode));
            }
        }
        return observable;
    }

    /**
     * Returns the stored bean itself, or null when absent. Callers that emit it wrap it in a new
     * PageDataBean first.
     */
    public PageDataBean getPageDataCache(String tabCode) {
        PageDataBean pageDataCache = null;
        if (mCachedPageDataBeans != null) {
            pageDataCache = mCachedPageDataBeans.get(tabCode);
        }
        return pageDataCache;
    }

    /**
     * The memory save and flag clearing run on the io scheduler, then the local write moves to the
     * single scheduler, whose one shared thread keeps disk writes in order. Subscribers therefore
     * receive the bean on that thread. If remote emits nothing or fails, the flag stays dirty.
     */
    private Observable<PageDataBean> getAndSaveRemotePageDataBean(final String tabCode) {
        return mRemoteDataSource.getSinglePageData(tabCode)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                LauncherLogUtil.debugLog("DataRepository after remote getSinglePageData, in doOnNext, save data to mem, tabCode: " + tabCode);
                savePageBean(pageDataBean);
                mPageDataCacheDirtyFlag.put(tabCode, false);
            }
        }).observeOn(Schedulers.single()).doOnNext(new Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                LauncherLogUtil.debugLog("DataRepository after remote getSinglePageData, in doOnNext, save data to local, tabCode: " + tabCode);
                mLocalDataSource.savePageBean(pageDataBean);
            }
        });
    }

    /**
     * Fills memory only and does not clear the dirty flag, so later reads still fetch from remote.
     */
    private Observable<PageDataBean> getAndCacheLocalPageDataBean(final String tabCode) {
        return mLocalDataSource.getSinglePageData(tabCode).doOnNext(new Consumer<PageDataBean>() {
            @Override
            public void accept(PageDataBean pageDataBean) throws Exception {
                LauncherLogUtil.debugLog("DataRepository after local getSinglePageData, in doOnNext, tabCode: " + tabCode);
                savePageBean(pageDataBean);
            }
        });
    }

    /**
     * Also creates the flag for a tab not seen before. The memory bean stays and is served first
     * on the next read.
     */
    public void invalidPageData(String pageTabCode) {
        mPageDataCacheDirtyFlag.put(pageTabCode, true);
    }

    /**
     * Only tabs already in the flag map are flipped. Tabs without an entry already read as dirty.
     */
    public void invalidAllPageData() {
        LauncherLogUtil.debugLog("DataRepository invalidAllPageData");
        Set<String> keySet = mPageDataCacheDirtyFlag.keySet();
        for (String key : keySet) {
            mPageDataCacheDirtyFlag.put(key, true);
        }
    }

    /**
     * A null entry is skipped by savePageBean.
     */
    public void savePageBeans(List<PageDataBean> pageDataBeans) {
        for (PageDataBean pageDataBean : pageDataBeans) {
            savePageBean(pageDataBean);
        }
    }

    /**
     * Serves only a clean memory page. Empty codes, an empty cache or a dirty tab all complete
     * without emitting, and so do an unknown cell and a cell with no items.
     */
    public Observable<List<ItemBean>> getCellItemBeans(String tabCode, String cellCode) {
        Observable<List<ItemBean>> observable;
        if (TextUtils.isEmpty(tabCode) || TextUtils.isEmpty(cellCode) || (mCachedPageDataBeans == null) || mCachedPageDataBeans.isEmpty() || isPageDataDirty(tabCode)) {
            observable = Observable.empty();
        } else {
            List<ItemBean> itemBeans = getItemBean(mCachedPageDataBeans.get(tabCode), cellCode);
            if (itemBeans == null || itemBeans.isEmpty()) {
                observable = Observable.empty();
            } else {
                observable = Observable.just(itemBeans);
            }
        }
        return observable;
    }

    /**
     * Unlike getCellItemBeans, this ignores the dirty flag, so it can return an item from a stale
     * page. An index below 0, or at or past the item count, completes without emitting.
     */
    public Observable<ItemBean> getCellItemBean(String tabCode, String cellCode, int index) {
        Observable<ItemBean> observable;
        if (TextUtils.isEmpty(tabCode) || TextUtils.isEmpty(cellCode) || (index < 0) || (mCachedPageDataBeans == null) || mCachedPageDataBeans.isEmpty()) {
            observable = Observable.empty();
        } else {
            List<ItemBean> itemBeans = getItemBean(mCachedPageDataBeans.get(tabCode), cellCode);
            if (itemBeans == null || itemBeans.size() <= index) {
                observable = Observable.empty();
            } else {
                observable = Observable.just(itemBeans.get(index));
            }
        }
        return observable;
    }

    /**
     * Matches cell codes ignoring case, and the first match wins. Returns null when nothing
     * matches, which callers treat like an empty list.
     */
    private List<ItemBean> getItemBean(PageDataBean pageDataBeans, String cellCode) {
        List<ItemBean> itemBeans = null;
        if ((pageDataBeans != null) && !TextUtils.isEmpty(cellCode)) {
            List<CellDataBean> cellDatas = pageDataBeans.getCellDatas();
            if (cellDatas != null && !cellDatas.isEmpty()) {
                for (CellDataBean cellDataBean : cellDatas) {
                    if ((cellDataBean != null) && cellCode.equalsIgnoreCase(cellDataBean.getCellCode())) {
                        itemBeans = cellDataBean.getItems();
                        break;
                    }
                }
            }
        }
        return itemBeans;
    }

    private List<String> getAllTabCodes() {
        return mTabCodes;
    }

    /**
     * A null or empty list keeps the old codes. Otherwise the list is rebuilt in tab order,
     * skipping empty codes, and each kept tab is flagged dirty. Flags of tabs no longer in the
     * layout stay in place.
     */
    private void saveTabCodes(List<TabBean> tabBeens) {
        if (tabBeens != null && !tabBeens.isEmpty()) {
            mTabCodes.clear();
            for (TabBean tabBean : tabBeens) {
                String tabCode = tabBean.getCode();
                if (!TextUtils.isEmpty(tabCode)) {
                    mTabCodes.add(tabCode);
                    mPageDataCacheDirtyFlag.put(tabCode, true);
                }
            }
        }
    }

    /**
     * An empty code reads as clean and a code with no flag as dirty. Example: after saveTabCodes
     * with [a, b], both stay dirty until their remote page arrives.
     */
    @VisibleForTesting
    boolean isPageDataDirty(String tabCode) {
        boolean isDirty = false;
        if (!TextUtils.isEmpty(tabCode) && (mPageDataCacheDirtyFlag != null)) {
            Boolean dirty = mPageDataCacheDirtyFlag.get(tabCode);
            isDirty = (dirty == null) ? true : dirty.booleanValue();
        }
        return isDirty;
    }

    /**
     * -1 means no layout is cached, which is distinct from the 0 baseline used in the remote
     * filter.
     */
    public long getUiUpdateTime() {
        return (mCachedUiLayoutResult == null) ? -1 : mCachedUiLayoutResult.getUiUpdateTime();
    }

    /**********************************对外提供的操作*****************************************/
    public void onGetRemoteLayoutUi(UiLayoutResult uiLayoutResult) {
        // The order matters. Tab codes are flagged dirty first, then the layout is cached and
        // persisted, local page data is invalidated through the local source, and only then is the
        // layout marked clean. The remote pipeline calls it after its filter.
        LauncherLogUtil.debugLog("DataRepository onGetRemoteLayoutUi");
        saveTabCodes(uiLayoutResult.getTabBeans());
        saveUiLayout(uiLayoutResult);
        mLocalDataSource.saveUiLayout(uiLayoutResult);
        mLocalDataSource.invalidAllPageData();

        mUiLayoutCacheIsDirty = false; // 设置缓存为不脏
    }

    /**
     * True only for positions recorded by savePluginPosition from the last saved page of that tab.
     */
    public boolean isPlugin(PluginKeySet key) {
        return mPluginPosition.containsKey(key);
    }

    /**
     * Returns the stored first URI parameter, or null for a position that is not a plugin.
     */
    public String getPluginPackageName(PluginKeySet key) {
        return mPluginPosition.get(key);
    }

    /**
     * When connected, this is getSinglePageData. Offline it never goes remote: it returns the
     * memory bean even if dirty, otherwise the local page, which also fills memory.
     */
    public Observable getSinglePageDataWithConnectivityState(String tabCode, boolean isConnectivity) {
        Observable observable;
        if (isConnectivity) {
            observable = getSinglePageData(tabCode);
        } else {
            PageDataBean cachPageDataBean = getPageDataCache(tabCode);
            if (cachPageDataBean != null) {
                observable = Observable.just(new PageDataBean(cachPageDataBean));
            } else {
                observable = getAndCacheLocalPageDataBean(tabCode);
            }
        }
        return observable;
    }

    /**
     * A missing cached bean, an empty cached hash, or a tab missing from the remote list, counts as
     * different.
     */
    private boolean sameHashCode(List<PageDataHashBean> remoteHashBeans, String tabCode, PageDataBean cacheDataBean) {
        String cacheDataHashCode = cacheDataBean == null ? null : cacheDataBean.getHash();
        if (!TextUtils.isEmpty(cacheDataHashCode)) {
            for (PageDataHashBean remoteHashBean : remoteHashBeans) {
                // Tab codes and hashes are both compared ignoring case, and only the first remote
                // entry for the tab is checked. Example: a cached hash abc against a remote ABC
                // counts as the same.
                if ((remoteHashBean != null) && tabCode.equalsIgnoreCase(remoteHashBean.getTabCode())) {
                    return cacheDataHashCode.equalsIgnoreCase(remoteHashBean.getHash());
                }
            }
        }
        return false;
    }

    public void checkPageDataHashCode(final String tabCode, final OnPageHashCodeCallback callback) {
        LauncherLogUtil.debugLog("DataRepository checkPageDataHashCode");
        // The callback fires only on a difference. A null result, another result type or an empty
        // hash list reports nothing. The cache is compared as it stands when the response arrives,
        // dirty or not.
        OttDataManager.INSTANCE.getPageDataHash(tabCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null) {
                    Object obj = result.getResultObj();
                    if (obj instanceof PageDataHashResult) {
                        PageDataHashResult hashResult = (PageDataHashResult) obj;
                        List<PageDataHashBean> dataHashBeans = hashResult.getDatas();
                        if (dataHashBeans != null && !dataHashBeans.isEmpty()) { // 远程获取的 hash
                            if (!sameHashCode(dataHashBeans, tabCode, mCachedPageDataBeans.get(tabCode))) { // 判断缓存的数据和远程获取的 hash 的 tab 是否一致
                                callback.onPageHashCodeDiff(tabCode);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True once any layout has been cached, whether or not it is dirty.
     */
    public boolean hasCacheUiLayout() {
        return mCachedUiLayoutResult != null;
    }

    public boolean hasCachePageDate() {
        return false;
    }

    /**
     * Only raises the dirty flags. The cached layout and pages remain and are still emitted first
     * on the next read.
     */
    public void clearAllCacheData() {
        invalidAllPageData();
        invalidUiLayout();
    }

    /**
     * Delegates to the local source's invalidation and leaves the memory cache and flags
     * untouched.
     */
    public void clearAllLocalFileData() {
        mLocalDataSource.invalidUiLayout();
        mLocalDataSource.invalidAllPageData();
    }

    /**
     * Implemented by callers of checkPageDataHashCode; it receives the tab code whose hash
     * differs.
     */
    public interface OnPageHashCodeCallback {
        void onPageHashCodeDiff(String tabCode);
    }
}
