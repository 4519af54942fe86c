/*
 * Contract shared by the repository and its local and remote sources: layouts and tab pages load
 * as Observables, while saves and page invalidation are direct calls.
 */
package com.lanvezo.ott.launcher.data;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;

import io.reactivex.Observable;

public interface DataSource {
    Observable<UiLayoutResult> getUiLayout(String type);

    void saveUiLayout(UiLayoutResult uiLayoutResult);



    Observable<PageDataBean> getSinglePageData(String tabCode);

    void savePageBean(PageDataBean newPageDataBean);

    void invalidAllPageData();
}
