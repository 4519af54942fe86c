/*
 * Inflates a layout holding a leanback HorizontalGridView. When setDatas receives a
 * VideoDetailRowBean, it installs an adapter that VideoDetailRowFactory builds from that bean.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailRowBean;

public class ScrollRowView extends LinearLayout implements IRow {

    private HorizontalGridView mRvContainer;
    private VideoDetailRowBean mRowBean;

    public ScrollRowView(Context context) {
        this(context, null);
    }

    public ScrollRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.scroll_row_view, this, true);
        mRvContainer = (HorizontalGridView)findViewById(R.id.rv_container);
        mRvContainer.setHasFixedSize(true);
        // The row height follows its content, so the row takes the height of its items.
        mRvContainer.setRowHeight(LayoutParams.WRAP_CONTENT);
    }

    public View inflateRow() {
        // Each call builds a new adapter from the current mRowBean, so a later setDatas replaces
        // the whole adapter instead of updating it.
        mRvContainer.setAdapter(VideoDetailRowFactory.makeScrollAdapter(mRowBean));
        return this;
    }

    @Override
    public void setDatas(VideoDetailRowBean rowBean) {
        // The bean is stored first because inflateRow reads the field, not a parameter.
        mRowBean = rowBean;
        inflateRow();
    }
}
