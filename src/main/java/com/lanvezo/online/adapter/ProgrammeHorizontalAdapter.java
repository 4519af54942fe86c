/*
 * Adapts a list of programme items for a horizontal Gallery. Each view is a two-line TextView of
 * fixed width from resources and full height, showing an item's title. The item whose code matches
 * the current playing item is drawn in white on the default selector background; the rest use a
 * color selector. setCurrentPlayingItem needs to be called before views are bound, because getView
 * reads the playing item's code.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class ProgrammeHorizontalAdapter extends BaseAdapter {
    private List<Item> mProgrammeList;
    private Item mCurPlayingItem;
    private Context mContext;
    private Gallery.LayoutParams mLayoutParams;
    public ProgrammeHorizontalAdapter(Context ctx, List<Item> programmeList){
        mContext=ctx;
        mProgrammeList=programmeList;
        // One LayoutParams instance is created here and given to every new view.
        mLayoutParams = new Gallery.LayoutParams(
                ctx.getResources().getDimensionPixelSize(R.dimen.programme_item_width),
                Gallery.LayoutParams.MATCH_PARENT);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the Gallery shows nothing.
        return mProgrammeList==null ? 0 : mProgrammeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgrammeList==null ? null : mProgrammeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = mContext.getResources();
        TextView textView;
        // Text size, padding, line limit and layout are set only for new views, since recycled
        // views already have them.
        if (convertView == null) {
            textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.programme_item_text_size));
            textView.setPadding(res.getDimensionPixelSize(R.dimen.programme_item_pad), 0, res.getDimensionPixelSize(R.dimen.programme_item_pad), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(mLayoutParams);
        } else {
            textView = (TextView) convertView;
        }
        Item item = mProgrammeList.get(position);
        textView.setText(item.getTitle());
        // Items are matched by code rather than by reference, so a fresh Item for the same
        // programme is still highlighted; TextUtils.equals treats two null codes as equal.
        if (TextUtils.equals(item.getCode(), mCurPlayingItem.getCode())) {
            textView.setTextColor(0xffffffff);
            ImageUtils.loadRes(R.drawable.item_default_selector, textView);
        } else {
            textView.setTextColor(res.getColorStateList(R.color.top_clor_selector));
            ImageUtils.loadRes(R.drawable.img_item_selector2, textView);
        }
        textView.setTag(item);
        // A new hover listener object is created on every bind.
        textView.setOnHoverListener(new VoiceHoverListenerImpl(2));
        return textView;
    }

    public void setProgrammeList(List<Item> items) {
        // A null or empty list is ignored, so the current list stays and no change is notified.
        if (null != items && items.size() > 0) {
            mProgrammeList = items;
            notifyDataSetChanged();
        }
    }

    public List<Item> getProgrammeList() {
        return mProgrammeList;
    }

    public void setCurrentPlayingItem(Item item){
        mCurPlayingItem=item;
    }

    public Item getCurrentPlayingItem() {
        return mCurPlayingItem;
    }
}
