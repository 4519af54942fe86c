/*
 * Serves the launcher's UI layout and per-tab page data as RxJava streams, combining an in-memory
 * cache with the local and remote DataSource singletons. Each request is routed by cache state:
 * with no memory entry it reads local then remote in sequence, with a dirty entry it emits the
 * memory copy then remote, and with a clean entry it emits memory alone. A layout loaded from
 * local, or accepted from remote, has its cells sorted and its tab codes recorded, and recording
 * the codes marks every tab's page data dirty. Remote page data clears its tab's dirty flag and is
 * written to memory, then to local storage. Page hashes fetched through OttDataManager can be
 * compared with cached pages to report a changed tab.
 */
package com.lanvezo.ott.launcher.data;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashBean;
import com.lanvezo.ott.data.entity.launcher.PageDataHashResult;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.data.local.LocalDataSource;
import com.lanvezo.ott.launcher.data.remote.RemoteDataSource;
import com.lanvezo.ott.ui.utils.LauncherLogUtil;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;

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

public enum DataRepository implements DataSource {

    /**
     * Enum singleton: the constructor runs once, when the enum is first initialized, and its
     * handler replaces the process-wide RxJavaPlugins error handler for every Rx chain, not only
     * this class's.
     */
    INSTANCE;

    /**
     * Last layout held in memory, set by saveUiLayout; null until a local or remote layout has
     * been delivered, which getUiLayout and hasCacheUiLayout treat as no cache.
     */
    UiLayoutResult mCachedUiLayoutResult;
    /**
     * Starts true so that a memory copy is still refreshed from remote; in this file only the
     * remote filter sets it true and only onGetRemoteLayoutUi sets it false.
     */
    boolean mUiLayoutCacheIsDirty = true;

    DataSource mLocalDataSource = LocalDataSource.INSTANCE;
    DataSource mRemoteDataSource = RemoteDataSource.INSTANCE;

    /**
     * Per tab code: true or absent means the cached page should be refetched from remote, false
     * means the last remote fetch for that tab succeeded.
     */
    Map<String, Boolean> mPageDataCacheDirtyFlag =
            Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * Page beans keyed by tab code, one per code; a later save for the same code replaces the
     * entry.
     */
    Map<String, PageDataBean> mCachedPageDataBeans =
            Collections.synchronizedMap(new LinkedHashMap<String, PageDataBean>());
    /**
     * Tab codes of the last non-empty layout, in tab order; getAllPageData reads it, so it stays
     * empty until a layout reaches saveTabCodes.
     */
    List<String> mTabCodes = new ArrayList<>();

