/*
 * Shows a list of Category entries as centered text rows, and marks the row at the parent
 * adapter's selected position with its own background, text color and view id. getView reads the
 * focus target ids set through the setters, so a change reaches only rows drawn after it. Existing
 * rows pick it up only when the list is redrawn. One hover listener is shared by every row, and
 * setSelectedItem maps a Category back to its position before handing it to the parent's
 * selection.
 */
package com.lanvezo.online.adapter;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

public class SubListTitleAdapter<T> extends LinearAdapter<T> {

    /**
     * Each id defaults to -1, which equals View.NO_ID. Until a setter is called, the selected row
     * gets no id and rows carry no explicit focus target, so the framework's own focus search
     * decides.
     */
    protected int topicCategoryListSelectedId = -1;
    protected int leftFocusId = -1;
    protected int rightFocusId = -1;
    protected int upFocusId = -1;
    protected int downFocusId = -1;

    private VoiceHoverListenerImpl mVoiceHoverListener=new VoiceHoverListenerImpl(1);

    public SubListTitleAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert;
        if (convertView == null) {
            // The root of the inflated layout must be a TextView, because the same view is cast to
            // TextView below.
            convert = View.inflate(parent.getContext(), R.layout.common_left_secondmenu_item, null);
            convert.setFocusable(true);
            convert.setFocusableInTouchMode(false);
        } else {
            convert = convertView;
        }
        convert.setId(View.NO_ID);
        convert.setOnHoverListener(mVoiceHoverListener);
        TextView categoryTitle = (TextView) convert;
        // Items are cast to Category whatever T is, so a list holding any other type fails here
        // with ClassCastException.
        Category category = (Category) ts.get(position);
        String categoryName = category.getName();
        // 设置文本居中
        categoryTitle.setGravity(Gravity.CENTER);
        categoryTitle.setText(categoryName);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            categoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            categoryTitle.setCompoundDrawables(null, null, null, null);
        }
        // 设置数据对象到视图
        convert.setTag(category);
        // Id, background and text color all depend on the same selectedPosition check, so a
        // recycled view that was the selected row is reset when it is bound to another position.
        if (position == super.selectedPosition) {
            convert.setId(topicCategoryListSelectedId);
            ImageUtils.loadRes(R.drawable.list_item_bg_selected, categoryTitle);
        } else {
            convert.setId(View.NO_ID);
            ImageUtils.loadRes(R.drawable.list_item_bg, categoryTitle);
        }
        convert.setNextFocusRightId(rightFocusId);
        convert.setNextFocusLeftId(leftFocusId);
        // Only the first row sends focus up out of the list; other rows have their up target
        // cleared so focus moves to the previous row.
        if( position == 0){
            convert.setNextFocusUpId(upFocusId);
        } else {
            convert.setNextFocusUpId(View.NO_ID);
        }
        // Unlike the up target, the down target is the same for every row.
        convert.setNextFocusDownId(downFocusId);
        if (position == super.selectedPosition) {
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.tab_label_font_selected));
        } else {
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.tab_label_font));
        }
        return convert;
    }

    @Override
    public void setSelectedItem(Object t) {
        // Arguments that are not a Category are ignored. A Category missing from the list gives
        // indexOf -1, which is passed on as the position.
        if (t instanceof Category) {
            int position = ts.indexOf(t);
            setSlectedPosition(position);
        }
    }

    @Override
    public void setSlectedPosition(int position) {
        super.setSlectedPosition(position);
    }

    public void setSelectedId(int topicCategoryListSelectedId) {
        this.topicCategoryListSelectedId = topicCategoryListSelectedId;
    }

    public void setLeftFocusId(int categoryItemLeftFocusId) {
        this.leftFocusId = categoryItemLeftFocusId;
    }

    public void setRightFocusId(int categoryItemRightFocusId) {
        this.rightFocusId = categoryItemRightFocusId;
    }

    public void setUpFocusId(int categoryItemUpFocusId) {
        this.upFocusId = categoryItemUpFocusId;
    }

    public void setDownFocusId(int categoryItemDownFocusId) {
        this.downFocusId = categoryItemDownFocusId;
    }

}
