/*
 * A LinearLayoutManager for remote-control navigation that moves focus one adapter position at a
 * time and keeps focus on the current item at either end of the list. It hands child-rectangle
 * requests to a TvRecyclerView parent. It also returns -1 from getPosition for views that are not
 * RecyclerView children.
 */
package com.lanvezo.widget.smart.manager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.widget.smart.TvRecyclerView;

public class V7LinearLayoutManager extends LinearLayoutManager{

	public V7LinearLayoutManager(Context context) {
		super(context);
	}

	public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	public V7LinearLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr) {
		// Passes 0 as the default style resource.
		super(context, attrs, defStyleAttr, 0);
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        // With a TvRecyclerView parent, the parent's own three-argument request decides how to
        // scroll, and focusedChildVisible is not passed on.
        return parent instanceof TvRecyclerView ? parent.requestChildRectangleOnScreen(child, rect, immediate)
                : super.requestChildRectangleOnScreen(parent, child, rect, immediate,
                focusedChildVisible);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View nextFocus;
        int position = getPosition(focused);
        // getPosition gives -1 when focused is not a direct RecyclerView child, so the default
        // search handles it unchanged.
        if(position == -1){
    		nextFocus = super.onInterceptFocusSearch(focused, direction);
        }else{
			int nextPosition = position;
			int itemCount = getItemCount();
			int lastRealVisiableViewPos = findLastVisibleItemPosition();
			// Up and left both step back one position, and down and right step forward, whatever
			// the orientation; other directions leave nextPosition equal to position.
			switch (direction){
				case View.FOCUS_UP:
					nextPosition -= 1;
					break;
				case View.FOCUS_DOWN:
					nextPosition += 1;
					break;
				case View.FOCUS_LEFT:
					nextPosition -= 1;
					break;
				case View.FOCUS_RIGHT:
					nextPosition += 1;
					break;
				default:
					break;
			}
			// At an end, focus stays put: with 10 items, pressing right from position 9 gives 10,
			// which is out of range, so focused itself is returned.
			if(nextPosition >= 0 && nextPosition < itemCount) {//nextPosition在范围内时，才moveToPosition
				if(nextPosition > lastRealVisiableViewPos){//rv最后一个可见item的下一个需要先scrollto这个item
					scrollToPosition(nextPosition);
				}
    			nextFocus = super.onInterceptFocusSearch(focused, direction);//super.onInterceptFocusSearch 能获取nextPosition的nextFocus
			}else{
				//超出范围时焦点停留在当前view
				nextFocus = focused;
			}
    	}
		return nextFocus;
	}

    @Override
    public int getPosition(View view) {
        // super.getPosition casts the layout params to RecyclerView.LayoutParams, so other params
        // would throw ClassCastException; -1 is returned for them instead.
        int position = (view.getLayoutParams() instanceof RecyclerView.LayoutParams) ? super.getPosition(view) : -1;
        return position;
    }

}
