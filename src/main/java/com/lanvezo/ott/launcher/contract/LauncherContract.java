/*
 * Declares both halves of the launcher's view–presenter split. The View is bound to its Presenter
 * type through setPresenter and shows loading state, dialogs, background, logo, content area and
 * page data. It is also a PluginSyncUiListener, so it can be registered for plugin sync updates.
 * The Presenter receives loader callbacks and desktop refresh events through the interfaces it
 * extends. It also takes external input: intents, touch events, clicks, connectivity changes and
 * the home key.
 */
package com.lanvezo.ott.launcher.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;

import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.LogoImageBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.entity.WeatherInfo;
import com.lanvezo.ott.launcher.ui.view.PluginSyncUiListener;
import com.lanvezo.ott.utils.ImageUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>Launcher管理类</p>
 * <p/>
 * view主要负责界面展示，暴露出少量接口接受数据与展示(bindData),同时事件处理
 * 接口设计主要包含Intent处理,看成系统上半部分，主要用于处理外部请求。
 */
public interface LauncherContract {


    /**
     * T ties each view to one concrete Presenter type, so setPresenter accepts only that type.
     */
    interface View<T extends Presenter> extends PluginSyncUiListener, ImageUtils.GrayFlagGetListener {

        void setPresenter(T presenter);

        /**
         * Returns whether the view handled the touch; the Presenter's dispatchTouchEvent takes the
         * same event but returns nothing.
         */
        boolean dispathTouchEvent(MotionEvent event);

        boolean isVisibleCurrently();

        boolean isCurrentHomePage();

        void showConnectivityDisconnectedDlg();

        void onHomePressAtHome();

        void jumpToHomePage();

        void jumpToInitPage();

        void jumpToTab(String tabCode);

        /**
         * 是否符合展示数据的条件
         *
         * @param versionId 对应某一次请求的Id
         */
        boolean isUiDataValid(long versionId);

        void showExceptionDlg(String reason);

        void dismissErrorDlg();

        void clearUiLayout();

        void onAllPageDataLoaded();

        void showLoading();

        void dismissLoadingImmediately();

        /**
         * The callback is handed over with the dismiss request, unlike dismissLoadingImmediately,
         * which takes none.
         */
        void dismissLoading(Handler.Callback callback);

        void onError(int code, String reason);

        /**
         * 绑定桌面数据
         */
        void bindData(PageDataBean bean, String from, Map<PluginKeySet, Integer> indexMap);

        /**
         * 绑定天气数据
         */
        void bindWeatherData(List<WeatherInfo.Weather> data);


        void setupBackground(int bgSource, String bgColor, int bgAlpha, List<TabBean> tabList);

        void setupLogo(int logoSource, String staticUrl, String focusUrl, List<LogoImageBean> logoImage);

        /**
         * The versionId here is the same kind of request id that isUiDataValid checks.
         */
        void setupContentArea(int per, List<TabBean> tabList, boolean hasPadding, long versionId);

        String getCurrentTabCode();

        void refreshCurrentPage();

        void makeToast(CharSequence text);
    }

    /**
     * 一个layout的指令应该分拆为两部分，这是上半部分，用于处理外部请求
     */
    interface Presenter extends ILoader.ILoaderListener, OnRefreshEventListener {

        void watchHomeKey(Context context);

        void dealIntent(Intent intent);

        void setIntent(Intent intent);

        void tryStartLoader();

        /**
         * Receives the page container's position and size as left, top, width and height.
         */
        void onPageContainerCreated(int left, int top, int width, int height);

        void onRecommendClick(android.view.View v, String cellCode, String cellId, ItemBean itemBean, int page, int position);

        void onDestroy();

        void onConnectivityChanged(boolean connected, boolean isConnectChanged);

        void correctSystemVolume();

        void dispatchTouchEvent(MotionEvent event);

    }
}
