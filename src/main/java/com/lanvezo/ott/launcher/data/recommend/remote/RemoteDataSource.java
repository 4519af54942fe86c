/*
 * A singleton that fetches the launcher UI layout and tab page data through the shared data
 * manager and turns its callback API into Observables. Each subscription sends a fresh request,
 * and the callback then validates the response. It either emits one value and completes, or fails
 * with a Throwable whose message is GETTING_UI_DATA or GETTING_PAGE_DATA depending on the request.
 * The save and invalidate methods do nothing and getUiUpdateTime returns 0, because this source
 * keeps no state. Single-page and multi-page reads both call getLauncherPagesData: the first sends
 * one code and picks the matching bean, the second sends comma-joined codes and emits the whole
 * list.
 */
package com.lanvezo.ott.launcher.data.recommend.remote;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataResult;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.launcher.data.recommend.DataSource;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

public enum RemoteDataSource implements DataSource {
    INSTANCE;


    @Override
    public Observable<UiLayoutResult> getUiLayout(final String type) {
        return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UiLayoutResult> e) throws Exception {

                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getUiLayout");

                // subscribe returns before the response arrives. The emitter is driven later from
                // inside this callback, on whatever thread the data manager uses to call it.
                OttDataManager.INSTANCE.getLauncherUiLayout(type, 0L, new EpgDataCallBack() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        LauncherLogUtil.debugLog("RemoteDataSource in ottdata module getUiLayout do callback");
                        if (result == null) {
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout result is null");
                            // Every failure path uses the same message, so subscribers cannot tell
                            // the causes apart; only the debug log does.
                            e.onError(new Throwable("GETTING_UI_DATA"));
                            return;
                        }
                        if (!result.isSuccessed()) {
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout result is fail");
                            e.onError(new Throwable("GETTING_UI_DATA"));
                            return;
                        }

                        Object resultObj = result.getResultObj();
                        if( !(resultObj instanceof UiLayoutResult)) {
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout resultObj is " + ((resultObj == null) ? "null" : "invalid"));
                            e.onError(new Throwable("GETTING_UI_DATA"));
                            return;
                        }

                        UiLayoutResult uiLayoutResult = (UiLayoutResult) resultObj;

                        LauncherLogUtil.debugLog("RemoteDataSource get the uiLayout from remote, lastUpdateTime: " + uiLayoutResult.getUiUpdateTime());

                        // A layout is rejected unless it has info and at least one tab, so
                        // subscribers only ever receive layouts with at least one tab.
                        if (uiLayoutResult == null || uiLayoutResult.getInfo() == null ||
                                uiLayoutResult.getTabBeans() == null || uiLayoutResult.getTabBeans().isEmpty()) {

                            e.onError(new Throwable("GETTING_UI_DATA"));
                            return;
                        }

                        e.onNext(uiLayoutResult);
                        e.onComplete();
                    }
                });

            }
        });
    }

    /**
     * This method and the other save and invalidate methods here have empty bodies, because the
     * remote source stores nothing; caching is left to the local source.
     */
    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {

    }

    @Override
    public void invalidUiLayout() {

    }

    @Override
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {
        return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PageDataBean> e) throws Exception {
                // A null or empty tab code fails at once, without sending a request.
                if (TextUtils.isEmpty(tabCode)) {
                    LauncherLogUtil.debugLog("RemoteDataSource getSinglePageData error, tabCode is empty");
                    e.onError(new Throwable("GETTING_PAGE_DATA"));
                    return;
                }

                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getSinglePageData, tabCode: " + tabCode);

                // The emitter is passed on so that the callback in retrievePageData can finish the
                // stream later.
                retrievePageData(tabCode, e);
            }
        });
    }

    public Observable<ItemBean> getCellItemBean(String tabCode, String cellCode, int index) {
        return null;
    }

    @Override
    public void savePageBean(PageDataBean pageDataBean) {

    }

    public void invalidPageData(String pageTabCode) {

    }

    @Override
    public void invalidAllPageData() {

    }


    public Observable<List<PageDataBean>> getPageDatas(final List<String> tabCodes) {
        return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PageDataBean>> e) throws Exception {

                // Used only for logging; a null or empty list is logged as an empty string.
                String tabCodeLogStr = "";
                if (tabCodes != null && !tabCodes.isEmpty()) {
                    tabCodeLogStr = Arrays.toString(tabCodes.toArray());
                }

                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getPageDatas, tabCodes: " + tabCodeLogStr);

                final String finalTabCodeLogStr = tabCodeLogStr;

                // A null or empty list turns into an empty request string, and the request is
                // still sent.
                OttDataManager.INSTANCE.getLauncherPagesData(handleTabCodes(tabCodes), new EpgDataCallBack() {

                    @Override
                    public void onReceiveEpgData(BesTVResult result) {

                        LauncherLogUtil.debugLog("RemoteDataSource in ottdata module getPageDatas do callback, tabCodes: " + finalTabCodeLogStr);
                        if (result == null || !result.isSuccessed()) {
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, result is " + ((result == null) ? " null" : " fail"));
                            e.onError(new Throwable("GETTING_PAGE_DATA"));

                            return;
                        }

                        Object resultObj = result.getResultObj();
                        if (!(resultObj instanceof PageDataResult)) {
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, resultObj is " + ((resultObj == null) ? " null" : " invalid"));
                            e.onError(new Throwable("GETTING_PAGE_DATA"));
                            return;
                        }

                        PageDataResult pageDataResult = (PageDataResult) resultObj;
                        List<PageDataBean> pageDataBeans = pageDataResult.getDatas();

                        // An empty result is an error here, whereas the local getPageDatas emits
                        // an empty list. A subscriber can therefore fall back on onError.
                        if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, pageDataBeans is " + ((pageDataBeans == null) ? " null" : " empty"));
                            e.onError(new Throwable("GETTING_PAGE_DATA"));
                            return;
                        }

                        // Emits the list as received, with no check that it covers or matches the
                        // requested tab codes.
                        e.onNext(pageDataBeans);
                        e.onComplete();

                    }
                });



            }
        });
    }

    public Observable<List<ItemBean>> getCellItemBeans(String tabCode, String cellCode) {
        return null;
    }

    public void savePageBeans(List<PageDataBean> pageDataBeans) {

    }

    /**
     * Requests one tab code, but the response is a list. The first bean whose tab code matches
     * case-insensitively is emitted and the stream completes.
     */
    private void retrievePageData(final String tabCode, final ObservableEmitter<PageDataBean> e) {
        OttDataManager.INSTANCE.getLauncherPagesData(tabCode, new EpgDataCallBack() {

            @Override
            public void onReceiveEpgData(BesTVResult result) {

                LauncherLogUtil.debugLog("RemoteDataSource in ottdata module  getSinglePageData do callback, tabCode: " + tabCode);
                if (result == null || !result.isSuccessed()) {
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, result is " + ((result == null) ? " null" : " fail"));
                    e.onError(new Throwable("GETTING_PAGE_DATA"));

                    return;
                }

                Object resultObj = result.getResultObj();
                if (!(resultObj instanceof PageDataResult)) {
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, resultObj is " + ((resultObj == null) ? " null" : " invalid"));
                    e.onError(new Throwable("GETTING_PAGE_DATA"));
                    return;
                }

                PageDataResult pageDataResult = (PageDataResult) resultObj;
                List<PageDataBean> pageDataBeans = pageDataResult.getDatas();

                if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, pageDataBeans is " + ((pageDataBeans == null) ? " null" : " empty"));

                    e.onError(new Throwable("GETTING_PAGE_DATA"));

                    return;
                }

                // If no bean's tabCode matches, case-insensitively, onError is called. A null
                // element in the list throws an NPE from the callback.
                for (PageDataBean dataBean : pageDataBeans) {
                    if (tabCode.equalsIgnoreCase(dataBean.getTabCode())) {

                        e.onNext(dataBean);
                        e.onComplete();
                        return;
                    }
                }

                LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, no pageDataBean matches tabCode: " + tabCode);
                e.onError(new Throwable("GETTING_PAGE_DATA"));

            }
        });
    }

    /**
     * Joins the codes with commas and strips the trailing one, so [home, movie] becomes
     * "home,movie". A null element is appended as "null", and a null or empty list returns "".
     */
    private String handleTabCodes(List<String> tabCodes) {
        String tabCodeStr = "";
        if (tabCodes != null && !tabCodes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str: tabCodes) {
                sb.append(str).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            tabCodeStr = sb.toString();
        }

        return tabCodeStr;
    }

    /**
     * Always 0, since this source does not record a layout update time.
     */
    public long getUiUpdateTime() {
        return 0;
    }
}
