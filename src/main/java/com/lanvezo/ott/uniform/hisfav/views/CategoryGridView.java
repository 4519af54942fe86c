/*
 * A HorizontalGridView that calls an optional FocusInterceptListener on every focus search. The
 * listener's returned view is not used: the result always comes from HorizontalGridView's own
 * search.
 */
package com.lanvezo.ott.uniform.hisfav.views;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.uniform.hisfav.listeners.FocusInterceptListener;

public class CategoryGridView extends HorizontalGridView {

	private FocusInterceptListener mFocusInterceptLister;

	public void setFocusInterceptSearchListner(FocusInterceptListener listner) {
		this.mFocusInterceptLister = listner;
	}

	public CategoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With no listener set, this behaves exactly like the superclass.
	 */
	@Override
	public View focusSearch(View focused, int direction) {
		if (mFocusInterceptLister != null) {
			mFocusInterceptLister.onInterceptFocusSearch(getLayoutManager(), focused,direction);
		}
		return super.focusSearch(focused, direction);
	}
}
