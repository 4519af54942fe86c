/*
 * Supplies the 40 cells of a full on-screen keyboard grid. Positions 0–25 are the letters A–Z,
 * 26–29 are blank, and 30–39 are the digits 1–9 then 0. Blank cells are made invisible and
 * unfocusable, and visible keys get a hover listener. Digit keys are given view ids and focus
 * targets so the remote's down key reaches the done button. Each cell's tag holds its character
 * for click handling.
 */
package com.lanvezo.search.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends BaseAdapter {
    private static final List<String> mLetters = new ArrayList<>();

    static {
        // Each character becomes its own one-letter string, so mLetters holds 26 entries.
        StringBuilder keys = new StringBuilder("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        for (int i = 0; i < keys.length(); ++i) {
            mLetters.add(keys.substring(i, i + 1));
        }
    }

    private static final List<String> mNumbers = new ArrayList<>();

    static {
        StringBuilder keys = new StringBuilder("1234567890");

        for (int i = 0; i < keys.length(); ++i) {
            mNumbers.add(keys.substring(i, i + 1));
        }
    }

    @Override
    public int getCount() {
        // 26 letters, 4 blank cells and 10 digits; the digits must start at position 30 for
        // getStringAtPosition to match.
        return 40;//26 + 10 + 4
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
            convertView = View.inflate(parent.getContext(), R.layout.layout_keyboard_item, null);
        }
        // Blank positions give null, so their cells stay in the grid as spacers but can take no
        // focus.
        if (TextUtils.isEmpty(char2) || char2.equals("!")) {
            convertView.setVisibility(View.INVISIBLE);
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
        } else {
            convertView.setVisibility(View.VISIBLE);
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(true);
            convertView.setOnHoverListener(new VoiceHoverListenerImpl(1));
            convertView.setClickable(true);

            ((TextView) convertView.findViewById(R.id.keyboard_item)).setText(char2);
            if (char2 != null && char2.equals("*")) {
                ((TextView) convertView.findViewById(R.id.keyboard_item)).setText(R.string.keyboard_del);
                convertView.setBackgroundResource(R.drawable.selector_keyboard_item_del);
            }
        }

        if (char2 != null) {
            if (char2.equals("z")) {
                convertView.setId(R.id.ly_keyboard_letter_z);
            } else if (char2.equals("s") || char2.equals("t")) {
                convertView.setNextFocusDownId(R.id.ly_keyboard_letter_z);
            } else if (char2.matches("[1-8]+")) {
                if (Build.VERSION.SDK_INT >= 17) {
                    convertView.setId(View.generateViewId() + 1000);
                }
                convertView.setNextFocusDownId(R.id.ly_full_keyboard_done);
            } else if (char2.equals("9") || char2.equals("0")) {
                // Keys 9 and 0 share one id, point down to the done button and point up to the
                // letter-z id.
                convertView.setId(R.id.ly_keyboard_letter_z1);
                convertView.setNextFocusDownId(R.id.ly_full_keyboard_done);
                convertView.setNextFocusUpId(R.id.ly_keyboard_letter_z);
            }
        }

        // Blank cells get a null tag, so a click handler reading the tag can tell them from real
        // keys.
        convertView.setTag(char2);
        return convertView;
    }

    private String getStringAtPosition(int position) {
        String string = null;
        // Trace: position 5 gives "F", position 27 gives null because it is neither below 26 nor
        // at least 30, and position 35 gives mNumbers[5], which is "6".
        if (position < mLetters.size()) {//从0开始
            string = mLetters.get(position);
        } else if (position >= 30) {
            string = mNumbers.get(position - 30);
        }
        return string;
    }
}
