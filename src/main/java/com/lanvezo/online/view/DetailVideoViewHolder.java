/*
 * Holds one item view of the detail list with its view type. updateView binds the bean and
 * refreshes the view only when the view implements BaseViewItem and the bean is non-null;
 * otherwise it does nothing.
 */
package com.lanvezo.online.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.BaseViewItem;

public class DetailVideoViewHolder extends RecyclerView.ViewHolder
{
	private View mView = null;
	private int viewType;
	public DetailVideoViewHolder(View itemView, int viewType)
	{
		super(itemView);
		mView = itemView;
		this.viewType = viewType;
	}
	
	public void updateView(BaseViewBean bean)
	{
		if(mView instanceof BaseViewItem && bean != null)
		{
			((BaseViewItem) mView).bindDataToView(bean);
			((BaseViewItem) mView).updateView();
		}
	}
}
