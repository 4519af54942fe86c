/*
 * Caches the launcher's UI layout and per-tab page data as JSON files in the app's internal files
 * directory and replays them as RxJava observables. The enum constant resolves the directory and
 * file paths once, at construction, and every reader and writer shares those paths. Reads are
 * lazy: nothing touches disk until an observable is subscribed. A missing or unreadable cache
 * completes without emitting instead of erroring. Reading the layout also records its update time
 * for getUiUpdateTime.
 */
package com.lanvezo.ott.launcher.data.local;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.launcher.CategoryApplicationInitProxy;
import com.lanvezo.ott.launcher.data.DataSource;
import com.lanvezo.ott.ui.utils.LauncherFileUtils;
import com.lanvezo.ott.ui.utils.LauncherLogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum LocalDataSource implements DataSource {

    INSTANCE;
    /**
     * Internal files directory taken from the application context. It stays null, along with both
     * paths below, when no context is available at construction.
     */
    private File mCacheDir;
    private String mLayoutCacheFilePath;
    /**
     * Page files are named by appending the tab code to this prefix, so tab code home gives
     * <filesDir>/page_data_home. invalidAllPageData deletes by the same page_data_ literal, so the
     * two must stay in step.
     */
    private String mPageDataCacheFilePrefix;


    /**
     * Update time of the layout last read from cache. It is 0 until a read succeeds, is reset to 0
     * when the layout file fails to parse, and is left unchanged when the file is missing.
     */
    private long mUiUpdateTime = 0;


    /**
     * Runs once, when the enum constant is first used. The context must already be available from
     * the init proxy at that point, or the paths stay unset for the life of the process.
     */
    LocalDataSource() {
        Context context = CategoryApplicationInitProxy.getInstance().getContext();
        if (context != null) {
            mCacheDir = context.getFilesDir();
        }

        // 文件路径初始化
        if (mCacheDir != null) {
            mLayoutCacheFilePath = mCacheDir.getAbsolutePath() + File.separator + "ui_layout_result";
            mPageDataCacheFilePrefix = mCacheDir.getAbsolutePath() + File.separator + "page_data_";
        }
    }

    @Override
    public Observable<UiLayoutResult> getUiLayout(String tabType) {
        // Each subscription re-reads the file on the subscribing thread. No scheduler is applied
        // here, so the caller decides where the disk I/O runs.
        return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
            @Override
            public void subscribe(ObservableEmitter<UiLayoutResult> e) throws Exception {
                LauncherLogUtil.debugLog("LocalDataSource do getUiLayout isDisposed, " + e.isDisposed());

                // A missing directory or file is treated as an empty cache: the stream completes
                // with no item instead of signalling an error.
                if (!mCacheDir.exists()) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout cache dir is not exist");
                    e.onComplete();
                    return;
                }

                File layoutFile = new File(mLayoutCacheFilePath);
                if (!layoutFile.exists()) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout cache file is not exist");
                    e.onComplete();
                    return;
                }

                //读取本地布局数据，发送数据给订阅者
                UiLayoutResult uiLayoutResult = (UiLayoutResult) LauncherFileUtils.parseFile(layoutFile, UiLayoutResult.class);
                if (uiLayoutResult == null) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout read cache file, layoutResult is null");
                    mUiUpdateTime = 0;
                    e.onComplete();
                    return;
                }

                // Recorded before emitting, so a subscriber reacting to onNext already sees the
                // cached layout's time through getUiUpdateTime.
                mUiUpdateTime = uiLayoutResult.getUiUpdateTime();
                LauncherLogUtil.debugLog("LocalDataSource do getUiLayout read cache file, local cache uilayout lastUpdateTime: " + mUiUpdateTime);
                e.onNext(uiLayoutResult);
                e.onComplete();
            }
        });
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {
        return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PageDataBean> e) throws Exception {
                LauncherLogUtil.debugLog("LocalDataSource do getSinglePageData, tabCode " + tabCode);

                // An empty tab code would resolve to the bare prefix path, so it is turned away up
                // front with an empty completion.
                if (!mCacheDir.exists()
                        || TextUtils.isEmpty(tabCode)) {
                    e.onComplete();
                    return;
                }
                // 获取缓存文件
                File pageDataFile = new File(mPageDataCacheFilePrefix + tabCode);
                if (!pageDataFile.exists()) {
                    e.onComplete();
                    return;
                }
                // 获取缓存文件的数据
                PageDataBean pageDataBean = (PageDataBean) LauncherFileUtils.parseFile(
                        pageDataFile, new TypeToken<PageDataBean>() {
                        }.getType());
                // A file whose stored tab code differs from the requested one, ignoring case, is
                // discarded as if it were absent. As a result, the emitted bean always belongs to
                // the requested tab.
                if (pageDataBean == null || !tabCode.equalsIgnoreCase(pageDataBean.getTabCode())) {
                    e.onComplete();
                    return;
                }
                //读取本地页面数据，发送数据给订阅者
                e.onNext(pageDataBean);
                e.onComplete();
            }
        });
    }

    @Override
    public void invalidAllPageData() {
        // Without a files directory there is nothing to clear. Otherwise the deletion is queued on
        // RxJava's shared single-thread scheduler, and this call returns before any file is
        // removed.
        if (TextUtils.isEmpty(mPageDataCacheFilePrefix)) {
            return;
        }
        // 发射事件
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                LauncherLogUtil.debugLog("LocalDataSource invalidAllPageData");
                // clearDirWithPrefix takes the directory and the name prefix separately, so the
                // literal is passed here rather than the full-path prefix field.
                LauncherFileUtils.clearDirWithPrefix(mCacheDir.getAbsolutePath(), "page_data_");
            }
        })
                .subscribeOn(Schedulers.single())
                .subscribe(); // 订阅事件
    }

    @Override
    public void savePageBean(PageDataBean pageDataBean) {
        if (pageDataBean == null) {
            return;
        }

        LauncherLogUtil.debugLog("LocalDataSource savePageBean " + pageDataBean.getTabCode());
        Gson gson = new Gson();
        try {
            // Serialization and the write run on the caller's thread. Any failure is printed and
            // swallowed, so callers get no signal that the cache was not updated.
            LauncherFileUtils.writeFile(gson.toJson(pageDataBean), (mPageDataCacheFilePrefix + pageDataBean.getTabCode()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads several tabs in one pass and emits a single list in the order of tabCodes. Tabs with
     * no file or an unparsable file are skipped, so the list may be shorter than the input or even
     * empty, yet it is still emitted. Unlike getSinglePageData, it does not check that each bean's
     * stored tab code matches.
     */
    public Observable<List<PageDataBean>> getPageDatas(final List<String> tabCodes) {
        return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PageDataBean>> emitter) throws Exception {
                LauncherLogUtil.debugLog("LocalDataSource do getPageDatas");

                if (!mCacheDir.exists()) {
                    emitter.onComplete();
                    return;
                }

                List<PageDataBean> pageDataBeans = new ArrayList<>();
                for (String tabCode : tabCodes) {
                    File pageDataFile = new File(mPageDataCacheFilePrefix + tabCode);
                    if (!pageDataFile.exists()) {
                        continue;
                    }

                    Object result = LauncherFileUtils.parseFile(pageDataFile, PageDataBean.class);

                    // parseFile returns Object, and the instanceof check also drops a null result.
                    if (result instanceof PageDataBean) {
                        pageDataBeans.add((PageDataBean) result);
                    }
                }

                emitter.onNext(pageDataBeans);
                emitter.onComplete();
            }
        });
    }

    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {
        LauncherLogUtil.debugLog("LocalDataSource saveUiLayout");
        Gson gson = new Gson();
        try {
            // Overwrites the single layout file that getUiLayout reads back. As in savePageBean,
            // failures are printed and swallowed.
            LauncherFileUtils.writeFile(gson.toJson(uiLayoutResult), mLayoutCacheFilePath, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meaningful only after a getUiLayout subscription has read the cache. Before that it returns
     * 0.
     */
    public long getUiUpdateTime() {
        return mUiUpdateTime;
    }
}
