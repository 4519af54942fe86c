/*
 * Exposes vertical space measurements for a TvRecyclerView: the height its padding leaves,
 * measured against either the full screen or the view's own laid-out height, plus two pixel spans
 * read from dimension resources.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.widget.smart.TvRecyclerView;

public class ChannelRecyclerView extends TvRecyclerView{

    protected String TAG = "ChannelRecyclerView";

    public ChannelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFullFreeHeight(){
        return DisplayUtils.getScreenHeight(getContext()) - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Depends on getHeight, so before the first layout pass this is zero minus the padding rather
     * than a usable height.
     */
    public int getInnerFreeHeight(){
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getTopSpan(){
        int top = (this.getResources()).getDimensionPixelSize(2131364135);
        return top;
    }

    public int getBottomSpan(){
        int bottom = (this.getResources()).getDimensionPixelSize(2131364133);
        return bottom;
    }
}
