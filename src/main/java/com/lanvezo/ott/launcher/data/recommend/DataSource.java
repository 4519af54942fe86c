/*
 * Contract shared by both sources and the repository: it reads a layout or a tab's page as
 * Observables, saves them, and invalidates stored data.
 */
package com.lanvezo.ott.launcher.data.recommend;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;

import io.reactivex.Observable;

public interface DataSource {

    Observable<UiLayoutResult> getUiLayout(String activityCode);

    Observable<PageDataBean> getSinglePageData(String tabCode);

    void saveUiLayout(UiLayoutResult uiLayoutResult);

    void savePageBean(PageDataBean pageDataBean);

    void invalidUiLayout();

    void invalidAllPageData();
}
