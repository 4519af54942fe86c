/*
 * Two-step contract for item views: take a BaseViewBean, then refresh the display on updateView.
 */
package com.lanvezo.ott.ui.view;

import com.lanvezo.ott.ui.model.BaseViewBean;

/**
 * 所有viewItem的接口
 */
public interface BaseViewItem {

    void bindDataToView(BaseViewBean posterBean);

    void updateView();
}
