/*
 * Supplies the views a BasePlayController drives and receives its lifecycle calls: finish after
 * the surface is destroyed, onEnd and onShowOrder.
 */
package com.lanvezo.baseplayer.controller;

import android.view.SurfaceView;

import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;
import com.lanvezo.baseplayer.view.IViewBase;

public interface IPlayContainer {
    /**
     * The controller checks this and the overlay getters for null before use.
     */
    SurfaceView getMediaView();
    IBitRate getBitRateView();
    IPreAd getPreAdView();
    IViewBase getLoadingContainer();
    ITimeView getTrySeeView();
    ITimeView getRecordSeekView();
    IPlayerControlBar getPlayerControlBar();
    boolean isFinishing();
    void finish();
    void onEnd();
    void onNext();
    void onShowOrder();
}
