/*
 * Fetches the launcher UI layout and tab page data through OttDataManager and adapts its callback
 * results into RxJava observables. Each request is issued when the observable is subscribed. The
 * callback then validates the response before emitting one item and completing. Every failure ends
 * the stream with an error whose message is one of the two phase constants. When the server itself
 * reports failure, that error is an EPGThrowable that also carries a converted server message. The
 * save and invalidate methods do nothing, and getUiUpdateTime returns 0.
 */
package com.lanvezo.ott.launcher.data.remote;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.PageDataResult;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.launcher.data.DataSource;
import com.lanvezo.ott.ui.utils.LauncherLogUtil;
import com.lanvezo.ott.utils.EpgErrorCode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

public enum RemoteDataSource implements DataSource {

    INSTANCE;

    /**
     * Used as the message of every error this class emits. Subscribers can read it with getMessage
     * to tell page-data failures from layout failures.
     */
    public static final String EXCEPTION_PHASE_GETTING_PAGE_DATA = "GETTING_PAGE_DATA";
    public static final String EXCEPTION_PHASE_GETTING_UI_DATA = "GETTING_UI_DATA";

    @Override
    public Observable<UiLayoutResult> getUiLayout(final String tabType) {
        // The request starts on subscription. The emitter is then completed from OttDataManager's
        // callback, on whichever thread that callback runs.
        return Observable.create(new ObservableOnSubscribe<UiLayoutResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UiLayoutResult> e) throws Exception {
                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getUiLayout");

                OttDataManager.INSTANCE.getLauncherUiLayout(tabType, 0, new EpgDataCallBack() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {

                        LauncherLogUtil.debugLog("RemoteDataSource in ottdata module getUiLayout do callback");

                        // Three failure shapes are kept apart here. A missing result, or a result
                        // of an unexpected type, gives a plain Throwable. A result flagged
                        // unsuccessful gives an EPGThrowable, whose server message EpgErrorCode
                        // builds from the return code and message.
                        if (result == null) {
                            // result对象为空
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout result is null");
                            e.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            return;
                        }

                        if (!result.isSuccessed()) {
                            // 返回错误信息
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout result is fail");
                            e.onError(new EPGThrowable(EXCEPTION_PHASE_GETTING_UI_DATA, EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                            return;
                        }

                        Object resultObj = result.getResultObj();
                        if (!(resultObj instanceof UiLayoutResult)){
                            LauncherLogUtil.debugLog("RemoteDataSource UiLayout resultObj is " + (resultObj == null ? "null" : "invalid"));
                            e.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            return;
                        }

                        UiLayoutResult uiLayoutResult = (UiLayoutResult) resultObj;
                        LauncherLogUtil.debugLog("RemoteDataSource get the uiLayout from remote, lastUpdateTime: " + uiLayoutResult.getUiUpdateTime());

                        // A layout without info, or with no tabs, is rejected as an error.
                        // LocalDataSource, by contrast, passes any parsed layout through without
                        // these checks.
                        if (uiLayoutResult == null || uiLayoutResult.getInfo() == null
                                || uiLayoutResult.getTabBeans() == null || uiLayoutResult.getTabBeans().isEmpty()) {
                            // 布局信息或者tab数据为空
                            e.onError(new Throwable(EXCEPTION_PHASE_GETTING_UI_DATA));
                            return;
                        }
                        // 正常，返回数据
                        e.onNext(uiLayoutResult);
                        e.onComplete();
                    }

                });
            }
        });
    }

    @Override
    public Observable<PageDataBean> getSinglePageData(final String tabCode) {

        return Observable.create(new ObservableOnSubscribe<PageDataBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PageDataBean> e) throws Exception {
                // Rejected before any request is made. The error carries the page data phase, just
                // as a failed request would.
                if (TextUtils.isEmpty(tabCode)) {
                    LauncherLogUtil.debugLog("RemoteDataSource getSinglePageData error, tabCode is empty");
                    e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    return;
                }

                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getSinglePageData, tabCode: " + tabCode);
                retrievePageData(tabCode, e);
            }
        });
    }

    /**
     * Requests all tabs in one call, with the codes joined by commas. It emits the server's whole
     * list without matching beans to the requested codes. Here an empty list is an error, whereas
     * LocalDataSource emits an empty list.
     */
    public Observable<List<PageDataBean>> getPageDatas(final List<String> tabCodes) {
        return Observable.create(new ObservableOnSubscribe<List<PageDataBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PageDataBean>> e) throws Exception {
                // Stays empty for a null or empty list. In that case handleTabCodes also sends an
                // empty code string to the server.
                String tabCodeLogStr = "";
                if (tabCodes != null && !tabCodes.isEmpty()) {
                    tabCodeLogStr = Arrays.toString(tabCodes.toArray());
                }
                LauncherLogUtil.debugLog("RemoteDataSource in launcher module do getPageDatas, tabCodes: " + tabCodeLogStr);

                // Copied into a final local so the anonymous callback can capture it.
                final String finalTabCodeLogStr = tabCodeLogStr;
                OttDataManager.INSTANCE.getLauncherPagesData(handleTabCodes(tabCodes), new EpgDataCallBack() {
                    @Override
                    public void onReceiveEpgData(BesTVResult result) {
                        LauncherLogUtil.debugLog("RemoteDataSource in ottdata module getPageDatas do callback, tabCodes: " + finalTabCodeLogStr);

                        // Same error mapping as retrievePageData: a missing result gives a plain
                        // Throwable, and an unsuccessful one gives an EPGThrowable.
                        if (result == null || !result.isSuccessed()) {
                            // result对象为空，或者返回错误信息
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, result is " + (result == null ? " null" : " fail"));
                            if (result == null) {
                                e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                            } else {
                                e.onError(new EPGThrowable(EXCEPTION_PHASE_GETTING_PAGE_DATA, EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                            }
                            return;
                        }

                        Object resultObj = result.getResultObj();
                        if (!(resultObj instanceof PageDataResult)) {
                            // resultObj不是PageDataResult类
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, resultObj is " + (resultObj == null ? " null" : " invalid"));
                            e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));

                            return;
                        }

                        PageDataResult pageDataResult = (PageDataResult) resultObj;
                        List<PageDataBean> pageDataBeans = pageDataResult.getDatas();
                        if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                            // 数据为空
                            LauncherLogUtil.debugLog("RemoteDataSource getPageDatas error, pageDataBeans is " + (pageDataBeans == null ? " null" : " empty"));
                            e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));

                            return;
                        }
                        // 返回数据
                        e.onNext(pageDataBeans);
                        e.onComplete();
                    }

                });
            }
        });
    }

    /**
     * The remote source stores nothing, so the save and invalidate calls have no effect.
     */
    @Override
    public void savePageBean(PageDataBean pageDataBean) {

    }

    @Override
    public void invalidAllPageData() {

    }

    @Override
    public void saveUiLayout(UiLayoutResult uiLayoutResult) {

    }

    /**
     * Always 0, since only LocalDataSource tracks the cached layout's update time.
     */
    public long getUiUpdateTime() {
        return 0;
    }

    /**
     * Issues a page-data request for a single tab code. From the callback, it finishes the given
     * emitter either with onNext followed by onComplete or with onError.
     */
    private void retrievePageData(final String tabCode, final ObservableEmitter<PageDataBean> e) {
        OttDataManager.INSTANCE.getLauncherPagesData(tabCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                LauncherLogUtil.debugLog("RemoteDataSource in ottdata module  getSinglePageData do callback, tabCode: " + tabCode);

                if (result == null || !result.isSuccessed()) {
                    // result对象为空，或者返回错误信息
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, result is " + (result == null ? " null" : " fail"));
                    if (result == null) {
                        e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    } else {
                        e.onError(new EPGThrowable(EXCEPTION_PHASE_GETTING_PAGE_DATA, EpgErrorCode.INSTANCE.convertErrorMsg(result.getRetCode(), result.getResultMsg())));
                    }
                    return;
                }

                Object resultObj = result.getResultObj();
                if (!(resultObj instanceof PageDataResult)) {
                    // resultObj不是PageDataResult类
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, resultObj is " + (resultObj == null ? " null" : " invalid"));
                    e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    return;
                }

                PageDataResult pageDataResult = (PageDataResult) resultObj;
                // The server answers with a list even for a single code, so the loop below picks
                // out the requested tab.
                List<PageDataBean> pageDataBeans = pageDataResult.getDatas();
                if (pageDataBeans == null || pageDataBeans.isEmpty()) {
                    // 数据为空
                    LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, pageDataBeans is " + (pageDataBeans == null ? " null" : " empty"));
                    e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
                    return;
                }

                // Only the first bean whose tabCode matches (ignoring case) is emitted. If none
                // matches, the emitter errors with the page data phase.
                for (PageDataBean pageDataBean : pageDataBeans) {
                    if (tabCode.equalsIgnoreCase(pageDataBean.getTabCode())) {
                        // 返回所需要的tabCode数据
                        e.onNext(pageDataBean);
                        e.onComplete();
                        return;
                    }
                }
                LauncherLogUtil.debugLog("RemoteDataSource retrievePageData error, no data for tabCode: " + tabCode);
                e.onError(new Throwable(EXCEPTION_PHASE_GETTING_PAGE_DATA));
            }

        });

    }

    /**
     * Joins the codes with commas and trims the trailing one, so [home, movie] becomes
     * "home,movie". A null or empty list gives an empty string. Elements are appended as they are,
     * so a null element becomes the text null.
     */
    private String handleTabCodes(List<String> tabCodes) {
        String tabCodeStr = "";
        if (tabCodes == null || tabCodes.isEmpty()) {
            return tabCodeStr;
        }
        StringBuilder sb = new StringBuilder();
        for (String tabCode : tabCodes) {
            sb.append(tabCode).append(",");
        }
        // Always true once the loop has run, since each element adds at least the comma.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
