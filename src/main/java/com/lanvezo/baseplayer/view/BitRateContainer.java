/*
 * A FrameLayout that inflates one layout holding a pause-time bit rate tip and a bit rate choice
 * list, and switches between them. The pause path shows the tip and hides the list, and the choice
 * path hides the tip and shows the list. setBitRateData feeds the list and the tip text.
 * setIBaseControl passes the controller on to the list, whose item clicks call back into it.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.entity.BitRateData;
import com.lanvezo.baseplayer.utils.BitRateDataSource;

public class BitRateContainer extends FrameLayout implements IBitRateContainer {

    private BitRateControlView mBitRateControlView;
    private BitRateTipView mBitRateTipView;
    private IBaseControl mBaseControl;

    public BitRateContainer(Context context) {
        super(context);
        initView();
    }

    public BitRateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitRateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // The layout is attached to this container, so the findViewById calls below can reach the
        // two children. The casts assume that the layout ids refer to these classes.
        LayoutInflater.from(context).inflate(R.layout.jz_layout_bit_rate_container, this, true);

        // Both children start hidden, so the container shows nothing until one of the show methods
        // runs.
        if (mBitRateTipView == null) {
            mBitRateTipView = (BitRateTipView) findViewById(R.id.bit_rate_tip_view);
            mBitRateTipView.hide();
        }

        if (mBitRateControlView == null) {
            mBitRateControlView = (BitRateControlView) findViewById(R.id.bit_rate_control_view);
            mBitRateControlView.hide();
        }
    }

    @Override
    public void showPauseView() {
        show();

        if (mBitRateControlView != null && mBitRateControlView.getVisibility() == View.VISIBLE) {
            mBitRateControlView.hide();
        }

        // There is no null check here, so this relies on initView having found the tip view.
        mBitRateTipView.show();
    }

    @Override
    public void hidePauseView() {
        mBitRateTipView.hide();
    }

    /**
     * Once this flag is set it stays true, and a later null or empty data set does not clear it.
     */
    private boolean mIsRateDataLoaded = false;
    @Override
    public void setBitRateData(BitRateData bitRateData) {

        // The list only gets non-empty data, so an empty list keeps the items it already had.
        if (bitRateData != null && bitRateData.getBitRatesSize() > 0) {
            mIsRateDataLoaded = true;
            if (mBitRateControlView != null) {
                mBitRateControlView.setBitRateData(bitRateData);
            }
        }
        // The tip text is still updated when the list is empty, as long as data is non-null, using
        // the display name mapped from the selected bit rate.
        if(mBitRateTipView!=null && bitRateData != null) {
            String biteRateName = BitRateDataSource.INSTANCE.convertBitRateNameByBitRate(bitRateData.getSelectBitRate());
            mBitRateTipView.setBitRateText(biteRateName);
        }
    }

    /**
     * This takes a ready display name and applies it directly, without mapping it through
     * BitRateDataSource.
     */
    public void setSelectBitRate(String bitRate) {
        if (mBitRateTipView != null) {
            mBitRateTipView.setBitRateText(bitRate);
        }
    }

    @Override
    public void showBitRateChoiceView() {
        if (getVisibility() != View.VISIBLE) {
            show();
        }
        if (mBitRateTipView != null && mBitRateTipView.getVisibility() == View.VISIBLE) {
            mBitRateTipView.hide();
        }

        if (mBitRateControlView != null) {
            mBitRateControlView.show();
        }
    }

    @Override
    public void hideBitRateChoiceView() {
        if (mBitRateControlView != null) {
            mBitRateControlView.hide();
        }
        // This hides the whole container, so the tip view is not seen either until show() runs
        // again.
        hide();
    }

    @Override
    public boolean isShowBitRateChoiceView() {
        return mBitRateControlView.isShow();
    }

    @Override
    public boolean isShowPauseView() {
        return mBitRateTipView.isShow();
    }

    @Override
    public boolean isRateDataLoaded() {
        return mIsRateDataLoaded;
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
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the container's layout space, while the children use GONE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mBaseControl = ctrl;
        // The choice view casts the controller to IBitRateChoiceControl, so a controller of any
        // other type throws ClassCastException here.
        mBitRateControlView.setIBaseControl(mBaseControl);
    }
}