    DataRepository() {
        // swallow undeliverable Rx errors
        RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    @Override
    public Observable<UiLayoutResult> getUiLayout(String type) {
        // Each branch emits a new UiLayoutResult built from the cache rather than the cached
        // object; if remote fails the update-time filter, nothing follows the first value.
        Observable<UiLayoutResult> result;
        if (mCachedUiLayoutResult == null) {
            // first init data, get from local, then get from remote
            LauncherLogUtil.debugLog(
                    "DataRepository no cache data, first init, getUiLayout, type: " + type + " from local first, then remote");
            result = Observable.concat(getAndCacheLocalUiLayout(type), getAndSaveRemoteUiLayout(type));
        } else if (mUiLayoutCacheIsDirty) {
            // cached in memory but dirty, get from memory, then get from remote
            LauncherLogUtil.debugLog(
                    "DataRepository mem cache data is dirty, getUiLayout, type: " + type + " from men first, then remote");
            result = Observable.concat(Observable.just(new UiLayoutResult(mCachedUiLayoutResult)), getAndSaveRemoteUiLayout(type));
        } else {
            // get from memory cache
            LauncherLogUtil.debugLog(
                    "DataRepository mem cache data is valid, getUiLayout, type: " + type + " from mem");
            result = Observable.just(new UiLayoutResult(mCachedUiLayoutResult));
        }
        return result;
    }

    /**
     * Plain remote fetch, without the sorting, filtering and caching done in
     * getAndSaveRemoteUiLayout.
     */
    public Observable<UiLayoutResult> getUiLayoutFromRemote(String type) {
        return mRemoteDataSource.getUiLayout(type);
    }

    /**
     * 对比本地缓存和最新拉取到的usergroup，判断用户分组是否改变
     */
    private boolean isUserGroupChanged() {
        // Starts true, so an exception thrown before the comparison reports a change. The result
        // is false only when a cached group exists and the current one is empty or equal: cached A
        // with current empty or A gives false, while cached A with current B, or no cached group,
        // gives true.
        boolean isUserGroupChanged = true;
        try {
            String currentUserGroup =
                    AdapterManager.getInstance().getAuth().getUserProfile().getUserGroup();
            String cacheDateUserGroup = SharedPrefsUtil.getUserGroup();
            if (!TextUtils.isEmpty(cacheDateUserGroup)
                    && (TextUtils.isEmpty(currentUserGroup) || cacheDateUserGroup.equals(currentUserGroup))) {
                isUserGroupChanged = false;
            } else {
                isUserGroupChanged = true;
            }
            // Storing the new group is a side effect: after cached A and current B, B is stored,
            // so a second call with current B returns false.
            if (isUserGroupChanged && !TextUtils.isEmpty(currentUserGroup)) {
                SharedPrefsUtil.setUserGroup(currentUserGroup);
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
        return isUserGroupChanged;
    }

    /**
     * The remote layout is sorted, kept only if newer or the user group changed, sorted again and
     * then stored; a rejected layout completes without emitting.
     */
    private Observable<UiLayoutResult> getAndSaveRemoteUiLayout(String type) {
        return mRemoteDataSource.getUiLayout(type)
                .map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                        if (uiLayoutResult != null) {
                            List<TabBean> tabBeen = uiLayoutResult.getTabBeans();
                            if (tabBeen != null && !tabBeen.isEmpty()) {
                                for (TabBean tabBean : tabBeen) {
                                    List<CellBean> cellBeen = tabBean.getCells();
                                    if (cellBeen != null && !cellBeen.isEmpty()) {
                                        // Orders cells by top, then by left.
                                        Collections.sort(cellBeen, new Comparator<CellBean>() {
                                            @Override
                                            public int compare(CellBean o1, CellBean o2) {
                                                return o1.getTop() == o2.getTop() ?
                                                        o1.getLeft() - o2.getLeft() : o1.getTop() - o2.getTop();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        return uiLayoutResult;
                    }
                })
                .filter(new Predicate<UiLayoutResult>() {
                    @Override
                    public boolean test(UiLayoutResult uiLayoutResult) throws Exception {
                        // A remote layout is accepted when the user group changed, or when its
                        // update time is newer. With a cached time of 0 (no cache), any positive
                        // time is accepted. For example, new 1500 vs current 1200 passes, but new
                        // 1200 vs current 1200 passes only when the group changed.
                        long newUiUpdateTime = uiLayoutResult.getUiUpdateTime();
                        long currentUiUpdateTime = mCachedUiLayoutResult == null ? 0 :
                                mCachedUiLayoutResult.getUiUpdateTime();
                        LauncherLogUtil.debugLog(
                                "DataRepository after remote getUiLayout, in map, new: " + newUiUpdateTime + ", current: " + currentUiUpdateTime);
                        // isUserGroupChanged is evaluated first for every remote layout, so the
                        // group is stored even when the update time alone would pass.
                        boolean isValid = isUserGroupChanged() || newUiUpdateTime > currentUiUpdateTime;
                        if (isValid) {
                            // onGetRemoteLayoutUi clears this flag again, but only as the last
                            // step of its writes.
                            mUiLayoutCacheIsDirty = true;
                        }
                        return isValid;
                    }
                })
                .map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                        // tab must be init
                        List<TabBean> oriTabBeen = uiLayoutResult.getTabBeans();
                        // getTabBeans must be non-null here; a null list throws inside map and the
                        // stream errors.
                        for (TabBean tabBean: oriTabBeen) {
                            if (tabBean != null && tabBean.getCells() != null) {
                                // 按照从上往下，从左往右的顺序排列楼层
                                Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                                    @Override
                                    public int compare(CellBean o1, CellBean o2) {
                                        // Ties on top compare the right edge, left plus width.
                                        // Collections.sort is stable, so cells whose top and right
                                        // edge both match keep the left-first order from the
                                        // earlier sort: cells at top 0 with left 0, width 400 and
                                        // with left 200, width 200 both end at 400, and the left 0
                                        // cell stays first.
                                        return o1.getTop() == o2.getTop() ?
                                                (o1.getLeft() + o1.getWidth()) - (o2.getLeft() + o2.getWidth()) : o1.getTop() - o2.getTop();
                                    }
                                });
                            }
                        }
                        return uiLayoutResult;
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        // Records tab codes, writes memory and local storage, then clears the
                        // layout dirty flag.
                        onGetRemoteLayoutUi(uiLayoutResult);
                    }
                });
    }

    /**
     * The local layout is sorted the same way but stored only in memory and tab codes, with no
     * write back to local storage.
     */
    private Observable<UiLayoutResult> getAndCacheLocalUiLayout(String type) {
        return mLocalDataSource.getUiLayout(type)
                .map(new Function<UiLayoutResult, UiLayoutResult>() {
                    @Override
                    public UiLayoutResult apply(UiLayoutResult uiLayoutResult) throws Exception {
                        // tab must be init
                        List<TabBean> oriTabBeen = uiLayoutResult.getTabBeans();
                        // A null tab list throws here and errors the concat in getUiLayout, so the
                        // remote fetch queued after it never starts.
                        for (TabBean tabBean: oriTabBeen) {
                            if (tabBean != null && tabBean.getCells() != null) {
                                // 按照从上往下，从左往右的顺序排列楼层
                                Collections.sort(tabBean.getCells(), new Comparator<CellBean>() {
                                    @Override
                                    public int compare(CellBean o1, CellBean o2) {
                                        return o1.getTop() == o2.getTop() ?
                                                (o1.getLeft() + o1.getWidth()) - (o2.getLeft() + o2.getWidth()) : o1.getTop() - o2.getTop();
                                    }
                                });
                            }
                        }
                        return uiLayoutResult;
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<UiLayoutResult>() {
                    @Override
                    public void accept(UiLayoutResult uiLayoutResult) throws Exception {
                        LauncherLogUtil.debugLog("DataRepository after local getUiLayout, in doOnNext, save data to mem & local");
                        saveUiLayout(uiLayoutResult);
                        // Recording the tab codes marks every tab's page data dirty, so the first
                        // page requests still go on to remote.
                        saveTabCodes(uiLayoutResult.getTabBeans());
                    }
                });
    }

    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {
        // Stores a new instance built from the argument rather than the argument itself, and only
        // in memory.
        mCachedUiLayoutResult = new UiLayoutResult(uiLayoutResult);
    }


    public Observable<List<PageDataBean>> getAllPageData() {
        // Emits nothing while no layout has recorded tab codes, because getPageDatas returns empty
        // for an empty list.
        return getPageDatas(getAllTabCodes());
    }
    @Override
    public void savePageBean(final PageDataBean newPageDataBean) {
        // A null bean is ignored; the dirty flag is left unchanged, so a page loaded from local
        // stays marked for refresh.
        if (newPageDataBean != null) {
            String tabCode = newPageDataBean.getTabCode();
            PageDataBean cachedPageDataBean = new PageDataBean(newPageDataBean);
            mCachedPageDataBeans.put(tabCode, cachedPageDataBean);
        }
    }

    public Observable<List<PageDataBean>> getPageDatas(List<String> tabCodes) {
        if (tabCodes == null || tabCodes.isEmpty()) {
            return Observable.empty();
        }

        // observable from list
        String[] ary = new String[tabCodes.size()];
        tabCodes.toArray(ary);

        // flatMap merges the per-tab streams in no fixed order, and toList emits one list once all
        // of them complete, so a tab with two emissions appears twice: for tabs a and b, with a
        // clean in memory and b uncached, with local and remote each returning a page, the list
        // holds three beans. An error in any tab's stream fails the whole list.
        return Observable.fromArray(ary)
                .flatMap(new Function<String, ObservableSource<PageDataBean>>() {
                    @Override
                    public ObservableSource<PageDataBean> apply(String s) throws Exception {
                        final String tabCode = s;
                        PageDataBean pageDataBean = getPageDataCache(tabCode);
                        if (pageDataBean == null) {
                            return Observable.concat(getAndCacheLocalPageDataBean(tabCode), getAndSaveRemotePageDataBean(tabCode));
                        } else if (!isPageDataDirty(tabCode)){
                            return Observable.just(new PageDataBean(pageDataBean));
                        } else {
                            return Observable.concat(Observable.just(new PageDataBean(pageDataBean)), getAndSaveRemotePageDataBean(tabCode));
                        }


                    }
                })
                .toList()
                .toObservable();
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(String tabCode) {
        // A null or empty code completes at once without emitting.
        if (TextUtils.isEmpty(tabCode)) {
            return Observable.empty();
        }

        Observable<PageDataBean> result;

        PageDataBean pageDataBean = getPageDataCache(tabCode);
        if (pageDataBean != null) {
            if (!isPageDataDirty(tabCode)) {
                // get from cache
                LauncherLogUtil.debugLog("DataRepository mem cache data is valid, getSinglePageData " + tabCode + " from mem");
                result = Observable.just(new PageDataBean(pageDataBean));
            } else {
                // cached in memory but dirty, get from memory, then get from remote
                LauncherLogUtil.debugLog("DataRepository mem cache data is dirty, getSinglePageData " + tabCode + " from men first, then remote");
                result = Observable.concat(Observable.just(new PageDataBean(pageDataBean)), getAndSaveRemotePageDataBean(tabCode));
            }
        } else {
            LauncherLogUtil.debugLog("DataRepository no cache data, first init, getSinglePageData " + tabCode + " from local first, then remote");
            // first init data, get from local, then get from remote
            result = Observable.concat(getAndCacheLocalPageDataBean(tabCode), getAndSaveRemotePageDataBean(tabCode));
        }
        return result;
    }

    /**
     * Returns the cached instance itself, not a new bean as getSinglePageData does, so changes
     * made by the caller reach the cache.
     */
    public PageDataBean getPageDataCache(String tabCode) {
        return mCachedPageDataBeans != null ? mCachedPageDataBeans.get(tabCode) : null;
    }

    private Observable<PageDataBean> getAndSaveRemotePageDataBean(final String tabCode) {
        // The memory save and flag clearing run on the io scheduler, then the bean moves to the
        // single scheduler for the local write, so local writes run one at a time and subscribers
        // also receive on that thread unless they switch again.
        return mRemoteDataSource.getSinglePageData(tabCode)
                .observeOn(Schedulers.io())
                .doOnNext(new io.reactivex.functions.Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LauncherLogUtil.debugLog(
                                "DataRepository after remote getSinglePageData, in doOnNext, save data to mem, tabCode: " + tabCode);
                        savePageBean(pageDataBean);
                        // The flag is cleared only after a remote success; a failed fetch leaves
                        // the tab dirty for the next request.
                        mPageDataCacheDirtyFlag.put(tabCode, false);
                    }
                })
                .observeOn(Schedulers.single())
                .doOnNext(new io.reactivex.functions.Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LauncherLogUtil.debugLog(
                                "DataRepository after remote getSinglePageData, in doOnNext, save data to local, tabCode: " + tabCode);
                        mLocalDataSource.savePageBean(pageDataBean);
                    }
                });
    }

    private Observable<PageDataBean> getAndCacheLocalPageDataBean(final String tabCode) {
        // Only memory is updated and the dirty flag is left as it is, so a later getSinglePageData
        // for this tab still goes to remote.
        return mLocalDataSource.getSinglePageData(tabCode)
                .doOnNext(new io.reactivex.functions.Consumer<PageDataBean>() {
                    @Override
                    public void accept(PageDataBean pageDataBean) throws Exception {
                        LauncherLogUtil.debugLog(
                                "DataRepository after local getSinglePageData, in doOnNext, tabCode: " + tabCode);

                        savePageBean(pageDataBean);
                    }
                });
    }

    @Override
    public void invalidAllPageData() {
        LauncherLogUtil.debugLog("DataRepository invalidAllPageData");
        // Only codes already in the map are flipped; codes never recorded count as dirty anyway in
        // isPageDataDirty.
        Set<String> keys = mPageDataCacheDirtyFlag.keySet();
        for (String key: keys) {
            mPageDataCacheDirtyFlag.put(key, true);
        }
    }

    private List<String> getAllTabCodes() {
        return mTabCodes;
    }

    private void saveTabCodes(List<TabBean> tabBeans) {
        // A null or empty list keeps the previous codes and flags.
        if (tabBeans == null || tabBeans.isEmpty()) {
            return;
        }
        mTabCodes.clear();
        for (TabBean tabBean: tabBeans) {
            String tabCode = tabBean.getCode();
            // Empty codes are skipped; each kept code is marked dirty, so its cached page is
            // refetched from remote.
            if (!TextUtils.isEmpty(tabCode)) {
                mTabCodes.add(tabCode);
                mPageDataCacheDirtyFlag.put(tabCode, true);
            }
        }
    }

    boolean isPageDataDirty(String tabCode) {
        // An empty code reports clean. For any other code, no entry or true gives dirty, and only
        // a stored false gives clean.
        if (TextUtils.isEmpty(tabCode) || mPageDataCacheDirtyFlag == null) {
            return false;
        }
        Boolean isDirty = mPageDataCacheDirtyFlag.get(tabCode);
        return isDirty == null || isDirty;
    }

    public long getUiUpdateTime() {
        // Returns -1 when no layout is cached, while the remote filter uses 0 for the same case.
        return mCachedUiLayoutResult != null ? mCachedUiLayoutResult.getUiUpdateTime() : -1;
    }

    public void onGetRemoteLayoutUi(UiLayoutResult uiLayoutResult) {
        LauncherLogUtil.debugLog("DataRepository onGetRemoteLayoutUi");
        // Steps run in this order: tab codes and their dirty flags, the memory layout, the local
        // layout, local page invalidation, and the layout dirty flag last.
        saveTabCodes(uiLayoutResult.getTabBeans());
        saveUiLayout(uiLayoutResult);
        mLocalDataSource.saveUiLayout(uiLayoutResult);
        // Invalidates the local source's pages; this repository's own page flags were already set
        // by saveTabCodes above.
        mLocalDataSource.invalidAllPageData();

        mUiLayoutCacheIsDirty = false;
    }

    // offline: memory cache first, otherwise local data
    public Observable getSinglePageDataWithConnectivityState(String tabCode, boolean isConnnect) {
        // Offline, the dirty flag is ignored and no remote fetch starts; with no memory copy, the
        // local page is loaded and kept in memory.
        if (isConnnect) {
            return getSinglePageData(tabCode);
        } else {
            PageDataBean pageDataBean = getPageDataCache(tabCode);
            return pageDataBean != null ? Observable.just(new PageDataBean(pageDataBean))
                    : getAndCacheLocalPageDataBean(tabCode);
        }
    }

    /**
     * Decided by the first entry whose tab code matches while ignoring case; hashes are also
     * compared ignoring case, so ABC matches abc. When no entry matches the result is false, which
     * counts as changed.
     */
    private boolean sameHashCode(List<PageDataHashBean> pageDataHashBeans, String tabCode, PageDataBean newPageDataBean) {
        // A missing cached page or an empty new hash always counts as different.
        String newHash = newPageDataBean == null ? null : newPageDataBean.getHash();
        if (TextUtils.isEmpty(newHash)) {
            return false;
        }
        for (PageDataHashBean pageDataHashBean : pageDataHashBeans) {
            if (pageDataHashBean != null && tabCode.equalsIgnoreCase(pageDataHashBean.getTabCode())) {
                return newHash.equalsIgnoreCase(pageDataHashBean.getHash());
            }
        }
        return false;
    }

    /**
     * Receives the tab code whose server hash differs from the cached page.
     */
    public interface OnPageHashCodeCallback {
        void onPageHashCodeDiff(String tabCode);
    }
    /**
     * The callback fires only when the result holds a PageDataHashResult with a non-empty list and
     * the hash does not match; a null result, another result type or an empty list gives no call.
     */
    public void checkPageDataHashCode(final String tabCode, final OnPageHashCodeCallback callback) {
        LauncherLogUtil.debugLog("DataRepository checkPageDataHashCode");
        OttDataManager.INSTANCE.getPageDataHash(tabCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null) {
                    Object obj = result.getResultObj();
                    if (obj instanceof PageDataHashResult) {
                        PageDataHashResult pageDataHashResult = (PageDataHashResult) obj;
                        List<PageDataHashBean> pageDataHashBeans = pageDataHashResult.getDatas();
                        if (pageDataHashBeans != null && !pageDataHashBeans.isEmpty()) {
                            // This is the cached page despite its name; with no cached page,
                            // sameHashCode returns false and the callback fires.
                            PageDataBean newPageDataBean = mCachedPageDataBeans.get(tabCode);
                            if (!sameHashCode(pageDataHashBeans, tabCode, newPageDataBean)) {
                                callback.onPageHashCodeDiff(tabCode);
                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * True once any layout, from local or remote, has been saved to memory.
     */
    public boolean hasCacheUiLayout() {
        return mCachedUiLayoutResult != null;
    }

    public boolean hasCachePageDate() {
        return false;
    }
}
