/*
 * A focusable card that inflates its own layout and scales its content view up to 1.1x when it
 * gains focus and back to 1.0x when it loses it. The constructor inflates the layout before
 * building the two scale animators, because the animated R.id.content view only exists after
 * inflation. Focus changes go through doScaleAnimation, which keeps at most one of the two
 * animators running. The public setters look up child views by id on every call and fill in the
 * title, source, poster, rating, delete marker and progress text.
 */
package com.lanvezo.widget.leakback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.R;

/**
 * 自定义卡片，获得焦点时实现缩放动画
 */
public class MyImageCardView extends FrameLayout {

    /**
     * Cached once in bindImageCardView; setMainImage loads into it, so it must not be called
     * before inflation.
     */
    private ImageView mImageView;
    /**
     * Both animators write the scale of the same content view, so doScaleAnimation cancels one
     * before starting the other.
     */
    protected ValueAnimator focusValueAnimator, unfocusValueAnimator;

    public MyImageCardView(Context context) {
        super(context);
        // 必须设置自己为可Focus
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Clipping is turned off so the content, once scaled past 1.0x, can draw outside this
        // frame's bounds instead of being cut off.
        setClipToPadding(false);
        setClipChildren(false);
        bindImageCardView(context, -1);

        View contentView = findViewById(R.id.content);
        initScaleListener(contentView);
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    protected void initScaleListener(final View contentView) {
        // Fraction 0..1 maps to scale 1.0..1.1, e.g. 0.5 gives 1.05. The overshoot interpolator
        // pushes the fraction past 1 near the end, so the card briefly grows beyond 1.1 before
        // settling.
        focusValueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        focusValueAnimator.setDuration(300);
        focusValueAnimator.setInterpolator(new OvershootInterpolator());
        focusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percentage = (float) valueAnimator.getAnimatedValue();
                contentView.setScaleX(percentage * (1.1f - 1.0f) + 1.0f);
                contentView.setScaleY(percentage * (1.1f - 1.0f) + 1.0f);
            }
        });

        // Runs the same mapping in reverse with a linear curve, e.g. fraction 0.5 gives 1.05 on
        // the way down to 1.0.
        unfocusValueAnimator = ValueAnimator.ofFloat(1.0f, 0);
        unfocusValueAnimator.setDuration(300);
        unfocusValueAnimator.setInterpolator(new LinearInterpolator());
        unfocusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percentage = (float) valueAnimator.getAnimatedValue();
                contentView.setScaleX(percentage * (1.1f - 1.0f) + 1.0f);
                contentView.setScaleY(percentage * (1.1f - 1.0f) + 1.0f);
            }
        });

    }

    /**
     * Each animator starts from its fixed first value. Losing focus in the middle of a grow
     * therefore jumps the scale to 1.1 before shrinking. A direction that is already running is
     * left alone rather than restarted.
     */
    private void doScaleAnimation(boolean entering) {
        if (entering) {
            if (unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.cancel();
            }
            if (!focusValueAnimator.isRunning()) {
                focusValueAnimator.start();
            }
        } else {
            if (focusValueAnimator.isRunning()) {
                focusValueAnimator.cancel();
            }
            if (!unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.start();
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after super, so any focus listener (such as the presenter's marquee switch) runs
        // before the scale animation starts.
        doScaleAnimation(gainFocus);
    }


    private void bindImageCardView(Context c, int resourceId) {
        // With this view as root, the inflated children attach directly to the card.
        LayoutInflater.from(getContext())
                .inflate(R.layout.image_card_view_6, this);

        mImageView = (ImageView) findViewById(R.id.main_image);
        FocusBackgroundView tvRoundCornerCardView = (FocusBackgroundView) findViewById(R.id.focus_bg_view);
        tvRoundCornerCardView.setRadiusWork(false);

    }

    public void setTitleText(String text) {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(text);
    }

    public void setSourceText(String text) {
        TextView titleView = (TextView) findViewById(R.id.source_text);
        titleView.setText(text);
    }

    public void setMainImage(String url) {
        ImageUtils.loadImageView(url, mImageView, R.drawable.default_horizontal_img);
    }

    public void setShowDeleteImg(boolean flag) {
        View view = findViewById(R.id.delete_text);
        view.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setRateing(String ratingStr) {
        // A null or empty rating, or the literal "0", clears the rating text instead of showing
        // it.
        if (TextUtils.isEmpty(ratingStr) || ratingStr.equals("0")) {
            ((TextView) findViewById(R.id.tv_rating)).setText("");
        } else {
            ((TextView) findViewById(R.id.tv_rating)).setText(ratingStr);
        }
    }

    public void setProgress(String progress) {
        // Non-empty progress shows the text and gives the content a margin_size15 bottom margin.
        // Empty progress clears the text and sets the margin back to 0. The margin is written
        // straight into the layout params and takes effect on the next layout pass.
        if (!TextUtils.isEmpty(progress)) {
            ((TextView) findViewById(R.id.name)).setText(progress);
            ((MarginLayoutParams) findViewById(R.id.content).getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_size15);
        } else {
            ((TextView) findViewById(R.id.name)).setText("");
            ((MarginLayoutParams) findViewById(R.id.content).getLayoutParams()).bottomMargin = 0;
        }
    }
}
