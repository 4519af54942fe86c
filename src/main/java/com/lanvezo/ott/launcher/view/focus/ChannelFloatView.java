/*
 * Shows one channel's name, current program, type labels and poster, and sets the poster
 * container's background from a drawable built from the poster image. Each constructor inflates
 * the layout into this view and binds the child fields. bindData stores a ChannelFloatBean and
 * calls refreshView, which sets the texts at once and loads the poster asynchronously. Through
 * isPosterUriChange, the load callbacks touch the views only if the bean still has the poster URI
 * they loaded. resetView clears the display and makes the next bindData redraw even for equal
 * data; the wave view follows this view's visibility.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.utils.SplitConcatUtil;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.PaletteUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.WaveView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ChannelFloatView extends RelativeLayout {
    @BindView(R.id.switch_img_channel_poster)
    SwitchImageView mSwitchImageView;
    @BindView(R.id.float_channel_tv_channel_title)
    TextView mTvChannel;
    @BindView(R.id.float_channel_tv_channel_label)
    TextView mTvLabel;
    @BindView(R.id.float_channel_tv_channel_program)
    TextView mTvProgram;
    @BindView(R.id.float_channel_frame_container)
    FrameLayout mFrameContainer;
    @BindView(R.id.float_channel_waveview)
    WaveView mWaveView;
    private ChannelFloatBean mChannelFloatBean;
    /**
     * Set by resetView and cleared by bindData; while true, bindData skips its equal-data check,
     * so a bean identical to the last one is shown again after a reset.
     */
    private boolean mIsResetData = false;

    public ChannelFloatView(Context context) {
        this(context, null);
    }

    public ChannelFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Passing this as root attaches the inflated layout as a child; binding must come after
     * inflation because it looks up the child views by id.
     */
    protected void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.float_channel_layout, this);
        ButterKnife.bind(this, layout);
    }

    public void bindData(FloatBean data) {
        // Since && binds tighter than ||, null data always returns; otherwise the call returns
        // only when no reset is pending, a bean is held and both toString values match ignoring
        // case.
        if (data == null || !mIsResetData
                &&  mChannelFloatBean != null
                && data.toString().equalsIgnoreCase(mChannelFloatBean.toString()))
            return ;
        mIsResetData = false;
        LogUtils.debug("ChannelFocusView", "bindData. data = " + data.toString(), new Object[0]);
        // Data must be a ChannelFloatBean or this cast throws ClassCastException.
        mChannelFloatBean = (ChannelFloatBean) data;
        refreshView();
    }


    /**
     * Requires mChannelFloatBean to be set, as every getter call dereferences it.
     */
    public void refreshView() {
        mTvChannel.setText(mChannelFloatBean.getChannelName());
        mTvProgram.setText(mChannelFloatBean.getCurProgramName());
        // The type string goes to SplitConcatUtil with ";" and " / " as separators, and it writes
        // the result into mTvLabel.
        SplitConcatUtil.displayMaxConcatInfo(mTvLabel, mChannelFloatBean.getType(), ";", " / ");
        // Kept in a final local so each callback compares the URI it loaded with the bean that is
        // current when it runs.
        final String posterUri = mChannelFloatBean.getPosterUri();

        ImageUtils.displayImageBitmap(posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                //当前数据和加载前的数据一致，更新界面
                if (!isPosterUriChange(posterUri)) {
                    mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));
                    PaletteUtil.getInstance().init(resource, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int titleColor) {
                            // setBackground exists only from API 16 (JELLY_BEAN), so older
                            // versions fall back to setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mFrameContainer.setBackgroundDrawable(drawable);
                            } else {
                                mFrameContainer.setBackground(drawable);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                //当前数据和加载前的数据一致，更新界面
                if (!isPosterUriChange(posterUri)) {
                    int resourceId = R.drawable.detail_img_default;
                    Drawable errorDrawable1 = getResources().getDrawable(resourceId);
                    mSwitchImageView.setImageDrawable(errorDrawable);
                    // On failure the palette is built from the default poster resource, not from a
                    // downloaded bitmap, and the container background is set from that.
                    PaletteUtil.getInstance().init(getResources(), resourceId, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int titleColor) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mFrameContainer.setBackgroundDrawable(drawable);
                            } else {
                                mFrameContainer.setBackground(drawable);
                            }
                        }
                    });
                }
            }
        },  R.drawable.detail_img_default);
    }

    /**
     * Clears texts and poster but keeps mChannelFloatBean and the container background, so a
     * pending load for the same URI can still update the views.
     */
    public void resetView() {
        mIsResetData = true;
        mTvChannel.setText("");
        mTvProgram.setText("");
        mTvLabel.setText("");
        mSwitchImageView.setImageResource(R.drawable.detail_img_default);
    }

    /**
     * A null bean counts as changed, so callbacks after clearing do nothing; a null poster URI
     * matches only a null earlier URI.
     */
    private boolean isPosterUriChange(String prePostUri) {
        // URIs that differ only in letter case count as unchanged.
        return (null == mChannelFloatBean) ? true : (null == mChannelFloatBean.getPosterUri() ? null != prePostUri : !mChannelFloatBean.getPosterUri().equalsIgnoreCase(prePostUri));
    }

    public void setShowFocusline(boolean isfocus) {
        mSwitchImageView.setShowFocus(isfocus);
    }

    /**
     * Mirrors this view's visibility onto the wave view; the null check covers the time after
     * unbind has cleared the field.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mWaveView != null)
            mWaveView.setVisibility(visibility);
    }

    /**
     * 隐藏波形图
     */
    public void hideWaveView() {
        // INVISIBLE keeps the wave view's layout space, so the surrounding views do not shift.
        if (mWaveView != null)
            mWaveView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示波形图
     */
    public void showWaveView() {
        if (mWaveView != null)
            mWaveView.setVisibility(View.VISIBLE);
    }
}
