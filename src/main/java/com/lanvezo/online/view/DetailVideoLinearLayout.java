/*
 * Lays its children out horizontally and slides its content when focus crosses into or out of the
 * last child. When the last child gains focus, the content scrolls until that child's left edge
 * sits at the view's left. When focus returns to any earlier child, it scrolls back to 0. A
 * Scroller animates each move through computeScroll, and the listener hears onScrollBegin when a
 * move starts and onScrollEnd once it finishes. onScrollEnd receives the focused view inside the
 * last child, or null.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class DetailVideoLinearLayout extends LinearLayout {
	private boolean mIsScrolling = false;
	/**
	 * When false, requestChildFocus does nothing, not even the super call.
	 */
	private boolean scrollswitch = true;

	public void setScrollswitch(boolean scrollswitch) {
		this.scrollswitch = scrollswitch;
	}
	
	/**
	 * Records which side is showing, so moving focus inside the same region does not restart the
	 * scroll.
	 */
	private boolean mIsFocusOnRecommend = false;
	
	public boolean isFocusOnRecommend() {
    	return mIsFocusOnRecommend;
    }

	private final Scroller mScroller;
	private OnScrollListener onScrollListener;
	private View mFocusView = null;

	public DetailVideoLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailVideoLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	/**
	 * The listener is called without a null check, so it has to be set before focus first crosses
	 * regions.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		if(scrollswitch){			
			if (child != null) {
				if (child == getChildAt(getChildCount() - 1)) {
					if (!mIsFocusOnRecommend) {
						mScroller.startScroll(getScrollX(), getScrollY(), child.getLeft() - getScrollX(), 0);
						onScrollListener.onScrollBegin();
						mIsScrolling = true;
						mIsFocusOnRecommend = true;
					}
					mFocusView = focused;
				} else {
					if (mIsFocusOnRecommend) {
						mScroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), 0);
						onScrollListener.onScrollBegin();
						mIsScrolling = true;
                        mIsFocusOnRecommend = false;
					}
					mFocusView = null;
				}
			}
			super.requestChildFocus(child, focused);
		}
	}

	/**
	 * Runs on each draw. invalidate() keeps frames coming while the Scroller runs, and
	 * mIsScrolling makes onScrollEnd fire once after the animation stops.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setScrollX(mScroller.getCurrX());
			invalidate();
		} else if (mIsScrolling) {
			mIsScrolling = false;
			onScrollListener.onScrollEnd(mFocusView);
		}
	}

	public interface OnScrollListener {

		public void onScrollBegin();

		public void onScrollEnd(View mView);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
}
