/*
 * Shows text in a view, or hides the view when the text is null or whitespace only; a null view is
 * ignored.
 */
package com.lanvezo.online.utils;

import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class TextBindingAdapter {

	public static void setTextOrInvisible(TextView textView, String text) {
		LogUtils.debug("TextBindingAdapter", "==> setTextOrInvisible. textView = " + textView + ",text = " + text);
		if (textView != null) {
			if (text == null || text.trim().length() == 0) {
				// INVISIBLE keeps the view's layout space, whereas setTextOrGone removes it. The
				// previous text is not cleared.
				textView.setVisibility(View.INVISIBLE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}

	public static void setTextOrGone(TextView textView, String text) {
		LogUtils.debug("TextBindingAdapter", "==> setTextOrGone. textView = " + textView + ",text = " + text);
		if (textView != null) {
			if (text == null || text.trim().length() == 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}
}
