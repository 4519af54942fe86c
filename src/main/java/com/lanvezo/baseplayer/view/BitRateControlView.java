/*
 * Builds a row of focusable text items, one per BitRateEntity, and tags each item with its entity.
 * show() moves focus to the item whose bitRate equals the stored selection. A click stores the
 * clicked bit rate and asks the controller to play it. Focus changes swap the item background, so
 * the focused choice stands out when navigating with keys.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.baseplayer.controller.IBitRateChoiceControl;
import com.lanvezo.baseplayer.entity.BitRateData;
import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvTextView;

import java.util.List;

/**
 * 描述：码率选择
 */
public class BitRateControlView extends LinearLayout implements View.OnClickListener,IViewBase {
    private List<BitRateEntity> mItemList;
    private IBitRateChoiceControl mBaseControl;
    /**
     * The value stays -1 until data or a click sets it.
     */
    private int mSelectBitRate = -1;
    public BitRateControlView(Context context) {
        super(context);
        initView();
    }

    public BitRateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitRateControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.jz_bit_rate_choice_border);

    }

    public void setBitRateData(BitRateData data) {
        // data is dereferenced without a check, so it must not be null. The selection is stored
        // even when the list is empty.
        mItemList = data.getBitRateEntityList();
        mSelectBitRate = data.getSelectBitRate();
        if(mItemList!=null&&mItemList.size()>0){
            updateView(mItemList);
        }
    }

    private void updateView(List<BitRateEntity> bitRateEntityList) {
        if (bitRateEntityList != null) {
            // Clearing first makes a repeated call replace the items instead of adding to them.
            removeAllViews();
            int listSize = bitRateEntityList.size();
            LogUtils.debug("BitRateControlView","updateView:"+listSize);
            for (int i = 0; i < listSize; i++) {
                BitRateEntity item = bitRateEntityList.get(i);
                View itemView = generateItemTextView(item);
                addView(itemView);
            }
        }
    }

    private BestvTextView generateItemTextView(BitRateEntity item) {
        BestvTextView textView = new BestvTextView(getContext());
        // Each item gets a fixed width and height taken from dimension resources, in pixels.
        LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x71), getResources().getDimensionPixelSize(R.dimen.y56));
        textView.setLayoutParams(params);
        textView.setText(item.bitRateName);
        textView.setGravity(Gravity.CENTER);
        // getDimensionPixelSize already returns pixels, so the size is applied as raw pixels
        // rather than scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.x27));
        textView.setFocusable(true);
        // Items can take focus from keys but not in touch mode, so the focus background only
        // appears during key navigation.
        textView.setFocusableInTouchMode(false);
        textView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    v.setBackgroundResource(R.drawable.jz_bit_rate_choice_item_bg);
                else v.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        textView.setTextColor(getResources().getColorStateList(R.color.jz_bit_rate_control_item));
        // The tag links the view back to its entity, and both show() and onClick read it.
        textView.setTag(item);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);

        // The loop stops at the first item whose bitRate matches. If none matches, for example
        // while the selection is still -1, focus stays where it was.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && tag instanceof BitRateEntity) {
                BitRateEntity item = (BitRateEntity) tag;
                if (mSelectBitRate == item.bitRate) {
                    view.requestFocus();
                    break;
                }
            }
        }

    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        // This cast fails for any controller that does not implement IBitRateChoiceControl.
        mBaseControl = (IBitRateChoiceControl) ctrl;
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof BitRateEntity) {
            BitRateEntity item = (BitRateEntity) tag;
            // The selection is stored before the callback and even with no controller set, so the
            // next show() focuses the item that was clicked.
            mSelectBitRate = item.bitRate;
            if(mBaseControl!=null){
                mBaseControl.chooseToPlayBySelectBitRate(item);
            }
        }
    }


}
