/*
 * A singleton cache that stores the launcher's UI layout and its per-tab page data as JSON files
 * in the app's internal files directory. The read methods wrap file parsing in Observables that
 * emit at most one value and then complete. They complete with no value when the directory or file
 * is missing or parsing fails, so a caller can fall back to another source. Writes serialize with
 * Gson on the calling thread, and invalidations delete files on RxJava's single scheduler. The
 * update time of the last parsed layout is kept in mUiUpdateTime.
 */
package com.lanvezo.ott.launcher.data.recommend.local;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.launcher.data.recommend.DataSource;
import com.lanvezo.ott.launcher.util.LauncherFileUtils;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.utils.FileUtils;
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
     * Stays null if the application context was unavailable when INSTANCE was first touched; the
     * two path fields below are then null as well.
     */
    private File mCacheDir;

    private String mLayoutCacheFilePath;
    /**
     * Page files are named by adding the tab code to this prefix, so the tab code "home" maps to
     * page_data_home.
     */
    private String mPageDataCacheFilePrefix;

    /**
     * Stays 0 until getUiLayout parses a layout file, and is reset to 0 when the file parses to
     * null. It is not touched when the directory or file is missing, so it may still hold an
     * earlier value.
     */
    private long mUiUpdateTime = 0;

    /**
     * Runs once, on the first access to INSTANCE, so the application context must already be set
     * by then or no cache paths are ever built.
     */
    LocalDataSource() {

        Context context = LauncherApplicationInitProxy.getInstance().getContext();
        if (context != null) {
            mCacheDir = context.getFilesDir();
        }

        if (mCacheDir != null) {
            mLayoutCacheFilePath = mCacheDir.getAbsolutePath() + File.separator + "ui_layout_result";

            mPageDataCacheFilePrefix = mCacheDir.getAbsolutePath() + File.separator + "page_data_";
        }

    }

    @Override
    public Observable<UiLayoutResult> getUiLayout(String type) {
        // No scheduler is set here, so the file is read on the subscriber's thread, and it is read
        // again on each new subscription.
        return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
            @Override
            public void subscribe(ObservableEmitter<UiLayoutResult> emitter) throws Exception {

                LauncherLogUtil.debugLog("LocalDataSource do getUiLayout isDisposed, " + emitter.isDisposed());

                if (!mCacheDir.exists()) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout cache dir is not exist");
                    emitter.onComplete();//Note !!! must call emitter.onComplete() or emitter.onError(xx),or emitter will not end
                    return;
                }

                File cacheFile = new File(mLayoutCacheFilePath);
                if (!cacheFile.exists()) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout cache file is not exist");
                    emitter.onComplete();
                    return;
                }

                // A file that exists but cannot be parsed is treated like a missing cache: the
                // stored update time drops to 0 and the stream completes empty.
                UiLayoutResult layoutResult = (UiLayoutResult) LauncherFileUtils.parseFile(cacheFile, UiLayoutResult.class);
                if (layoutResult == null) {
                    LauncherLogUtil.debugLog("LocalDataSource do getUiLayout read cache file, layoutResult is null");
                    mUiUpdateTime = 0;
                    emitter.onComplete();
                    return;
                }

                mUiUpdateTime = layoutResult.getUiUpdateTime();

                LauncherLogUtil.debugLog("LocalDataSource do getUiLayout read cache file, local cache uilayout lastUpdateTime: " + mUiUpdateTime);

                emitter.onNext(layoutResult);
                emitter.onComplete();
            }
        });
    }

    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {

        LauncherLogUtil.debugLog("LocalDataSource saveUiLayout");

        Gson gson = new Gson();

        try {
            // Writes synchronously on the caller's thread. Any exception is printed and swallowed,
            // so the caller gets no signal and later reads see the previous file or none.
            LauncherFileUtils.writeFile(gson.toJson(uiLayoutResult), mLayoutCacheFilePath, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invalidUiLayout() {
        // Skips deletion when no path was built. Otherwise the call returns at once and the file
        // is removed later on the single shared scheduler thread, in submission order with the
        // other invalidations.
        if (!TextUtils.isEmpty(mLayoutCacheFilePath)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    LauncherLogUtil.debugLog("LocalDataSource invalidUiLayout");
                    LauncherFileUtils.deleteFile(mLayoutCacheFilePath);
                }
            }).subscribeOn(Schedulers.single())
                    .subscribe();
        }
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(String tabCode) {
        return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PageDataBean> emitter) throws Exception {
                LauncherLogUtil.debugLog("LocalDataSource do getSinglePageData, tabCode " + tabCode);
                if (!mCacheDir.exists() || TextUtils.isEmpty(tabCode)) {
                    emitter.onComplete();
                    return;
                }

                File cacheFile = new File(mPageDataCacheFilePrefix + tabCode);
                if (!cacheFile.exists()) {
                    emitter.onComplete();
                    return;
                }

                // A TypeToken and a plain class give the same target type here; getPageDatas uses
                // the class form.
                PageDataBean pageDataBean = (PageDataBean) LauncherFileUtils.parseFile(cacheFile, new TypeToken<PageDataBean>(){}.getType());

                // The stored bean must carry the requested tab code, compared case-insensitively.
                // For example, page_data_home holding tabCode "HOME" is emitted, while one holding
                // "movie" completes empty.
                if (pageDataBean != null && tabCode.equalsIgnoreCase(pageDataBean.getTabCode())) {
                    emitter.onNext(pageDataBean);
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }

            }
        });
    }

    public Observable<ItemBean> getCellItemBean(String tabCode, String cellCode, int index) {
        return null;
    }

    @Override
    public void savePageBean(PageDataBean pageDataBean) {

        if (pageDataBean != null) {
            LauncherLogUtil.debugLog("LocalDataSource savePageBean " + pageDataBean.getTabCode());

            Gson gson = new Gson();

            try {
                // The file name comes from the bean's own tab code; a null tab code becomes the
                // text "null" through string concatenation.
                LauncherFileUtils.writeFile(gson.toJson(pageDataBean), mPageDataCacheFilePrefix + pageDataBean.getTabCode(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void invalidPageData(String pageTabCode) {
        if (!TextUtils.isEmpty(mPageDataCacheFilePrefix)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    LauncherLogUtil.debugLog("LocalDataSource invalidPageData " + pageTabCode);
                    // Builds the same file name as the prefix field by joining the files directory
                    // with "/page_data_".
                    LauncherFileUtils.deleteFile(mCacheDir.getAbsolutePath() + "/page_data_" + pageTabCode);
                }
            }).subscribeOn(Schedulers.single())
                    .subscribe();
        }
    }

    @Override
    public void invalidAllPageData() {
        if (!TextUtils.isEmpty(mPageDataCacheFilePrefix)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    LauncherLogUtil.debugLog("LocalDataSource invalidAllPageData");
                    // Removes every file in the files directory whose name starts with page_data_,
                    // whichever tab it belongs to.
                    LauncherFileUtils.clearDirWithPrefix(mCacheDir.getAbsolutePath(), "page_data_");
                }
            }).subscribeOn(Schedulers.single())
                    .subscribe();
        }
    }

    /**
     * Always emits exactly one list once the directory exists, even an empty one. Missing or
     * unparsable files are skipped, and order follows tabCodes. For example, [a, b, c] with only b
     * cached emits [beanB]. Unlike getSinglePageData, the bean's tab code is not checked.
     */
    public Observable<List<PageDataBean>> getPageDatas(final List<String> tabCodes) {
        return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PageDataBean>> emitter) throws Exception {

                LauncherLogUtil.debugLog("LocalDataSource do getPageDatas");

                if (!mCacheDir.exists()) {
                    emitter.onComplete();
                    return;
                }

                final List<PageDataBean> pageDataBeans = new ArrayList<PageDataBean>();

                for (String tabCode: tabCodes) {
                    File cacheFile = new File(mPageDataCacheFilePrefix + tabCode);
                    if (cacheFile.exists()) {
                        Object dataObj = LauncherFileUtils.parseFile(cacheFile, PageDataBean.class);
                        if (dataObj instanceof PageDataBean) {
                            pageDataBeans.add((PageDataBean) dataObj);
                        }
                    }
                }

                emitter.onNext(pageDataBeans);
                emitter.onComplete();

            }
        });
    }

    public Observable<List<ItemBean>> getCellItemBeans(String tabCode, String cellCode) {
        return null;
    }

    public void savePageBeans(List<PageDataBean> pageDataBeans) {
        LauncherLogUtil.debugLog("LocalDataSource savePageBeans");
        // A null or empty list writes nothing. Each bean goes through savePageBean, so one failed
        // write does not stop the rest.
        if (pageDataBeans != null && !pageDataBeans.isEmpty()) {
            for (PageDataBean pageDataBean: pageDataBeans) {
                savePageBean(pageDataBean);
            }
        }
    }

    public boolean isUiLayoutCacheExist() {

        // Reports only that the file is there, not that it parses; getUiLayout can still complete
        // empty.
        return FileUtils.fileExisted(mLayoutCacheFilePath);
    }

    public boolean isPageDataCacheExist(String tabCode) {
        return FileUtils.fileExisted(mPageDataCacheFilePrefix + tabCode);
    }

    /**
     * Reflects only the most recent getUiLayout subscription that reached a parse.
     */
    public long getUiUpdateTime() {
        return mUiUpdateTime;
    }
}
