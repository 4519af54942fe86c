/*
 * Shows the empty-search screen: a hint plus a fixed set of text rows from the inflated layout
 * that list suggested programs. initView greys the hint when UriForward.isGrayFlag is on. bindData
 * fills rows in order from a Program list and hides the rest, and setChildOnClickListener attaches
 * one click handler to every row. Each bound row carries its Program as its tag so the click
 * handler can read it.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;
import com.lanvezo.search.utils.UriForward;

import java.util.List;

public class SearchNoResultView extends FrameLayout {
    
    private LinearLayout textHolder;
    private OnClickListener mOnClickListener;

    public SearchNoResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LinearLayout searchView = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.search_noresult_fragment, null);
        TextView noResultHint = (TextView) searchView.findViewById(R.id.no_result_hint);
        if (UriForward.isGrayFlag())
            noResultHint.setTextColor(getResources().getColor(R.color.color_5a5a5a));
        addView(searchView);
        textHolder = (LinearLayout) this.findViewById(R.id.no_result_text_container);
    }

    /**
     * Binds as many rows as there are both rows and programs. With 5 rows and 3 programs, rows 0–2
     * show programs, row 2 is last so its divider is hidden, and rows 3–4 become INVISIBLE but
     * keep their space. Hover listeners are added only if a click listener was set before this
     * call.
     */
    public void bindData(List<Program> programItems) {
        int i = 0;
        for (; i < textHolder.getChildCount() && i < programItems.size(); i++) {
            Program item = programItems.get(i);
            View child = textHolder.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.setFocusable(true);
            boolean isLast = (i == (programItems.size() - 1) || i == (textHolder.getChildCount() - 1));
            onBindChildView(child, item, isLast);
            if (mOnClickListener != null) {
                child.setOnClickListener(mOnClickListener);
                child.setFocusableInTouchMode(false);
                child.setOnHoverListener(new VoiceHoverListenerImpl(1));
            }
        }
        for (; i < textHolder.getChildCount(); i++) {
            View child = textHolder.getChildAt(i);
            child.setVisibility(View.INVISIBLE);
        }
    }

    private void onBindChildView(View child, Program item, boolean isLast) {
        TextView title = (TextView) child.findViewById(R.id.item_title);
        TextView category = (TextView) child.findViewById(R.id.item_category);
        View dividerLine = child.findViewById(R.id.divider_line);

        title.setText(item.getName());
        // 标签转换
        String newStr = item.getGenre().replace(";", " ").trim();
        category.setText(newStr);
        dividerLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        child.setTag(item);
    }


    public void setChildOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        for (int i = 0; i < textHolder.getChildCount(); i++) {
            if (textHolder.getChildAt(i) != null)
                textHolder.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

}
