/*
 * Shows search recommendations as a row of poster tiles followed by a list of text rows, both from
 * the inflated layout. When layout reports a change, every child is wired to this view's own click
 * and hover handling, posters also to its focus handling, and poster images are resized. onClick
 * and onFocusChange forward to listeners stored by the public setters, so those setters can be
 * called before or after layout. bindData fills posters first, passes the remaining programs to
 * the text rows and tags each child with its Program; isPosterChildView tells the two groups
 * apart.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.List;

public class SearchRecommendView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    
    private LinearLayout posterHolder;
    private LinearLayout textHolder;
    private View mSearchView;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnClickListener mOnClickListener;

    public SearchRecommendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mSearchView = View.inflate(getContext(), R.layout.search_recommend_fragment, null);
        posterHolder = (LinearLayout) mSearchView.findViewById(R.id.poster_container);
        textHolder = (LinearLayout) mSearchView.findViewById(R.id.text_container);

        addView(mSearchView);
        
        final TextView no_recommend_hint = (TextView) this.findViewById(R.id.no_recommend_hint);
        // The text is set in a posted Runnable that runs later on the UI thread. Html.fromHtml
        // lets markup in the string resource render as styled text.
        no_recommend_hint.post(new Runnable() {
            
            @Override
            public void run() {
                no_recommend_hint.setText(Html.fromHtml(getResources().getString(R.string.no_recommend_hint)));
            }
        });
    } 

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are rewired only when this view's bounds changed, which avoids rebuilding hover
        // listeners on every layout pass.
        if (changed) {
            onChildLayout(right - left, bottom - top);
        }
    }

    private void onChildLayout(int width, int height) {
        LogUtils.debug("SearchRecommendView", "width=" + width + ",height=" + height, new Object[0]);
        for (int i = 0; i < posterHolder.getChildCount(); i++) {
            View child = posterHolder.getChildAt(i);
            onLayoutPosterChild(child, posterHolder.getWidth());
            // Only poster tiles get the focus listener; text rows report clicks but not focus
            // changes.
            child.setOnFocusChangeListener(this);
            child.setOnClickListener(this);
            child.setFocusableInTouchMode(false);
            child.setOnHoverListener(new VoiceHoverListenerImpl(1));
        }

        for (int i = 0; i < textHolder.getChildCount(); i++) {
            View child = textHolder.getChildAt(i);
            onLayoutTextChild(child, width);
            child.setOnClickListener(this);
            child.setFocusableInTouchMode(false);
            child.setOnHoverListener(new VoiceHoverListenerImpl(1));
        }
    }
    
    private void onLayoutTextChild(View child, int width){
    }

    private void onLayoutPosterChild(View child, int width) {
        int w = child.getWidth();
        // Keeps a 260:354 width-to-height ratio using integer division. A 260 px tile gets a 354
        // px poster; a 200 px tile gets 70800/260 = 272 px.
        int h = w * 354 / 260;
        View poster = child.findViewById(R.id.item_poster);
        poster.getLayoutParams().height = h;
        TextView title = (TextView) child.findViewById(R.id.item_title);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.a_22));
    }

    public void bindData(List<Program> programItems) {
        if(programItems != null){
            int i = 0;
            for (; i < posterHolder.getChildCount() && i < programItems.size(); i++) {
                View child = posterHolder.getChildAt(i);
                child.setFocusable(true);
                Program item = programItems.get(i);
                bindPosterChild(child, item);
            }

            // Text rows take the programs after the posters. With 4 posters, 3 text rows and 6
            // programs, text rows 0 and 1 get items 4 and 5, and row 1 is last. With fewer
            // programs than posters the bound is negative, so no text row is touched; a null list
            // binds nothing.
            for (i = 0; i < textHolder.getChildCount() && i < (programItems.size() - posterHolder.getChildCount()); i++) {
                View child = textHolder.getChildAt(i);
                child.setFocusable(true);
                Program item = programItems.get(i + (posterHolder.getChildCount()));
                boolean isLast = (programItems.size() - posterHolder.getChildCount()) == (i + 1) || textHolder.getChildCount() == (i + 1);
                bindTextChild(child, item, isLast);
            }
        }
    }


    private void bindPosterChild(View child, Program item) {
        ImageView poster = (ImageView) child.findViewById(R.id.item_poster);
        TextView title = (TextView) child.findViewById(R.id.item_title);

        ImageUtils.displayImageView(item.getPoster(), poster, R.drawable.poster);

        title.setText(item.getName());

        // A selector color list makes the title color follow the tile's state, such as focus,
        // instead of staying one fixed color.
        ColorStateList color_white = getContext().getResources().getColorStateList(R.color.icon_text_view_color_selector);
        title.setTextColor(color_white);
        child.setTag(item);
    }


    private void bindTextChild(View child, Program item, boolean isLast) {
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

    public void setPosterOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setChildOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public boolean isPosterChildView(View view) {
        // True only for direct children of the poster container, so a text row or a view nested
        // inside a poster returns false.
        return posterHolder != null ? (posterHolder.indexOfChild(view) >= 0 ? true : false) : false;
    }

}
