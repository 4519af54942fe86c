/*
 * Builds row headers as LineTextView instances in code, with side padding and a height taken from
 * dimension resources. Each header starts hidden with GONE, so it takes no space. On bind it is
 * shown with the header item's name only when the row has a header item; a null item or a row
 * without one keeps it GONE. Unbinding clears the text but leaves visibility to the next bind.
 */
package com.lanvezo.ott.uniform.hisfav.header;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.uniform.hisfav.views.LineTextView;
import com.lanvezo.ott.utils.LogUtils;

public class MyHeaderPresenter extends RowHeaderPresenter {
	public static class ViewHolder extends RowHeaderPresenter.ViewHolder {
		LineTextView mView;

		public ViewHolder(View view) {
			super(view);
			// The view must be a LineTextView or the cast throws.
			mView = (LineTextView) view;
		}
	}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
			LineTextView lineTextView = new LineTextView(viewGroup.getContext());
			int padding = lineTextView.getResources().getDimensionPixelOffset(2131362097);
			lineTextView.setPadding(padding, 0, padding, 0);
			lineTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
					, viewGroup.getResources().getDimensionPixelSize(2131361908)));
			lineTextView.setVisibility(View.GONE);
			ViewHolder viewHolder = new ViewHolder(lineTextView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
			HeaderItem headerItem;
			if (item == null) {
				headerItem = null;
			} else {
				// A non-null item must be a Row, or the cast throws.
				headerItem = ((Row)item).getHeaderItem();
			}
			LogUtils.debug("cdd", "-------item=" +headerItem, new Object[0] );
			ViewHolder vh = (ViewHolder) viewHolder;
			if (headerItem != null) {
				vh.view.setVisibility(View.VISIBLE);
				((LineTextView)vh.view).setText(headerItem.getName());
			} else {
				vh.view.setVisibility(View.GONE);
			}

		}

		@Override
		public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
			ViewHolder vh = (ViewHolder) viewHolder;
			if (vh.view instanceof LineTextView) {
				((LineTextView)vh.view).setText("");
			}
		}


}
