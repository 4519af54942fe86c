/*
 * Builds the account registration screen by filling ll_regaccount_main with one of two layouts
 * chosen by OemUtils.isGuiZhoudx() or isAhdx(). On that branch a RegOperPresenter drives a focus
 * animation started in onResume and stopped in onPause. Otherwise a RegAccountView is paired with
 * a RegAccountPresenter, which receives service messages through handleMessage and has its loading
 * dialog hidden in onStop. Only one of the two presenter fields is ever set, so every use of
 * either is null-checked.
 */
package com.lanvezo.guide;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.guide.Presenter.IRegAccountPresenter;
import com.lanvezo.guide.Presenter.IZyFocusPresenter;
import com.lanvezo.guide.Presenter.RegAccountPresenter;
import com.lanvezo.guide.Presenter.RegOperPresenter;
import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.view.RegAccountView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 *  @brief Activity for registering an account
 */
public class BesTVRegAccountActivity extends BaseActivity implements FoucsInterface {

    protected ViewGroup mMainLayer = null;
    /**
     * Set only on the non-telecom branch of initRegMainLayer; null otherwise.
     */
    protected IRegAccountPresenter mRegAccountPresenter = null;
    /**
     * Set only on the telecom branch of initRegMainLayer; null otherwise.
     */
    protected IZyFocusPresenter mIZyFocusPresenter = null;

    /**
     * When no account presenter exists this returns false, so BaseActivity passes the message on
     * to GuideHandler.
     */
    @Override
    public boolean handleMessage(BesTVMessage msg) {
        boolean isDeal = false;
        if (mRegAccountPresenter != null) {
            isDeal = mRegAccountPresenter.handleMessage(msg);
        }
        return isDeal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pixel format is set before initView installs the content view.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        initView();
        initEvent();
    }

    protected void initView() {
        setContentView(R.layout.reg_account_activity_layout);

        mMainLayer = (ViewGroup) findViewById(R.id.ll_regaccount_main);

        initRegMainLayer();
    }

    protected void initRegMainLayer() {
        if (OemUtils.isGuiZhoudx() || OemUtils.isAhdx()) {
            // Inflated with attachToRoot true, so the telecom layout's views join mMainLayer
            // directly and no reference to them is kept.
            LayoutInflater.from(BesTVRegAccountActivity.this).inflate(R.layout.telecom_main, mMainLayer, true);
            mMainLayer.setBackgroundResource(R.drawable.telecom_bg);
            RegOperPresenter nRegOperPresenter = new RegOperPresenter(BesTVRegAccountActivity.this);
            mIZyFocusPresenter = nRegOperPresenter;
        } else {
            // Inflated without attaching so the returned root can be cast to RegAccountView and
            // handed to the presenter, then added by hand.
            RegAccountView regAccountView = (RegAccountView) LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.reg_account_layer, mMainLayer, false);
            mMainLayer.addView(regAccountView);

            RegAccountPresenter nRegAccountPresenter = new RegAccountPresenter(BesTVRegAccountActivity.this, regAccountView);
            mRegAccountPresenter = nRegAccountPresenter;
        }
    }

    private void initEvent() {}

    @Override
    protected void onStop() {
        super.onStop();
        if (mRegAccountPresenter != null) {
            // Hides the dialog whenever the screen leaves view; the null check covers the telecom
            // branch.
            mRegAccountPresenter.hideLoadingDlg();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIZyFocusPresenter != null) {
            mIZyFocusPresenter.startZyFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIZyFocusPresenter != null) {
            mIZyFocusPresenter.stopZyFocus();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("BesTVRegAccountActivity", "onDestroy()");
        super.onDestroy();
    }

    public ViewGroup getMainLayer() {
        return mMainLayer;
    }


    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {}


    @Override
    public void TransEnd(View pv, View cv) {}

}
