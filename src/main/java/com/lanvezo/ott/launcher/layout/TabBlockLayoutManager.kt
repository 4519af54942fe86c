/*
 * Linear layout manager that hands scroll-to-child requests and focus search to outside handlers
 * when they are present, and computes adapter positions from nested views. When the parent is a
 * TvRecyclerView, that view decides how to bring a child on screen. A focus interceptor set
 * through setTabBlockFocusInterceptor replaces the default focus search. getPosition first climbs
 * from any descendant to the RecyclerView's direct child, so callers may pass a focused inner
 * view.
 */
package com.lanvezo.ott.launcher.layout

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.TvRecyclerView

class TabBlockLayoutManager: LinearLayoutManager {

    constructor(context: Context):super(context)

    constructor(context: Context, orientation:Int, reverseLayout: Boolean):super(context, orientation, reverseLayout)

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        val tvRecyclerView = parent as? TvRecyclerView
        // Falls back to the stock handling when the parent is not a TvRecyclerView.
        return tvRecyclerView?.requestChildRectangleOnScreen(child, rect, immediate)
                ?: super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }

    private var mTabBlockFocusInterceptor: TabBlockFocusInterceptor? = null

    interface TabBlockFocusInterceptor {
        fun onInterceptFocusSearch(layoutManager: LinearLayoutManager, focused: View?, direction: Int): View?
    }

    fun setTabBlockFocusInterceptor(mTabBlockFocusInterceptor: TabBlockFocusInterceptor) {
        this.mTabBlockFocusInterceptor = mTabBlockFocusInterceptor
    }

    override fun onInterceptFocusSearch(focused: View?, direction: Int): View? {
        LogUtils.debug(TAG, "onInterceptFocusSearch focused = $focused")
        return if (mTabBlockFocusInterceptor == null) {
            super.onInterceptFocusSearch(focused, direction)
        } else {
            // The interceptor gets this manager so it can query children and positions when
            // picking the next focus target; a null result is returned as is.
            mTabBlockFocusInterceptor!!.onInterceptFocusSearch(this, focused, direction)
        }
    }

    // 以 view 所在的 RecyclerView 直接子项计算位置
    override fun getPosition(view: View?): Int {
        val trueParent = getTrueParentView(view)
        return super.getPosition(trueParent)
    }

    // 向上查找,直到找到布局参数为 RecyclerView.LayoutParams 的祖先 view
    private fun getTrueParentView(view: View?): View {
        return if (view == null || view.layoutParams !is RecyclerView.LayoutParams) {
            // Each step moves to the parent and stops at the first view carrying
            // RecyclerView.LayoutParams, which RecyclerView gives to its direct children.
            getTrueParentView(view?.parent as View)
        } else view
    }

    companion object {
        private const val TAG = "TabBlockLayoutManager"
    }
}
