/*
 * Focusable composite view that pairs the poster carousel with a RadioGroup indicator and title
 * and content text. setAdapter builds one non-focusable RadioButton per item, in dot or line
 * style, before handing the adapter to the carousel. It also registers itself for data changes, so
 * the indicator is rebuilt with the stored style. Each poster change checks the matching button,
 * fills the texts when the adapter implements Descriptor and stores the current item as this
 * view's tag. Gaining focus pauses rotation, swaps the background colour and starts the title
 * marquee; losing focus reverses these.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.loopposter.listener.NotifyDataChangedListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopChangeListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

public class LoopPosterWithIndicator extends BestvLinearLayout implements NotifyDataChangedListener,
        OnLoopChangeListener {

    /////////////////////////////1.定义成员变量//////////////////////////////
    private LoopPosterImpl mLoopPosterImpl; // 海报轮播器
    /**
     * Holds one RadioButton per item; checking a button makes RadioGroup uncheck the previous one,
     * so only the current poster's button stays checked.
     */
    private RadioGroup loopIndex; // 轮播指示器
    private TextView mTvTitle; // 标题
    private TextView mTvContent; // 内容

    /**
     * Kept so data-change rebuilds and the deferred line layout use the style given to setAdapter.
     */
    private int mIndicatorStyle; // 指示器风格
    private OnLoopPosterFocusedAnimationExecutor mOnLoopPosterFocusedAnimationExecutor; // 当焦点变化时，视图的动画

    /////////////////////////////2.定义构造方法//////////////////////////////
    public LoopPosterWithIndicator(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoopPosterWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopPosterWithIndicator(Context context) {
        super(context);
        init();
    }

    ////////////////////////////////3.定义init方法////////////////////////////////
    private void init() {
        // Inflating with this view as parent must come first, since the lookups below search the
        // inflated children.
        View.inflate(getContext(), R.layout.view_lookposter_with_indicator, this);

        // The whole view takes D-pad focus; the indicator buttons are made non-focusable so focus
        // never moves into them.
        setFocusable(true);
        setFocusableInTouchMode(false);
        loopIndex = (RadioGroup) findViewById(R.id.view_lookposter_with_indicator_index); //指示器
        mTvTitle = (TextView) findViewById(R.id.view_lookposter_with_indicator_tittle); //影片名称
        mTvContent = (TextView) findViewById(R.id.view_lookposter_with_indicator_content); //影片内容推荐
        mTvContent.setLines(2);
        mTvContent.setEllipsize(TextUtils.TruncateAt.END);

        // 用来做海报自动轮播
        mLoopPosterImpl = new LoopPosterImpl(getContext());
        FrameLayout loopPosterImplContainer = (FrameLayout) findViewById(R.id.view_lookposter_with_indicator_poster);
        loopPosterImplContainer.addView(mLoopPosterImpl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Registering here means the position callback also fires for item 0 when the carousel
        // gets its adapter.
        mLoopPosterImpl.setOnLoopChangeListener(this);
    }

    ///////////////////////////////4.定义视图的布局绘制/////////////////////////////
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    ///////////////////////////////5.定义成员的相关初始化操作///////////////////////////
    public void setAdapter(LoopPoster.BaseLoopPosterAdapter adapter) {
        setAdapter(adapter, 1); // 默认点状指示器
    }

    /**
     * @param adapter 适配器
     * @param style   指示器风格, 2 为条状, 其余为点状
     */
    public void setAdapter(LoopPoster.BaseLoopPosterAdapter adapter, int style) {
        // Order matters: the style is stored and the buttons exist before the carousel reports
        // item 0, so that first callback finds a button to check. The adapter must not be null,
        // since size() is read before the carousel's own null check.
        this.mIndicatorStyle = style;
        initIndicator(style, adapter.size());
        adapter.setNotifyDataChangedListener(this); //数据源变化时通知本视图
        mLoopPosterImpl.setAdapter(adapter); //再设置适配器
    }

    /**
     * @param style 指示器风格, 2 为条状, 其余为点状
     */
    private void initIndicator(int style, int size) {
        // An empty adapter returns here and leaves existing buttons untouched; clear() removes
        // them itself.
        if (size < 1) return;
        // Buttons are rebuilt first because both styles only decorate children already in the
        // group.
        checkIndicatorView(size);
        switch (style) {
            // 条状指示器, 平铺展示
            case 2: // line
                initLineIndicator(size);
                break;
            default: // points
                initDotIndicator(size);
                break;
        }
    }

    /**
     * 初始化点状指示器
     *
     * @param size
     */
    private void initDotIndicator(int size) {
        // Each button gets the dot drawable as its button image.
        Resources res = getContext().getResources();//px
        int w = res.getDimensionPixelOffset(R.dimen.dimen_29px);
        int h = res.getDimensionPixelOffset(R.dimen.dimen_29px);
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = (RadioButton) loopIndex.getChildAt(i);
            if (radioButton != null) {
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(w, h);
                if (i != 0) {
                    lp.setMargins(res.getDimensionPixelOffset(R.dimen.dimen_17px), 0, 0, 0);
                }
                radioButton.setButtonDrawable(R.drawable.bestv_lookposter_with_indicator);
            }
        }
        // Every button after the first gets a left gap written straight into its current layout
        // params; the addView calls in checkIndicatorView already requested a layout, so the
        // change is picked up.
        for (int i = 1; i < loopIndex.getChildCount(); ++i) {
            View radioButton = loopIndex.getChildAt(i);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton
                    .getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.dimen_29px);
        }
    }

    /**
     * 初始化条状指示器
     *
     * @param size
     */
    private void initLineIndicator(int size) {
        Resources res = getContext().getResources();
        int marginH = res.getDimensionPixelSize(R.dimen.px1);
        int marginTop = res.getDimensionPixelSize(R.dimen.px1);
        int internalMargin = res.getDimensionPixelSize(R.dimen.px1);
        // Before the first layout the group has no width, so segment widths cannot be computed
        // yet. A one-shot layout listener waits for a positive width, removes itself and rebuilds
        // from the current child count if the line style is still selected.
        if (loopIndex.getWidth() <= 0) {
            loopIndex.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left <= 0) return;
                    v.removeOnLayoutChangeListener(this);
                    if (mIndicatorStyle == 2 && loopIndex.getChildCount() > 0) {
                        initLineIndicator(loopIndex.getChildCount());
                    }
                }
            });
            return;
        }
        // Usable width is split evenly after side and inner gaps: with a 600 px group, 10 px gaps
        // and 4 items, (600 - 20 - 30) / 4 = 137.5, cast down to 137, so a few pixels may stay
        // unused.
        int w = (int) (((float) (loopIndex.getWidth()
                - (marginH * 2) - (size - 1) * internalMargin)) / size);
        int h = res.getDimensionPixelSize(R.dimen.px1);

        for (int i = 0; i < size; i++) {
            RadioButton radioButton = (RadioButton) loopIndex.getChildAt(i);
            if (radioButton != null) {
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(w, h);
                // Only buttons after the first get the inner gap, so the gaps add up to (size - 1)
                // * internalMargin as the width formula assumes; every button gets the top margin.
                if (i != 0) {
                    lp.setMargins(internalMargin, marginTop, 0, 0);
                } else {
                    lp.setMargins(0, marginTop, 0, 0);
                }
                radioButton.setButtonDrawable(R.drawable.bestv_indicator_line_picture);
                radioButton.setBackgroundResource(R.drawable.bestv_indicator_line_selector);
                radioButton.setLayoutParams(lp);
            }
        }
    }

    /**
     * 同步更新指示器的个数
     *
     * @param size
     */
    private void checkIndicatorView(int size) {
        // INVISIBLE rather than GONE keeps the group's space, so the surrounding spacing does not
        // shift.
        if (size > 0) {
            loopIndex.setVisibility(View.VISIBLE);
        } else {
            // 用来占位，不能间隔尺寸不相等
            loopIndex.setVisibility(View.INVISIBLE);
        }
        // All buttons are dropped first, so the following loop adds size new non-focusable buttons
        // each time.
        loopIndex.removeAllViews();
        //size数量确定后，在指定RadioButton布局位置，同时还要addView
        int i = 0;
        for (; i < size; i++) {
            RadioButton radioButton = (RadioButton) loopIndex.getChildAt(i);
            if (radioButton == null) {
                radioButton = new RadioButton(getContext());
                radioButton.setFocusable(false);
                radioButton.setFocusableInTouchMode(false);
                loopIndex.addView(radioButton);
            }
        }
        for (; i < loopIndex.getChildCount(); ++i) {
            loopIndex.removeViewAt(i);
        }
    }

    ////////////////////////////////6.定义成员方法//////////////////////////////////////
    @Override // 海报切换时更新指示器和文字
    public void onLoopChange(int position) {
        // A position past the last button is ignored, leaving the previous button checked.
        if (loopIndex.getChildAt(position) != null) {
            ((RadioButton) loopIndex.getChildAt(position)).setChecked(true);
        }

        LoopPoster.BaseLoopPosterAdapter adatper = mLoopPosterImpl.getAdapter();
        // Texts change only for adapters implementing Descriptor; an empty or null text blanks the
        // field so a previous poster's text is not left behind.
        if (adatper instanceof Descriptor) {
            String title = ((Descriptor) adatper).getTitleText(position);
            if (mTvTitle != null && !TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            } else {
                mTvTitle.setText("");
            }
            String content = ((Descriptor) adatper).getContentText(position);
            if (mTvContent != null && !TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            } else {
                mTvContent.setText("");
            }
        }
        // The tag is set to the data item now shown, so code holding this view can read it.
        setTag(adatper.getItem(position));

    }

    ////////////////////////////////7.定义getter方法////////////////////////////////////
    public int getDefaultWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_174px);
    }

    public int getDefaultHeight() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_318px);
    }

    ////////////////////////////////8.定义焦点变化监听回调////////////////////////////////
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Pausing rotation only clears the carousel's flag: its timer keeps ticking but posts
        // nothing until focus leaves.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // 1. 轮播与背景
        if (gainFocus) {
            // 有焦点,停止轮播
            mLoopPosterImpl.setAutoChangePoster(false);
            mLoopPosterImpl.setBackgroundColor(getContext().getResources().getColor(R.color.loop_poster_with_indicator_foreground_color));
        } else {
            // 无焦点,打开轮播
            mLoopPosterImpl.setAutoChangePoster(true);
            mLoopPosterImpl.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.loop_poster_with_indicator_background_color));
        }

        // 2. 跑马灯的处理
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && mTvTitle != null) {
            // A marquee only scrolls while its TextView is selected; -1 repeats it without limit,
            // and on focus loss the title returns to a trailing ellipsis.
            if (gainFocus) {
                mTvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTvTitle.setMarqueeRepeatLimit(-1);
                mTvTitle.setSelected(true);
            } else {
                mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
                mTvTitle.setMarqueeRepeatLimit(0);
                mTvTitle.setSelected(false);
            }
        }

        // 3. 暴露onFocusChanged接口
        if (mOnLoopPosterFocusedAnimationExecutor != null) {
            // Called last, after rotation and text state already match the new focus.
            mOnLoopPosterFocusedAnimationExecutor.executeFocusedViewAnimation(this, gainFocus);
        }

    }

    public void setOnLoopPosterFocusedAnimationExcutor(OnLoopPosterFocusedAnimationExecutor onLoopPosterFocusedAnimationExecutor) {
        this.mOnLoopPosterFocusedAnimationExecutor = onLoopPosterFocusedAnimationExecutor;
    }

    ////////////////////////////////9.定义接口NotifyDataChangedListener////////////////////////////////////
    @Override
    public void notifyDataChangedListener() {
        // Rebuilds only the indicator, in the stored style; poster views are not rebound here.
        if (mLoopPosterImpl.getAdapter() != null) {
            initIndicator(mIndicatorStyle, mLoopPosterImpl.getAdapter().size());
        }
    } // end notifyDataChangedListener

    public void setAnimType(int anim) {
        if (mLoopPosterImpl != null) {
            mLoopPosterImpl.setAnimType(anim);
        }
    }

    public void setContentTextSize(int textSize) {
        if (mTvContent != null) {
            // The size is taken as raw pixels, not scaled pixels.
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // in pixel
        }
    }

    public void clear() {
        // Buttons go first; the carousel's clear then fires notifyDataChangedListener, which sees
        // size 0, returns early and so leaves the group empty.
        if (loopIndex != null) {
            loopIndex.removeAllViews();
        }
        if (mLoopPosterImpl != null) {
            mLoopPosterImpl.clear();
        }
    }

    /**
     * 与海报轮播有关的描述器
     */
    public interface Descriptor {
        // 标题的描述
        String getTitleText(int position);

        // 内容的描述
        String getContentText(int position);
    }
}
