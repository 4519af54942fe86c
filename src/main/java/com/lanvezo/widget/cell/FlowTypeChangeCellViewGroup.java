/*
 * A focus-animated variant of TypeChangeCellViewGroup that inflates its own layout with a back
 * poster image behind a content holder. On focus, one animator enlarges and shifts the back poster
 * up and left and slightly scales the content holder. On unfocus, a second animator runs the same
 * formulas back to identity. The second poster URL of a double-poster call is routed into the back
 * poster, and the back poster's corner radius and emptying follow the base class. Each focus
 * change invalidates the view, so onDraw passes the current focus state to the content holder.
 */
package com.lanvezo.widget.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.lanvezo.ott.ui.view.FocusRelativeLayout;
import com.lanvezo.widget.R;
import com.lanvezo.widget.RoundImageView;

public class FlowTypeChangeCellViewGroup extends TypeChangeCellViewGroup {



    private RoundImageView backPosterImage; //普通状态的背景图，在原海报基础上放大和偏移。
    private FocusRelativeLayout contentHolderView;

    public FlowTypeChangeCellViewGroup(Context context) {
        super(context);

    }

    @Override
    protected void infalteRootView() {
        inflate(getContext(), R.layout.layout_flow_typechange_cell, this);
    }


    @Override
    protected void initView() {
        super.initView();
        // Clipping is switched off here and on the holder because the back poster grows to 1.25x
        // and the holder to about 1.1x; with clipping on, the enlarged parts would be cut at the
        // cell bounds.
        setClipChildren(false);
        setClipToPadding(false);
        backPosterImage = findViewById(R.id.posterBackUpImage);
        contentHolderView = findViewById(R.id.content_view);

        contentHolderView.setClipToPadding(false);
        contentHolderView.setClipChildren(false);
    }

    @Override
    protected void initScaleListener() {
        // Runs from 0 to 1 over 300 ms. The overshoot interpolator briefly pushes the value past
        // 1, so the scale and shift slightly exceed their end values before settling.
        focusValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        focusValueAnimator.setDuration(300);
        focusValueAnimator.setInterpolator(new OvershootInterpolator());
        focusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float symbol = (float) valueAnimator.getAnimatedValue();
                //backPoster
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                // The shift is about 0.075 of the measured size at full focus. For a 400 x 240
                // cell this is -30 px on X and -18 px on Y, which keeps the 1.25x image growing
                // mostly toward the top-left.
                backPosterImage.setTranslationX(symbol * -0.14999998f * width / 2);
                backPosterImage.setTranslationY(symbol * -0.14999998f * height / 2);


                // At symbol 1 the back poster reaches 1.25x; at 0 it is back to 1.0.
                backPosterImage.setScaleX(1.0f + 0.25f * symbol);
                backPosterImage.setScaleY(1.0f + 0.25f * symbol);

                // 设置底板的缩放
                contentHolderView.setScaleX(1.0f + 0.100000024f * symbol);
                contentHolderView.setScaleY(1.0f + 0.100000024f * symbol);

            }
        });

        // Uses the same formulas as the focus animator but runs linearly from 1 to 0. It therefore
        // ends exactly at no shift and scale 1.0 for both views, with no overshoot.
        unfocusValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        unfocusValueAnimator.setDuration(300);
        unfocusValueAnimator.setInterpolator(new LinearInterpolator());
        unfocusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float symbol = (float) valueAnimator.getAnimatedValue();
                //backPoster
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                backPosterImage.setTranslationX(symbol * -0.14999998f * width / 2);
                backPosterImage.setTranslationY(symbol * -0.14999998f * height / 2);


                backPosterImage.setScaleX(1.0f + 0.25f * symbol);
                backPosterImage.setScaleY(1.0f + 0.25f * symbol);

                // 设置底板的缩放
                contentHolderView.setScaleX(1.0f + 0.100000024f * symbol);
                contentHolderView.setScaleY(1.0f + 0.100000024f * symbol);
            }
        });
    }


    @Override
    protected void setDoublePosterImageFinal(String posterUrl, String bakPosterUrl, ImageView posterImage, ImageView posterImageBg) {
        // The posterImageBg argument is ignored: the base implementation always receives this
        // cell's back poster as the second target.
        super.setDoublePosterImageFinal(posterUrl,bakPosterUrl,posterImage,backPosterImage);
    }

    @Override
    protected void setAllImageViewRound(boolean isRoundConner) {
        super.setAllImageViewRound(isRoundConner);
        float mRoundRadius;
        // The radius comes from the floor dimension when round corners are requested, otherwise
        // from the simple dimension. Only the back poster is set here; the rest is handled by the
        // base call.
        if (isRoundConner) {
            mRoundRadius = (getResources().getDimensionPixelSize(R.dimen.floor_round_radius));
        } else {
            // 普通圆角
            mRoundRadius = (getResources().getDimensionPixelSize(R.dimen.simple_round_radius));
        }
        backPosterImage.setRadius(mRoundRadius);
    }

    @Override
    protected void emptyData() {
        // The back poster is cleared before the base class empties its own views, so a reused cell
        // does not keep the previous item's back image.
        backPosterImage.setImageDrawable(null);
        super.emptyData();
    }


    public View getFloatView() {
        return backPosterImage;
    }

    public View getNormalView() {
        return contentHolderView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pushes the current focus state into the holder on each draw. It relies on onFocusChanged
        // invalidating the view so the flag is refreshed.
        if (contentHolderView instanceof  FocusRelativeLayout) {
            contentHolderView.setIsFocusDraw(hasFocus());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

}
