/*
 * Combines an icon and a MessageFlipper, inflated from a layout, into one focusable row. The list
 * and position methods pass straight through to the flipper. A click on the row calls
 * startMsgByAction on the shared RecommendViewJumpBuilder instance, whichever notice is showing.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class MessageLoopView extends LinearLayout implements View.OnClickListener{
    private final MessageFlipper mMessageFlipper;
    private final ImageView mIvIcon;

    public MessageLoopView(Context context) {
        super(context);
        inflate(context, R.layout.message_loop_view, this);
        mMessageFlipper = (MessageFlipper)findViewById(R.id.fv_msg);
        mIvIcon = (ImageView) findViewById(R.id.iv_thumb_icon);
        // Takes key focus but not focus in touch mode, so a tap goes straight to onClick without
        // first focusing the row.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setOnClickListener(this);
    }

    public void setIcon(Drawable icon) {
        mIvIcon.setImageDrawable(icon);
    }

    public void startWithList(List<? extends CharSequence> notices) {
        mMessageFlipper.startWithList(notices);
    }

    public int getPosition() {
        return mMessageFlipper.getPosition();
    }

    public List<? extends CharSequence> getNotices() {
        return mMessageFlipper.getNotices();
    }

    public void setNotices(List<? extends CharSequence> notices) {
        mMessageFlipper.setNotices(notices);
    }

    @Override
    public void onClick(View v) {
        LogUtils.error("MessageLoopView",">> @ onClick.");
        // The jump target does not depend on getPosition or the current notice.
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startMsgByAction();
    }
}
