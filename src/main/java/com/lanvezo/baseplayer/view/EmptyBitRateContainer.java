/*
 * Stands in for a bit rate container where no bit rate UI is wanted. Every method does nothing,
 * and every query returns false. Callers therefore see data that is never loaded and views that
 * are never shown, and they can call any method without a null check.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.baseplayer.entity.BitRateData;

/**
 * As a plain View with nothing drawn, this can be put in a layout wherever an IBitRateContainer is
 * expected.
 */
public class EmptyBitRateContainer extends View implements IBitRateContainer {

    public EmptyBitRateContainer(Context context) {
        super(context);
    }

    public EmptyBitRateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyBitRateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IBitRateContainer getInterface() {
        return this;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {

    }

    @Override
    public void showPauseView() {

    }

    @Override
    public void hidePauseView() {

    }

    @Override
    public void setBitRateData(BitRateData bitRateData) {

    }

    /**
     * This is not part of the interface. It mirrors BitRateContainer so that either class can take
     * the same direct call.
     */
    public void setSelectBitRate(String bitRate) {

    }

    @Override
    public void showBitRateChoiceView() {

    }

    @Override
    public void hideBitRateChoiceView() {

    }

    @Override
    public boolean isShowBitRateChoiceView() {
        return false;
    }

    @Override
    public boolean isShowPauseView() {
        return false;
    }


    @Override
    public boolean isRateDataLoaded() {
        return false;
    }
}
