/*
 * A vertical layout that stacks a floor title bar above a ListVideoViewGroup, with sizes scaled
 * from the window width against a 1920 reference. Scroll, tab, activity-state and focus queries
 * are all forwarded to the inner group. The reported title height is zero while the title is
 * hidden.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.widget.R;
import com.lanvezo.widget.floor.FloorTitleHolder;
import com.lanvezo.widget.utils.DisplayUtil;

/**
 * 条视频加标题
 */
public class ListVideoViewWithTitle extends LinearLayout implements ActivityStateChangedListener,CellScrollChangedListener,TabScrollChangedListener,FloorTitleHolder {

    private final ListVideoViewGroup listVideoViewGroup;
    private final View floorTitleView;
    private final int titleHeight;
    private final TextView titleTextView;
    private final ImageView titleIconView;

    public ListVideoViewWithTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);
        listVideoViewGroup = new ListVideoViewGroup(context);
        int windowWidth = DisplayUtil.getWindowWidth(context);
        int listVideoHeight = context.getResources().getDimensionPixelSize(R.dimen.list_video_height);
        // Integer arithmetic: a 1280 px window gives 1280*15/1920 = 10 px on each side.
        int margin = windowWidth * 15 / 1920;
        listVideoViewGroup.setPadding(margin, 0, margin, 0);//左右边距要求15
        //titleHeight
         titleHeight = windowWidth * 125 / 1920;
        // The division is done in int before widening to float, so 1280 gives exactly 24, not a
        // fractional size.
        float titleTextSize = windowWidth * 36 / 1920;
        // The divisor is 3840, so this is half the usual ratio: 15 px at 1920 and 10 px at 1280.
        int titleMarginHor = windowWidth * 30 / 3840;
        floorTitleView = View.inflate(context, R.layout.layout_floor_title,null);
        floorTitleView.setPadding(titleMarginHor,0,titleMarginHor,0);
        titleTextView = floorTitleView.findViewById(R.id.title);
        // Pixel units are used so the size computed above is applied as is, not as scaled sp.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);//title的字体
        titleIconView = floorTitleView.findViewById(R.id.title_icon);
        // The title is added first so it sits above the video list in the vertical order.
        addView(floorTitleView,new LayoutParams(LayoutParams.MATCH_PARENT,titleHeight));
        addView(listVideoViewGroup,new LayoutParams(LayoutParams.MATCH_PARENT,listVideoHeight));
    }

    public ListVideoViewGroup getListVideoViewGroup() {
        return listVideoViewGroup;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        listVideoViewGroup.onScrollStateChanged(scrollState);
    }

    @Override
    public void onTabChanged(boolean visible) {
        listVideoViewGroup.onTabChanged(visible);
    }

    @Override
    public void onTabDataBound(boolean tabVisible) {
        listVideoViewGroup.onTabDataBound(tabVisible);
    }

    @Override
    public void onMultiFloorScroll(int scrollState, int floorIndex) {
        listVideoViewGroup.onMultiFloorScroll(scrollState,floorIndex);
    }

    /**
     * Returns the inner group's focused child, not this layout's direct child, which would be the
     * group itself.
     */
    @Override
    public View getFocusedChild() {
        return listVideoViewGroup.getFocusedChild();
    }

    @Override
    public int getFloorTitleHeight() {
        // Returns 0 when the title is GONE. For example, at 1920 width it returns 125 when visible
        // and 0 when hidden.
        return floorTitleView.getVisibility() == VISIBLE ? titleHeight : 0;
    }

    public void setTitleVisible(boolean isVisible) {
        floorTitleView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void notifyActivityStateChanged(boolean resume) {
        listVideoViewGroup.notifyActivityStateChanged(resume);
    }
}
