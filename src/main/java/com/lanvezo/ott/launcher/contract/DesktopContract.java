/*
 * Extends the general launcher contract for the desktop screen. The View also acts as a
 * LogoHolder. The Presenter adds hooks for loading, weather, background queries, mode changes and
 * a per-tab notice when a page has no cell data.
 */
package com.lanvezo.ott.launcher.contract;

import com.lanvezo.ott.launcher.entity.WeatherInfo;
import com.lanvezo.ott.launcher.ui.oem.LogoHolder;

import java.util.List;

public interface DesktopContract extends LauncherContract {

    interface View extends LauncherContract.View, LogoHolder {
    }

    interface Presenter extends LauncherContract.Presenter {
        void finishBindViewData();

        boolean isLoading();

        void notifyPageNoCellData(String tabCode);

        void onUiStateChanged(boolean isHomePage);

        void startLoadWeather();

        void onWeatherLoad(List<WeatherInfo.Weather> weathers);

        void startQueryLoadingBg();

        void onLauncherModeChanged();

        void startLoading(boolean noHeader);
    }

}
