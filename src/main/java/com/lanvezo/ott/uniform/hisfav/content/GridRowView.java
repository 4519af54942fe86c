/*
 * A LinearLayout that inflates a fixed layout into itself and exposes the VerticalGridView found
 * in it, for callers to attach adapters and presenters.
 */
package com.lanvezo.ott.uniform.hisfav.content;

import android.content.Context;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class GridRowView extends LinearLayout {
	private VerticalGridView mGridView;
	public GridRowView(Context context) {
		this(context, null);
	}

	public GridRowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(2130968718, this);
		mGridView = (VerticalGridView) findViewById(2131821244);
		// The grid's own size may change with its contents, so RecyclerView does not assume a
		// fixed size.
		mGridView.setHasFixedSize(false);
		// The layout itself takes focus only when no descendant wants it.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	public VerticalGridView getGridView(){
		return mGridView;
	}
}
