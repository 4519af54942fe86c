package com.lanvezo.ott.uniform.hisfav.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 拦截该行的下一个view
 */
public interface FocusInterceptListener {
	/**
	 * focused 需要拦截的View
	 * 返回需要替换上去的View, 如果不需要替换上去的View就返回‘null’
	 */
   View onInterceptFocusSearch(RecyclerView.LayoutManager layoutManagerFocused, View focused, int direction);
}
