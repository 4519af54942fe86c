/*
 * A poster view whose title text size and focus background change with focus. onFinishInflate
 * finds the poster image and the title TextView and records the title size in sp. onFocusChanged
 * then uses that size and the optional focus drawable, so the layout must be inflated before focus
 * arrives. init fixes the origin size from dimension resources and clears the inherited
 * mIsScaleUpfocus flag, and getOriginWidth and getOriginHeight report those values.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;

public class TitleIconView extends BasePosterView {
    public static final String TAG = TitleIconView.class.getSimpleName();

    /**
     * 焦点背景图
     */
    protected Drawable mFocusBackGroundDrawable = null;
    private TextView mTitleTextView;
    private float mTextSize = 20f;
    private boolean mIsfocusScaleUpText = true;

    public TitleIconView(Context context) {
        super(context);

        init(context);
    }

    public TitleIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // setSelected is passed down to child views, so the title and poster image can show
        // selected-state resources while focused.
        setSelected(gainFocus);
        if (gainFocus) {
            // The background is only touched when a focus drawable was supplied; on losing focus
            // it is replaced by a transparent color.
            if (mFocusBackGroundDrawable != null) {
                setBackgroundDrawable(mFocusBackGroundDrawable);
            }

            // Focused text is 1.2 times the inflated size, so 20 sp becomes 24 sp, and mTextSize
            // restores it on blur.
            if (mIsfocusScaleUpText) {
                mTitleTextView.setTextSize(mTextSize * 1.2f);
            }
        } else {
            if (mFocusBackGroundDrawable != null) {
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            if (mIsfocusScaleUpText) {
                mTitleTextView.setTextSize(mTextSize);
            }
        }
    }

    void init(Context context) {
        mOriginWidth = (int) context.getResources().getDimension(
                R.dimen.ITEM_H_WIDTH);
        mOriginHeight = (int) context.getResources().getDimension(
                R.dimen.ITEM_H_HEIGHT);
        mIsScaleUpfocus = false;

    }

    @Override
    protected void onFinishInflate() {
        mPosterImageView = (BaseImageView) findViewById(R.id.base_background_imageview);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        // getTextSize returns pixels while setTextSize(float) takes sp, so the size is kept in sp
        // to let the restored size match the inflated one.
        mTextSize = mTitleTextView.getTextSize()
                / getResources().getDisplayMetrics().scaledDensity;

    }

    public void setFocusedBackGroundDrawable(Drawable d) {
        mFocusBackGroundDrawable = d;
    }

    @Override
    public int getOriginWidth() {
        // -1 means no origin width was set, so the measured width is used; init normally sets it
        // from ITEM_H_WIDTH.
        if (mOriginWidth != -1) {
            return mOriginWidth;
        } else {
            return getWidth();
        }
    }

    @Override
    public int getOriginHeight() {
        if (mOriginHeight != -1) {
            return mOriginHeight;
        } else {
            return getHeight();
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setTitleText(String title) {
        // The call is ignored when the title view has not been found yet, which is the case before
        // inflation finishes.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setIsfocusScaleUpText(boolean is) {
        mIsfocusScaleUpText = is;
    }

}
