/*
 * Declares the single query that loads one floor page of a tab into a content view wrapper.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;

public interface TabContentPresenter {

    void queryFloorPageByTabAndIndex(String tabCode, int floorPageIndex, ContentViewWrapper contentViewWrapper);
}
