/*
 * Presenter for the personalized-recommendation pool view that keeps the view and forwards view
 * binding, fragment switching and error toasts to an inner base presenter when one is set. On
 * destroy, it unlinks the view's presenter.
 */
package com.lanvezo.ott.personal.impl;

import android.content.Context;

import com.lanvezo.ott.ui.contract.StreamContract;

public class PersonalizeRecmdImpl implements StreamContract.PersonalizeRecmdPresenter {

    private StreamContract.BasePresenter mPresenter;
    private StreamContract.PersonalizeRecommendPoolView mRecommendPoolView;

    @Override
    public void setView(StreamContract.View view) {
        // The cast requires a PersonalizeRecommendPoolView; passing any other View throws
        // ClassCastException.
        mRecommendPoolView = (StreamContract.PersonalizeRecommendPoolView) view;
        if (mPresenter != null) {
            mPresenter.setView(view);
        }
    }

    @Override
    public void switchFragmts(int from, int to) {
        if (mPresenter != null) {
            mPresenter.switchFragmts(from, to);
        }
    }

    @Override
    public void updateLowEndDeviceConfig() {
    }

    @Override
    public void showErrorToast(Context context, int toastType) {
        if (mPresenter != null) {
            mPresenter.showErrorToast(context, toastType);
        }
    }

    @Override
    public void onDestroy() {
        // Requires an earlier setView; with no view set this throws NullPointerException.
        mRecommendPoolView.setPresenter(null);
        mRecommendPoolView = null;
    }
}
