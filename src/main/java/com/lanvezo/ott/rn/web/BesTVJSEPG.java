package com.lanvezo.ott.rn.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.rn.utility.epg.ITopicModel;
import com.lanvezo.rn.utility.epg.ITopicModelListener;
import com.lanvezo.rn.utility.epg.TopicModel;

/**
 * EPG queries for the page (topics, album lists and details, launcher layout and pages). The
 * answers come back asynchronously and are handed to the page function of the same name as the
 * listener method, with the data as JSON.
 */
public class BesTVJSEPG implements ITopicModelListener {
    private static final String TAG = "BesTVJSEPG";

    private final ITopicModel mTopicModel;

    public BesTVJSEPG() {
        mTopicModel = new TopicModel();
        mTopicModel.RegisterTopicModelListener(this);
    }

    @JavascriptInterface
    public void getTopicAlbumCategory(String albumCode, int visibility, int depth) {
        LogUtils.debug(TAG, "getTopicAlbumCategory(" + albumCode + ", " + visibility + ", " + depth + ")", new Object[0]);
        mTopicModel.getTopicAlbumCategory(albumCode, visibility, depth);
    }

    @JavascriptInterface
    public void getAlbumList(int rowTag, String categoryCode, int pageIdx, int rowInPage) {
        LogUtils.debug(TAG, "getAlbumList(" + rowTag + ", " + categoryCode + ", " + pageIdx + ", " + rowInPage + ")", new Object[0]);
        mTopicModel.getAlbumList(rowTag, categoryCode, pageIdx, rowInPage);
    }

    @JavascriptInterface
    public void getAlbumDetail(String albumCode, int showTelecastList, int pageIdx, int rowInPage) {
        LogUtils.debug(TAG, "getAlbumDetail(" + albumCode + ", " + showTelecastList + ", " + pageIdx + ", " + rowInPage + ")", new Object[0]);
        mTopicModel.getAlbumDetail(albumCode, showTelecastList, pageIdx, rowInPage);
    }

    @JavascriptInterface
    public void getLauncherUiLayout(String tabType, long versionUpdateTime) {
        LogUtils.debug(TAG, "getLauncherUiLayout(" + tabType + ", " + versionUpdateTime + ")", new Object[0]);
        mTopicModel.getLauncherUiLayout(tabType, versionUpdateTime);
    }

    @JavascriptInterface
    public void getLauncherPagesData(String tabCodes) {
        LogUtils.debug(TAG, "getLauncherPagesData(" + tabCodes + ")", new Object[0]);
        mTopicModel.getLauncherPagesData(tabCodes);
    }

    @Override
    public void notifySubTopicCategories(Object obj) {
        BesTVJSCallBack.notifyJS("notifySubTopicCategories", obj);
    }

    @Override
    public void notifyAlbumList(Object obj) {
        BesTVJSCallBack.notifyJS("notifyAlbumList", obj);
    }

    @Override
    public void notifyAlbumDetail(Object obj) {
        BesTVJSCallBack.notifyJS("notifyAlbumDetail", obj);
    }

    @Override
    public void notifyLauncherUiLayoutCallBack(Object obj) {
        BesTVJSCallBack.notifyJS("notifyLauncherUiLayoutCallBack", obj);
    }

    @Override
    public void notifyLauncherPagesData(Object obj) {
        BesTVJSCallBack.notifyJS("notifyLauncherPagesData", obj);
    }
}
