/*
 * Extends HorizontalScrollView so a listener can follow the scroll offset and direction and the
 * start and end of each touch. While callbacks are set, onScrollChanged records the offset and
 * direction, onInterceptTouchEvent marks the start of a drag, and onTouchEvent reports release.
 * When a drag pushes past the left edge, it asks the parent, or the group set with
 * setTouchInterceptionViewGroup, whether to take over, and if so replays the gesture to it as a
 * new ACTION_DOWN. The tracked offsets survive state save and restore through SavedState.
 */
package com.lanvezo.ott.ui.view.scrollview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class HorizontalObservableScrollView extends HorizontalScrollView {

    protected HorizontalObservableScrollViewCallbacks mCallbacks;
    /**
     * Stays null until a scroll first changes the offset, and a release before that reports null.
     */
    protected ScrollState mScrollState;
    /**
     * True from ACTION_DOWN until the first scroll report after it.
     */
    protected boolean mFirstScroll;
    protected boolean mDragging;
    /**
     * Set once the parent has taken over the gesture; stays set until ACTION_UP or ACTION_CANCEL,
     * so later edge moves are not offered to the parent again.
     */
    protected boolean mIntercepted;
    protected MotionEvent mPrevMoveEvent;
    protected ViewGroup mTouchInterceptionViewGroup;

    protected int mPrevScrollX;
    protected int mScrollX;

    public HorizontalObservableScrollView(Context context) {
        super(context);
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState of this class; any other Parcelable
        // fails the cast.
        SavedState ss = (SavedState) state;
        mPrevScrollX = ss.prevScrollX;
        mScrollX = ss.scrollX;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.prevScrollX = mPrevScrollX;
        ss.scrollX = mScrollX;
        return ss;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offset and direction are tracked only while callbacks are set, so getCurrentScrollX
        // stays stale without a listener.
        if (mCallbacks != null) {
            mScrollX = l;
            mCallbacks.onScrollChanged(l, mFirstScroll, mDragging);
            if (mFirstScroll) {
                mFirstScroll = false;
            }
            // A growing offset is recorded as LEFT and a shrinking one as RIGHT; an unchanged
            // offset keeps the previous state.
            if (mPrevScrollX < l) {
                mScrollState = ScrollState.LEFT;
            } else if (l < mPrevScrollX) {
                mScrollState = ScrollState.RIGHT;
            }
            mPrevScrollX = l;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                // ACTION_DOWN is caught here because intercept sees it before any child does.
                case MotionEvent.ACTION_DOWN:
                    mDragging = true;
                    mFirstScroll = true;
                    mCallbacks.onDownMotionEvent();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIntercepted = false;
                    mDragging = false;
                    mPrevMoveEvent = null;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // On the first move there is no earlier event, so diffX comes out 0.
                    if (mPrevMoveEvent == null) {
                        mPrevMoveEvent = ev;
                    }
                    float diffX = ev.getX() - mPrevMoveEvent.getX();
                    // A copy is kept because the framework may reuse ev after this call returns.
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                    // Edge test: at scrollX 0, a finger moving right by 12 gives diffX 12 and 0-12
                    // <= 0, so the view cannot scroll further left.
                    if (getCurrentScrollX() - diffX <= 0) {
                        // Can't scroll anymore.
                        if (!mIntercepted) {
                            ViewGroup parent;
                            if (mTouchInterceptionViewGroup == null) {
                                parent = (ViewGroup) getParent();
                            } else {
                                parent = mTouchInterceptionViewGroup;
                            }
                            float offsetX = 0;
                            float offsetY = 0;
                            // Adds each view's position minus its scroll on the way up to the
                            // parent, turning this view's touch coordinates into the parent's.
                            for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
                                offsetX += v.getLeft() - v.getScrollX();
                                offsetY += v.getTop() - v.getScrollY();
                            }
                            final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                            event.offsetLocation(offsetX, offsetY);
                            if (parent.onInterceptTouchEvent(event)) {
                                mIntercepted = true;

                                // If the parent wants to intercept ACTION_MOVE events,
                                // we pass ACTION_DOWN event to the parent
                                // as if these touch events just have began now.
                                event.setAction(MotionEvent.ACTION_DOWN);

                                // Return this onTouchEvent() first and set ACTION_DOWN event for parent to the queue, to keep events sequence.
                                final ViewGroup group = parent;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        group.dispatchTouchEvent(event);
                                    }
                                });
                                // Returning false here makes the queued ACTION_DOWN reach the
                                // parent only after this event has finished.
                                return false;
                            }

                            return super.onTouchEvent(ev);
                        }
                        // Already dispatched ACTION_DOWN event to parents, so stop here.
                        return false;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollViewCallbacks(HorizontalObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * タッチイベントの横取りを問い合わせるビューグループをセットする。<br/>
     * 未設定の場合は親ビューが使われる。
     *
     * @param viewGroup タッチイベントを横取りさせるビューグループ
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    /**
     * Returns the offset tracked in onScrollChanged, not the view's live scroll position.
     */
    public int getCurrentScrollX() { return mScrollX; }

    /**
     * writeToParcel and the Parcel constructor must handle prevScrollX and scrollX in the same
     * order.
     */
    static class SavedState extends BaseSavedState {
        int prevScrollX;
        int scrollX;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            prevScrollX = in.readInt();
            scrollX = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(prevScrollX);
            out.writeInt(scrollX);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
