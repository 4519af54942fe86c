/*
 * Supplies the nine keys of a T9 keypad. Each key holds a four-character group cut from a
 * 36-character string: "ABC1", "DEF2" and so on up to "YZ90". getView shows the group on the
 * T9KeyBoardUnit inside the cell and stores it as the view's tag for click handling.
 */
package com.lanvezo.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.search.R;
import com.lanvezo.search.utils.T9KeyBoardUnit;

import java.util.ArrayList;
import java.util.List;

public class T9KeyboardAdapter extends BaseAdapter {
    private static final List<String> mT9Letters = new ArrayList<>();

    static {
        StringBuilder keys = new StringBuilder("ABC1DEF2GHI3JKL4MNO5PQR6STU7VWX8YZ90");
        for (int i = 0; i < keys.length(); ++i) {
            // Only i = 0, 4, …, 32 pass, giving exactly 9 groups; the last is substring(32, 36),
            // which is "YZ90".
            if (i % 4 == 0) {
                mT9Letters.add(keys.substring(i, i + 4));
            }
        }
    }


    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String char2 = getStringAtPosition(position);
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.layout_t9_keyboard_item, null);
            // The focus background is loaded only when the view is first inflated, and recycled
            // views keep it.
            ImageUtils.loadRes(R.drawable.btn_keyword_sync_selector, convertView.findViewById(R.id.layout_t9_key_focus_view));
        }
        convertView.setVisibility(View.VISIBLE);
        convertView.setFocusable(true);
        convertView.setFocusableInTouchMode(true);

        T9KeyBoardUnit keyBoardUnit = (T9KeyBoardUnit) convertView.findViewById(R.id.layout_t9_key_focus_view);
        keyBoardUnit.setKeyBoardUintText(char2);

        convertView.setTag(char2);
        return convertView;
    }

    private String getStringAtPosition(int position) {
        // Valid for positions 0–8 only, which matches getCount.
        return mT9Letters.get(position);
    }
}
