/*
 * Draws a two-layer horizontal slide: layer 0 moves out to the left while layer 1 moves in from
 * the right over a set duration. startSlide arms a small state machine of starting, running and
 * finished states. Each draw call works out the progress from elapsed uptime and calls
 * invalidateSelf again until the slide completes. Both layers are scaled from their intrinsic
 * sizes to fill the canvas.
 */
package com.lanvezo.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

public class SlideDrawable extends LayerDrawable {

    /**
     * Starts as finished, so nothing is drawn until startSlide is called; once running, the state
     * never goes back to finished, so later draws repeat the last frame.
     */
    private int mTransitionState = STATE_FINISHED;
    /**
     * Slide length in milliseconds, set by startSlide and used as the divisor for elapsed time in
     * draw.
     */
    private long mDuration;
    private long mStartTimeMillis;

    private static final int STATE_STARTING = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISHED = 2;

    public SlideDrawable(Drawable[] layers) {
        super(layers);
    }


    /**
     * Only arms the slide; the start time is taken on the next draw, so the clock begins when the
     * first frame is actually drawn.
     */
    public void startSlide(long duration) {
        mDuration = duration;
        mTransitionState = STATE_STARTING;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // With a single layer nothing is drawn at all.
        if (getNumberOfLayers() > 1) {
            boolean done = false;
            float progress = 0.0f;

            switch (mTransitionState) {
                case STATE_STARTING:
                    // The first frame records the start time and draws at progress 0, showing only
                    // layer 0.
                    mStartTimeMillis = SystemClock.uptimeMillis();
                    done = false;
                    mTransitionState = STATE_RUNNING;

                    progress = 0.0f;
                    break;

                case STATE_RUNNING:
                    final long now = SystemClock.uptimeMillis();
                    // Progress runs from 0 down to -1: with duration 600 and 300 ms elapsed,
                    // normalized is 0.5 and progress is -0.5; clamping keeps late frames at -1.
                    float normalized = (float) (now - mStartTimeMillis) / mDuration;
                    done = normalized >= 1.0f;
                    progress = -Math.min(normalized, 1.0f);
                    break;

                case STATE_FINISHED:
                    return;
            }

            float scaleWidth = canvas.getWidth();
            float scaleHeight = canvas.getHeight();

            canvas.save();
            Drawable to = getDrawable(1);
            final float toWidth = to.getIntrinsicWidth();
            final float toHeight = to.getIntrinsicHeight();
            // Maps layer 1's intrinsic size onto the whole canvas, and the clip keeps a window
            // exactly one layer wide.
            canvas.scale(scaleWidth / toWidth, scaleHeight / toHeight);
            canvas.clipRect(0, 0, toWidth, toHeight);
            Rect toBound = new Rect();
            // With progress -0.5 and width 200 the bounds are 100..300, so the incoming layer's
            // left half fills the right half of the window.
            toBound.left = (int) (toWidth * (1.0f + progress));
            toBound.top = 0;
            toBound.right = (int) (toWidth * (2.0f + progress));
            toBound.bottom = (int) toHeight;
            to.setBounds(toBound);
            to.draw(canvas);

            Drawable from = getDrawable(0);
            final float fromWidth = from.getIntrinsicWidth();
            final float fromHeight = from.getIntrinsicHeight();
            // This scale stacks on the first, so the total maps layer 0's intrinsic size onto the
            // canvas even when the two layers differ in size.
            canvas.scale(toWidth / fromWidth, toHeight / fromHeight);
            canvas.clipRect(0, 0, fromWidth, fromHeight);
            Rect fromBound = new Rect();
            // With progress -0.5 and width 200 the bounds are -100..100, so the outgoing layer's
            // right half fills the left half of the window.
            fromBound.left = (int) (fromWidth * progress);
            fromBound.top = 0;
            fromBound.right = (int) (fromWidth * (1.0f + progress));
            fromBound.bottom = (int) fromHeight;
            from.setBounds(fromBound);
            from.draw(canvas);
            // Undoes both scales and both clips in one step.
            canvas.restore();
            // Requests frames until normalized reaches 1; the last frame drawn sits at progress -1
            // with only layer 1 showing.
            if (!done) {
                invalidateSelf();
            }
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

}
