/*
 * Supplies the vertical programme list. Each row is a single-line BestvTextView showing the item's
 * title, marqueeing where the device supports it. The row whose item code matches the current
 * playing item gets white text and the focused background; the others use a color selector. The
 * list needs to be non-null from construction because getCount reads its size. The playing item
 * needs to be set before rows are bound because getView reads its code.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvTextView;

import java.util.List;

/**
 * 节目列表
 *
 */
public class ProgrammeListAdapter extends BaseAdapter {
    private List<Item> mProgrammeList;
    private Context mContext;

    private Item mCurPlayingItem;

    public ProgrammeListAdapter(Context ctx,List<Item> programmeList){
        mContext = ctx;
        mProgrammeList = programmeList;
    }
    @Override
    public int getCount() {
        // The list is read directly with no null fallback, so it must not be null.
        return mProgrammeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgrammeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is replaced only when newItems has at least one entry; a null or empty list leaves
     * the current one shown.
     */
    public void setProgrammeList(List<Item> newItems) {
        if (null != newItems && newItems.size() > 0) {
            mProgrammeList = newItems;
            notifyDataSetChanged();
        }
    }

    public List<Item> getProgrammeList() {
        return mProgrammeList;
    }

    /**
     * Only stores the item; the highlight changes when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setCurrentPlayingItem(Item item){
        mCurPlayingItem=item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = mContext.getResources();
        final TextView textView;
        if (convertView == null) {
            textView = new BestvTextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.programme_item_text_size));
            // Padding is given as left, top, right and bottom from four dimension resources.
            textView.setPadding(res.getDimensionPixelSize(R.dimen.programme_item_pad_around_image),
                    res.getDimensionPixelSize(R.dimen.top_view_divider_margin_bottom),
                    res.getDimensionPixelSize(R.dimen.main_comp_margin_16),
                    res.getDimensionPixelSize(R.dimen.top_view_divider_margin_bottom));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            // Where marquee is supported it repeats without limit (-1); otherwise the text ends in
            // an ellipsis and the repeat limit is 0.
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
            } else {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMarqueeRepeatLimit(0);
            }
            // Rows have a fixed height from resources and fill the list width.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.programme_list_item_height));
            textView.setLayoutParams(lp);
        } else {
            textView = (TextView) convertView;
        }
        final Item item = mProgrammeList.get(position);
        textView.setText(item.getTitle());
        // Matching by code lets a different Item object for the same programme still be
        // highlighted; two null codes also count as equal.
        if (TextUtils.equals(item.getCode(), mCurPlayingItem.getCode())) {
            textView.setTextColor(0xffffffff);
            ImageUtils.loadRes(R.drawable.img_bg_programme_selector_focus, textView);

        } else {
            textView.setTextColor(res.getColorStateList(R.color.programme_text_color));
            ImageUtils.loadRes(R.drawable.img_bg_programme_selector, textView);
        }
        // The tag holds the Item so click or focus handlers can read it from the view.
        textView.setTag(item);
        textView.setOnHoverListener(new VoiceHoverListenerImpl(2));
        return textView;
    }
}
