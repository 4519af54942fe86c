/*
 * Poster tile that inflates a layout holding a base background image, a front image and a banner
 * text, and animates the front image while the tile is selected. Focus changes call setSelected
 * when mIsActorAnime is true. Selection starts an AnimatorSet that is built on first use from
 * mAniValues through getAnimators and the animator models, and deselection reverses that set.
 * initAniValues must run before the set is built, which init ensures by calling it first. The
 * poster and title setters look their views up again when the fields are null, and a null poster
 * is replaced by a placeholder chosen from the tile's span.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.ui.animation.AniValues;
import com.lanvezo.ott.ui.view.AnimatorModel;
import com.lanvezo.ott.ui.view.ScaleAnimatorModel;
import com.lanvezo.ott.ui.view.TranslateAnimatorModel;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActorAnimePosterView extends RelativeLayout {

    /**
     * Animation parameters; initAniValues fills only the translate section, so scale stays null
     * and getAnimators takes its translate branch.
     */
    private AniValues mAniValues;
    /**
     * Built by the first startAnimation call; while it is still null, reverseAnimation has nothing
     * to reverse and returns quietly.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Gate for onFocusChanged: when false, focus changes no longer call setSelected, so the tile
     * stops animating on focus.
     */
    private boolean mIsActorAnime=true;


    private int mWidth;
    private int mHeight;
    /**
     * Tile span in grid cells; getDefaultDrawable picks its placeholder from this pair, and with
     * the 1 by 1 default it takes the first branch.
     */
    private int mSpanX = 1;
    private int mSpanY = 1;

    private int mPositionX;
    private int mPositionY;
    protected ImageView mBaseImageView;
    protected ImageView mFrontView;
    public TextView mBannerTextView;
    protected int mPositionType;

    private int base_res_id;

    public ActorAnimePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be assigned before init, since init inflates whatever layout this holds; each
        // constructor repeats the same two steps.
        base_res_id = R.layout.actoranime_poster_view;
        init(context);
    }

    public ActorAnimePosterView(Context context) {
        super(context);
        base_res_id = R.layout.actoranime_poster_view;
        init(context);
    }

    public ActorAnimePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base_res_id = R.layout.actoranime_poster_view;
        init(context);
    }

    /**
     * The layout is inflated with this view as root and attached, so inflate returns this and the
     * lookups search the inflated children. A missing id leaves the field null, which setPoster
     * and setTitle tolerate by looking again.
     */
    protected void init(Context context) {
        initAniValues();
        setClipChildren(true);
        View view = LayoutInflater.from(context).inflate(base_res_id, this);
        mBannerTextView = (TextView) view.findViewById(R.id.recommend_textview);
        mFrontView = (ImageView) view.findViewById(R.id.front_ground_imageview);
        mBaseImageView = (ImageView) view.findViewById(R.id.base_background_imageview);

    }

    /**
     * The translate lasts 300 ms with no delay and shifts 0 on x and -20 on y. Its interpolator
     * code 1 becomes an AccelerateInterpolator in getInterpolator.
     */
    private void initAniValues() {
        mAniValues = new AniValues();
        mAniValues.translate = new AniValues.Translate();
        mAniValues.translate.duration = 300;
        mAniValues.translate.startDelay = 0;
        mAniValues.translate.interpolator = 1;
        mAniValues.translate.x_delta = 0;
        mAniValues.translate.y_delta = -20;

    }

    /**
     * Any call changes the animation, not only focus: true plays the set forward from the start,
     * and false reverses it.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            startAnimation();
        }else{
            reverseAnimation();
        }
    }


    /**
     * Each child is added with its own play call and no ordering, so all children start together;
     * a null mAniValues leaves the set empty.
     */
    private void bindAnimations() {
        mAnimatorSet = new AnimatorSet();

        if (mAniValues != null) {
            List<ValueAnimator> animators = getAnimators(mAniValues, mFrontView);
            for (ValueAnimator animator : animators) {
                mAnimatorSet.play(animator);
            }
        }
    }
    /**
     * A repeat selection first cancels whatever the set is doing, including a reverse in progress,
     * before starting again.
     */
    private void startAnimation(){
        if(mAnimatorSet==null){
            bindAnimations();
        }else{
            mAnimatorSet.cancel();
        }
        // Durations are reset to 300 ms because reverseAnimation shortens them to 200; this also
        // overrides the duration taken from mAniValues. The cast holds because getAnimators yields
        // only ValueAnimator instances.
        for (Animator animator : mAnimatorSet.getChildAnimations()) {
            ((ValueAnimator) animator).setDuration(300);
        }
        mAnimatorSet.start();
    }
    /**
     * The set is cancelled and then each child is reversed on its own over 200 ms, so the return
     * trip is shorter than the 300 ms forward move.
     */
    private void reverseAnimation(){
        LogUtils.showLog("ActorAnimePosterView","reverseAnimation");
        if(mAnimatorSet!=null){
            mAnimatorSet.cancel();
            for (Animator animator : mAnimatorSet.getChildAnimations()) {
                ValueAnimator valueAnimator =((ValueAnimator) animator);
                valueAnimator.setDuration(200);
                valueAnimator.reverse();
            }
        }
    }



    /**
     * Codes 0 to 3 and 5 map to the interpolators below; any other code, 4 included, keeps
     * AnimatorModel.DEFAULT_INTERPOLATOR. For example, the translate code 1 set in initAniValues
     * yields an AccelerateInterpolator.
     */
    private Interpolator getInterpolator(int type) {
        Interpolator result = AnimatorModel.DEFAULT_INTERPOLATOR;
        switch (type) {
            case 0:
                result = new AccelerateDecelerateInterpolator();
                break;
            case 1:
                result = new AccelerateInterpolator();
                break;
            case 2:
                result = new DecelerateInterpolator();
                break;
            case 3:
                result = new LinearInterpolator();
                break;
            case 5:
                result = new BounceInterpolator();
                break;
        }
        return result;
    }

    /**
     * A scale section wins over a translate section, and if both are null the list stays empty.
     * Each branch replaces the list with what the model's toAnimators returns, all aimed at
     * focusView.
     */
    private List<ValueAnimator> getAnimators(AniValues ani, View focusView) {
        List<ValueAnimator> animators = new ArrayList<>();
        if (ani.scale != null) {
            ScaleAnimatorModel scaleAnimatorModel = new ScaleAnimatorModel(focusView);
            scaleAnimatorModel.setInterpolator(getInterpolator(ani.scale.interpolator));
            scaleAnimatorModel.setDuration(ani.scale.duration);
            scaleAnimatorModel.setStartDelay(ani.scale.startDelay);
            scaleAnimatorModel.setPivotX(ani.scale.pivotX);
            scaleAnimatorModel.setPivotY(ani.scale.pivotY);
            scaleAnimatorModel.setScale(ani.scale.scale_size);
            animators = scaleAnimatorModel.toAnimators();
        } else if (ani.translate != null) {
            TranslateAnimatorModel translateAnimatorModel = new TranslateAnimatorModel(focusView);
            translateAnimatorModel.setInterpolator(getInterpolator(ani.translate.interpolator));
            translateAnimatorModel.setDuration(ani.translate.duration);
            translateAnimatorModel.setStartDelay(ani.translate.startDelay);
            translateAnimatorModel.setXDelta(ani.translate.x_delta);
            translateAnimatorModel.setYDelta(ani.translate.y_delta);
            animators = translateAnimatorModel.toAnimators();
        }
        return animators;
    }


    /**
     * Gaining focus selects the tile and losing it deselects, but only while mIsActorAnime is
     * true; otherwise selection is left as it was.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if(mIsActorAnime){
                setSelected(true);
            }
        } else {
            if(mIsActorAnime){
                setSelected(false);
            }
        }
    }

    /**
     * Affects only later focus changes; an animation already running keeps going.
     */
    public void setIsActorAnime(boolean isActorAnime) {
        this.mIsActorAnime = isActorAnime;
    }

    /**
     * A null poster falls back to getDefaultDrawable(), the placeholder for the tile's span.
     */
    public void setPoster(Drawable poster) {

        if (poster == null) {
            // getDefaultDrawable can itself return null for spans it does not list, and then the
            // image view is cleared.
            poster = getDefaultDrawable();
        }
        // If the layout lacks this id, the poster is dropped without error.
        if(mBaseImageView==null){
            mBaseImageView = (ImageView) findViewById(R.id.base_background_imageview);
        }
        if (mBaseImageView != null) {

            mBaseImageView.setImageDrawable(poster);
        }

    }

    /**
     * The four listed span pairs, 1x1, 2x1, 2x2 and 2x3, all resolve to the same small
     * placeholder; any other pair, such as 3 by 1, gives null.
     */
    public Drawable getDefaultDrawable() {
        return (mSpanX == 1 && mSpanY == 1) ? getResources().getDrawable(R.drawable.default_picture_small)
                :(mSpanX == 2 && mSpanY == 1) ? getResources().getDrawable(R.drawable.default_picture_small)
                :(mSpanX == 2 && mSpanY == 2) ? getResources().getDrawable(R.drawable.default_picture_small)
                :(mSpanX == 2 && mSpanY == 3) ? getResources().getDrawable(R.drawable.default_picture_small)
                : null;
     }

    public void setTitle(CharSequence title) {
        if (mBannerTextView == null) {
            mBannerTextView = (TextView) findViewById(R.id.recommend_textview);
        }
        if (mBannerTextView != null) {
            mBannerTextView.setText(title);
        }
    }

    /**
     * Returns null when the banner view was never found.
     */
    public CharSequence getTitle() {
        CharSequence title = null;
        if (mBannerTextView != null) {
            title = mBannerTextView.getText();
        }
        return title;
    }

    /**
     * Subtitles are ignored here: this does nothing, and getSubTitle returns null.
     */
    public void setSubTitle(CharSequence subTitle) {
    }

    public CharSequence getSubTitle() {
        return null;
    }

    public int getDefaultWidth() {
        return mWidth;
    }

    public int getDefaultHeight() {
        return mHeight;
    }

    public int getSpanX() {
        return mSpanX;
    }

    public int getSpanY() {
        return mSpanY;
    }

    /**
     * Positions and the position type are only stored and returned; nothing else in this class
     * reads them.
     */
    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    public void setPositionX(int x) {
        mPositionX = x;
    }

    public void setPositionY(int y) {
        mPositionY = y;
    }

    public int getPositionType() {
        return mPositionType;
    }

    public void setPositionType(int type) {
        mPositionType = type;
    }
}
