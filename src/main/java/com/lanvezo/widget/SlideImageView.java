/*
 * Cycles through a list of drawables in an image view, sliding from each picture to the next.
 * setDrawableList resets the position and calls setDrawable. setDrawable wraps the current and
 * following entries in a SlideDrawable, advances the index and schedules a handler message 3600 ms
 * later. The handler calls setDrawable again through a listener, so the cycle repeats until
 * releaseSlideDrawables removes pending messages and the list. The overridden setImageDrawable
 * keeps currentDrawable in step with what is shown.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.List;

public class SlideImageView extends RoundImageView {
    private List<Drawable> drawableList;
    private int index = 0;
    private Drawable currentDrawable;
    /**
     * Held in a field so the handler's weak reference stays reachable as long as this view is.
     */
    private final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onNext() {
            setDrawable();
        }
    };
    private final SlideHandler mSlideHandler = new SlideHandler(indexChangeListener);


    public SlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDrawableList(List<Drawable> drawableList) {
        this.drawableList = drawableList;
        this.index = 0;
        setDrawable();
    }

    private void setDrawable() {
        if (drawableList == null || drawableList.isEmpty()) {
            return;
        }
        int drawableSize = drawableList.size();
        // Indices wrap with modulo: with 3 drawables and index 2, current is entry 2 and next is
        // entry 0; with one drawable both are the same entry.
        Drawable currentDrawable = drawableList.get(index % drawableSize);
        Drawable nextDrawable = drawableList.get((index + 1) % drawableSize);
        setCurrentDrawable(currentDrawable,nextDrawable);
        index++;
        // Removing any pending message first keeps a single timer, so repeated calls do not stack
        // ticks.
        mSlideHandler.removeMessages(0);
        // 3600 ms between slides, each of which animates for 600 ms.
        mSlideHandler.sendEmptyMessageDelayed(0, 3600);
    }

    public void setNextDrawable(Drawable nextDrawable) {
        // With nothing shown yet the drawable is set without animation; otherwise it slides in
        // from the one shown.
        if (currentDrawable == null) {
            setImageDrawable(nextDrawable);
            currentDrawable = nextDrawable;
        } else {
            setCurrentDrawable(currentDrawable, nextDrawable);
            // Replaces the SlideDrawable that setImageDrawable just recorded, so the next call
            // slides from this plain drawable rather than from the wrapper.
            currentDrawable = nextDrawable;
        }
    }

    public void setCurrentDrawable(Drawable currentDrawable, Drawable nextDrawable) {
        SlideDrawable slideDrawable = new SlideDrawable(new Drawable[]{
                currentDrawable,
                nextDrawable
        });
        setImageDrawable(slideDrawable);
        // Started after setImageDrawable so the view is the drawable's callback when it
        // invalidates itself.
        slideDrawable.startSlide(600);
    }

    public void releaseSlideDrawables() {
        if (mSlideHandler != null) {
            mSlideHandler.removeMessages(0);
        }
        if (drawableList != null) {
            // Clears the caller's list itself, not only this reference to it.
            drawableList.clear();
            drawableList = null;
        }
        setImageDrawable(null);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        currentDrawable = drawable;
    }

    private static class SlideHandler extends Handler {
        WeakReference<IndexChangeListener> indexChangeListenerWeakReference;

        SlideHandler(IndexChangeListener indexChangeListener) {
            indexChangeListenerWeakReference = new WeakReference<>(indexChangeListener);
        }

        /**
         * Overriding dispatchMessage rather than handleMessage means every message, whatever its
         * what value, triggers the next slide.
         */
        @Override
        public void dispatchMessage(Message msg) {
            IndexChangeListener indexChangeListener = indexChangeListenerWeakReference.get();
            if (indexChangeListener != null) {
                indexChangeListener.onNext();
            }
        }
    }

    public interface IndexChangeListener {
        void onNext();
    }
}
