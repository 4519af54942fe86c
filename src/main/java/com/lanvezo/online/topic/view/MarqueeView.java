/*
 * Turns a TextView into a one-line label whose truncation mode follows its selected state, so the
 * text scrolls only while the view is selected.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls (marquee) while the view is selected and is cut with an ellipsis
 * otherwise; FrameView selects it when its frame takes focus.
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // A repeat limit of -1 keeps the marquee looping for as long as it runs.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public void setSelected(boolean selected) {
        // Marquee runs only while selected; otherwise the text ends with an ellipsis.
        setEllipsize(selected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // The mode is switched before the base call so the base setSelected already sees MARQUEE
        // when it decides whether to start scrolling.
        super.setSelected(selected);
    }
}
