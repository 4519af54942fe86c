/*
 * Plain white text label heading a video-detail row, built by the row factory for TITLE items. It
 * is never focusable. Its text size comes from the same dimension that position tiles use as their
 * top margin. bindData shows it only for String data and hides it for anything else.
 */
package com.lanvezo.online.view;

import static com.lanvezo.online.view.VideoDetailRowFactory.ROW_ITEM_GAP;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;

public class VideoDetailTitleView extends TextView implements IItemView{

    public VideoDetailTitleView(Context context) {
        this(context, null);
    }

    public VideoDetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX applies the resource's pixel size as is, instead of scaling it again as
        // sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.detail_item_title_height));

        setFocusable(false);
        setLayoutParams(getDefaultLayoutParams());
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void bindData(Object object) {
        // A null or non-String object hides the label, so any earlier text is not seen.
        if (object instanceof String) {
            setVisibility(View.VISIBLE);
            setText((String) object);
        } else {
            setVisibility(View.GONE);
        }
    }

    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        // Width stays 0 and height wraps the text, while the top and bottom spacing come from
        // title-specific dimensions.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.rightMargin = ROW_ITEM_GAP;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.topMargin = res.getDimensionPixelSize(R.dimen.detail_title_view_margin_top);
        lp.bottomMargin = res.getDimensionPixelSize(R.dimen.detail_title_view_margin_bottom);
        return lp;
    }
}
