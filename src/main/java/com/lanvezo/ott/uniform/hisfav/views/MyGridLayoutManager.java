/*
 * A LinearLayoutManager that lets a FocusInterceptListener replace the focus search result and
 * hands scroll-to-child requests to a TvRecyclerView parent. getPosition also accepts views nested
 * inside an item by first walking up to the item's root view. A null result from the listener, or
 * no listener, falls back to LinearLayoutManager's behavior.
 */
package com.lanvezo.ott.uniform.hisfav.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.uniform.hisfav.listeners.FocusInterceptListener;
import com.lanvezo.widget.TvRecyclerView;

public class MyGridLayoutManager extends LinearLayoutManager {

    private FocusInterceptListener mFocusInterceptLister;
    private boolean logFlag = true;

    public MyGridLayoutManager(Context context) {
        // Defaults to a vertical, non-reversed layout.
        this(context, VERTICAL, false);
    }

    public MyGridLayoutManager(Context context, int oritention, boolean reverseLayout) {
        super(context, oritention, reverseLayout);
    }

    /**
     * 拦截父view的请求，进行focus的替换
     */
    public void setFocusInterceptSearchListner(FocusInterceptListener listner) {
        this.mFocusInterceptLister = listner;
    }

    @Override
    public int getPosition(View view) {
        // Focused views are often nested inside an item, and the superclass expects the item's
        // root view.
        View cView = getTrueParentView(view);
        return super.getPosition(cView);
    }

    /**
     * Climbs parents until it reaches a view whose LayoutParams are RecyclerView.LayoutParams,
     * which marks a direct child of the RecyclerView.
     */
    private View getTrueParentView(View v) {
        if (v == null || !(v.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return getTrueParentView((View) v.getParent());
        }
        return v;
    }


    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // A non-null view from the listener wins; null means "no replacement" and the default
        // search runs.
        if (mFocusInterceptLister != null) {
            View n = mFocusInterceptLister.onInterceptFocusSearch(this, focused, direction);
            if (n != null) {
                return n;
            }

        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    /**
     * 是否需要滚动
     */
   @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        // A TvRecyclerView parent decides the scroll itself; focusedChildVisible is not passed on
        // to it.
        if(parent instanceof TvRecyclerView){
            return ((TvRecyclerView)parent).requestChildRectangleOnScreen(child,rect,immediate);
        }else{
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }

   @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // The same hand-off for the overload without focusedChildVisible.
        if(parent instanceof TvRecyclerView){
            return ((TvRecyclerView)parent).requestChildRectangleOnScreen(child,rect,immediate);

        }else{
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
        }
   }
}
