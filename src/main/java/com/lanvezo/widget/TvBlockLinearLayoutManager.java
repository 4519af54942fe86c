/*
 * A linear layout manager that keeps focus in place when an up or down move would reach a position
 * outside the list or outside the visible range. It maps the direction to a neighbouring adapter
 * position and checks it against the item count and the first and last visible positions. Only
 * then does it defer to the parent class's focus interception. Views without an adapter position
 * go straight to the parent.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TvBlockLinearLayoutManager extends TvLinearLayoutManager {
    public TvBlockLinearLayoutManager(Context context) {
        super(context);
    }

    public TvBlockLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public TvBlockLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        Log.d("TvBlockLinear", "onInterceptFocusSearch: focused = "+ focused);
        // getPosition gives NO_POSITION for a view with no bound adapter position.
        int fromPos = getPosition(focused);
        // Left, right and other directions leave the target equal to the focused position.
        int toPos = fromPos;
        Log.d("TvBlockLinear", "onInterceptFocusSearch: fromPos = "+ fromPos);
        if(fromPos == RecyclerView.NO_POSITION){
            return super.onInterceptFocusSearch(focused, direction);
        }else{
            final int count = getItemCount();
            final int firstVisibleItemPos = findFirstVisibleItemPosition();
            final int lastVisibleItemPos = findLastVisibleItemPosition();

            switch (direction){
                case View.FOCUS_DOWN:
                    toPos+=1;
                    break;
                case View.FOCUS_UP:
                    toPos-=1;
                    break;
                case View.FOCUS_RIGHT:
                case View.FOCUS_LEFT:
                default:
                    break;
            }
            Log.d("TvBlockLinear", "onInterceptFocusSearch: fromPos = "+ fromPos + " count = "+count + " firstVisibleItemPos = "+firstVisibleItemPos + " lastVisibleItemPos = "+lastVisibleItemPos );
            // With count 10 and focus on position 9, pressing down gives 10, so the focused view
            // is returned and focus stays on 9.
            if(toPos < 0  || toPos>=count){
                Log.d("TvBlockLinear", "onInterceptFocusSearch: return focused");
                return focused;
            }else{
                // With visible positions 3..7, down from 7 gives 8, which is not visible, so focus
                // stays as well.
                if(toPos > lastVisibleItemPos || toPos < firstVisibleItemPos){
                    Log.d("TvBlockLinear", "onInterceptFocusSearch: return focused");
                    return focused;
                }else{
                    Log.d("TvBlockLinear", "onInterceptFocusSearch: super.onInterceptFocusSearch");
                    // In-range, visible targets are resolved by the parent class.
                    return super.onInterceptFocusSearch(focused, direction);
                }
            }
        }
    }
}
