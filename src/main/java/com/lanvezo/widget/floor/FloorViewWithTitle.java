/*
 * Vertical layout that stacks a title bar above a non-scrolling floor view. The title's height,
 * text size and side padding are scaled to the window width against a 1920-wide design. Listener,
 * scroll, tab, lifecycle and focus calls are all forwarded to the inner floor view, and
 * bindFloorBean also sets the title text. getFloorTitleHeight reports 0 while the title is hidden,
 * so it reflects only the space the title actually takes.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.widget.R;
import com.lanvezo.widget.cell.ActivityStateChangedListener;
import com.lanvezo.widget.cell.CellScrollChangedListener;
import com.lanvezo.widget.cell.TabScrollChangedListener;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.utils.DisplayUtil;

public class FloorViewWithTitle extends LinearLayout
        implements ActivityStateChangedListener, CellScrollChangedListener, TabScrollChangedListener, FloorTitleHolder,
        FloorViewInterface<Floor> {

    private final FloorView<Floor> floorView;

    private final View floorTitleView;
    private final TextView titleTextView;
    private final ImageView titleIconView;
    private final int titleHeight;

    public FloorViewWithTitle(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Turning off clipping of children and padding lets child views draw beyond this layout's
        // bounds.
        setClipToPadding(false);
        setClipChildren(false);

        floorView = new UnScrollFloorView(context);
        int windowWidth = DisplayUtil.getWindowWidth(context);

        // Integer math: width 1920 gives 125 px, and width 1280 gives 125*1280/1920 = 83 px.
        titleHeight = 125 * windowWidth / 1920;
        // The division happens on ints before the value becomes a float, so fractions are lost:
        // width 1366 gives 49176/1920 = 25, not 25.6.
        float titleTextSize = windowWidth * 36 / 1920;
        // Divided by 3840, so a 1920-wide window gets 15 px of padding on each side.
        int titleHMargin = windowWidth * 30 / 3840;

        floorTitleView = View.inflate(context, R.layout.view_floor_title, null);
        floorTitleView.setPadding(titleHMargin, 0, titleHMargin, 0);

        titleTextView = (TextView) floorTitleView.findViewById(R.id.tv_floor_title);
        // The size is set in raw pixels so it is not scaled again by screen density.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleIconView = (ImageView) floorTitleView.findViewById(R.id.icon);

        // The title row has a fixed height, and the floor below it wraps its content.
        addView(floorTitleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        addView(floorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindFloorBean(Floor floor) {
        titleTextView.setText(floor.getTitle());
        floorView.bindFloorBean(floor);
    }

    public void setJxDataInterface(JXDataInterface jxDataInterface) {
        floorView.setJxDataInterface(jxDataInterface);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        floorView.setOnItemFocusListener(listener);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        floorView.setOnItemClickListener(listener);
    }

    public void setRoundConner(boolean isRoundConner) {
        floorView.setRoundConner(isRoundConner);
    }

    @Override
    public void onScrollStateChanged(int newState) {
        floorView.onScrollStateChanged(newState);
    }

    @Override
    public void onTabChanged(boolean isCurrent) {
        floorView.onTabChanged(isCurrent);
    }

    @Override
    public void onTabDataBound(boolean isFirst) {
        floorView.onTabDataBound(isFirst);
    }

    @Override
    public void onMultiFloorScroll(int rowCount, int rowIndex) {
        floorView.onMultiFloorScroll(rowCount, rowIndex);
    }

    public FloorView<Floor> getFloorView() {
        return floorView;
    }

    @Override
    public View getFocusedChild() {
        // Returns the inner floor view's focused child rather than this layout's direct child.
        return floorView.getFocusedChild();
    }

    @Override
    public int getFloorTitleHeight() {
        // Only an exactly VISIBLE title counts; GONE or INVISIBLE both report 0.
        return floorTitleView.getVisibility() == VISIBLE ? titleHeight : 0;
    }

    public void setTitleVisible(boolean visible) {
        // GONE removes the title's space from the layout, matching the 0 reported by
        // getFloorTitleHeight.
        floorTitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void notifyActivityStateChanged(boolean resume) {
        floorView.notifyActivityStateChanged(resume);
    }

}
