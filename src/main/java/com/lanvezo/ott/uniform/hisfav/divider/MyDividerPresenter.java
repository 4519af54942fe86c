/*
 * Inflates the layout given to the constructor for each item, without attaching it to the parent.
 * Only when the item is an EmptyRow and the inflated root is a TextView is the title shown;
 * otherwise the view is left as inflated.
 */
package com.lanvezo.ott.uniform.hisfav.divider;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyDividerPresenter extends Presenter {

	private int mLayoutResourceId;

	public MyDividerPresenter(int layoutId) {
		mLayoutResourceId = layoutId;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutResourceId,
				parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item) {
		if (item instanceof EmptyRow && viewHolder.view instanceof TextView) {
			((TextView)viewHolder.view).setText(((EmptyRow)item).getTitle());
		}
	}

	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {
		// Clearing the text keeps a recycled view from showing the previous row's title.
		if (viewHolder.view instanceof TextView) {
			((TextView)viewHolder.view).setText(null);
		}
	}

}
