/*
 * A hand-drawn loading arc that spins without end. An ObjectAnimator drives a fraction from 0 to 1
 * over one round, repeating forever, through a custom Property. Every set invalidates the view,
 * and onDraw turns the fraction into a start angle and a sweep. show and hide pair visibility with
 * starting or cancelling the animator. Detaching cancels the animator and records whether to
 * resume it on the next attach. Stroke width, colour and round duration come from XML attributes,
 * with resource defaults.
 */
package com.lanvezo.widget.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class LoadingCircleView extends View {

    private static final String TAG = LoadingCircleView.class.getSimpleName();
    /**
     * Filled in onSizeChanged, so nothing is drawn at the correct size until the first layout.
     */
    private final RectF fBounds = new RectF();
    private ObjectAnimator mObjectAnimatorSweep;
    private Paint mPaint;
    private float mBorderWidth;
    private int mPerRoundDurationMillis;
    private float mCurrentSweepAnglePer;
    /**
     * Set on detach when the animator was running, and consumed and cleared on the next attach.
     */
    private boolean mRestartOnAttach;

    /**
     * Lets ObjectAnimator drive the fraction without reflection; the setter also forces a redraw.
     */
    private Property<LoadingCircleView, Float> mSweepProperty
            = new Property<LoadingCircleView, Float>(Float.class, "anglePer") {

        @Override
        public Float get(LoadingCircleView object) {
            return object.getCurrentSweepAnglePer();
        }

        @Override
        public void set(LoadingCircleView object, Float value) {
            object.setCurrentSweepAnglePer(value);
        }
    };

    public LoadingCircleView(Context context) {
        super(context);
        initAttrsAndPaint(context, null, 0);
        initAnimations();
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrsAndPaint(context, attrs, 0);
        initAnimations();
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrsAndPaint(context, attrs, defStyleAttr);
        initAnimations();
    }

    private void initAttrsAndPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.LoadingCircleView, defStyleAttr, 0);

        mBorderWidth = typedArray.getDimension(R.styleable.LoadingCircleView_strockWidth,
                getResources().getDimension(R.dimen.loading_border_width));
        int tColor = typedArray.getColor(R.styleable.LoadingCircleView_circleColor,
                getResources().getColor(R.color.loadingColor));
        mPerRoundDurationMillis = typedArray.getInt(R.styleable.LoadingCircleView_roundDuration,
                getResources().getInteger(R.integer.default_rotationdur_milliseconds));
        // Values are copied into fields before recycling, since the TypedArray cannot be read
        // afterwards.
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(tColor);
    }

    private void initAnimations() {
        Log.d("TAG", "[initAnimations] ");

        mObjectAnimatorSweep = ObjectAnimator.ofFloat(this, mSweepProperty, 0f, 1.0f);
        mObjectAnimatorSweep.setInterpolator(new LinearInterpolator());
        mObjectAnimatorSweep.setDuration(mPerRoundDurationMillis);
        mObjectAnimatorSweep.setRepeatMode(ValueAnimator.RESTART);
        // RESTART with INFINITE jumps the fraction from 1 back to 0 each round.
        mObjectAnimatorSweep.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x, sweepAngle;
        final float STARTANGLE = 270;
        // The head angle x moves from 270 back by 450 degrees per unit of fraction, e.g. 0.5 gives
        // 45, and stays at -90 from 0.8 on.
        if(mCurrentSweepAnglePer < 0.8) {
            x = STARTANGLE - 1.25f * mCurrentSweepAnglePer * 360;
        } else {
            x = STARTANGLE - 360f;
        }
        // The tail position y is about 0 at fraction 0.2 and exactly 1 at 1.0, so the tail angle
        // reaches -90 and meets the head.
        float y = 1.04167f * mCurrentSweepAnglePer * mCurrentSweepAnglePer - 0.04167f;
        // Worked values: fraction 0.1 gives a sweep of 45, fraction 0.5 gives |45 - 191.25| =
        // 146.25, and fraction 1.0 gives 0. The two branches agree at 0.2, where both give 90.
        if(mCurrentSweepAnglePer < 0.2) {
            sweepAngle = Math.abs(x - STARTANGLE);
        } else {
            sweepAngle = Math.abs(x - (STARTANGLE - y * 360));
        }

        canvas.drawArc(fBounds,x,sweepAngle,false,mPaint);
    }

    public void show() {
        LogUtils.info(TAG, "[show] " + !isShown(),new Object[0]);

        // isShown is also false when an ancestor is hidden or the view is detached, so show can
        // run in those states too.
        if(!isShown()) {
            setVisibility(VISIBLE);
            mObjectAnimatorSweep.start();
            invalidate();
        }
    }

    public void hide() {
        LogUtils.info(TAG, "[hide] " + isShown(),new Object[0]);

        // Acts if the view is still visible or the animator is still running, so a second hide
        // does nothing.
        if(getVisibility() != GONE || mObjectAnimatorSweep.isStarted()) {
            setVisibility(GONE);
            mObjectAnimatorSweep.cancel();
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mRestartOnAttach && getVisibility() == VISIBLE) {
            mObjectAnimatorSweep.start();
        }
        mRestartOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before cancelling, because after cancel isStarted is false.
        mRestartOnAttach = mObjectAnimatorSweep.isStarted();
        mObjectAnimatorSweep.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the oval by half the stroke plus 0.5 px so the stroke is not cut at the edges,
        // e.g. a 4 px stroke in 100 px gives left 2.5 and right 97.5.
        fBounds.left = mBorderWidth / 2f + 0.5f;
        fBounds.right = w - mBorderWidth / 2f - 0.5f;
        fBounds.top = mBorderWidth / 2f + 0.5f;
        fBounds.bottom = h - mBorderWidth / 2f - 0.5f;
    }

    public float getCurrentSweepAnglePer() {
        return mCurrentSweepAnglePer;
    }

    public void setCurrentSweepAnglePer(float currentSweepAnglePer) {
        this.mCurrentSweepAnglePer = currentSweepAnglePer;
        invalidate();
    }

}
