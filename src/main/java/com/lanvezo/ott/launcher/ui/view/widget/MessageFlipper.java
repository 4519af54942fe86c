/*
 * Shows a list of text notices one at a time, cycling through them with slide-in and slide-out
 * animations. Styling (flip interval, animation duration, text size and color, single-line mode,
 * gravity) is read from XML attributes in init and kept in fields. createTextView and
 * resetAnimation apply those fields each time start() rebuilds the children. Callers hand the list
 * over through startWithList, which stores it with setNotices and then calls start(). start()
 * makes one TextView per notice, tagged with its index, so getPosition can report which notice is
 * showing.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFlipper extends ViewFlipper {
    /**
     * Flip interval in milliseconds; it is passed to setFlipInterval only when the view is built
     * with XML attributes.
     */
    private int interval = 4000;
    private int animDuration = 500;
    /**
     * True only when the XML sets mlvAnimDuration; otherwise the durations defined in the
     * animation resources are kept.
     */
    private boolean isSetAnimDuration = false;
    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX in createTextView.
     */
    private int textSize = getContext().getResources()
            .getDimensionPixelSize(R.dimen.px32);
    private int textColor = 0xffffffff;
    /**
     * Stays false for the code-only constructor, but init sets it to true when attributes are
     * given and mlvSingleLine is absent.
     */
    private boolean singleLine = false;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private List<? extends CharSequence> notices;

    private Context mContext;

    public MessageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MessageFlipper(Context context) {
        this(context, null);
    }

    @SuppressWarnings("ResourceAsColor")
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext= context;
        if (notices == null) {
            notices = new ArrayList<>();
        }
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MessageLoopViewStyle, defStyleAttr, 0);
            interval = typedArray.getInteger(
                    R.styleable.MessageLoopViewStyle_mlvInterval, interval);
            isSetAnimDuration = typedArray
                    .hasValue(R.styleable.MessageLoopViewStyle_mlvAnimDuration);
            animDuration = typedArray.getInteger(
                    R.styleable.MessageLoopViewStyle_mlvAnimDuration,
                    animDuration);
            singleLine = typedArray.getBoolean(
                    R.styleable.MessageLoopViewStyle_mlvSingleLine, true);
            if (typedArray.hasValue(R.styleable.MessageLoopViewStyle_mlvTextSize)) {
                // getDimension yields a float in pixels, which is truncated to int here.
                textSize = (int) typedArray.getDimension(
                        R.styleable.MessageLoopViewStyle_mlvTextSize, textSize);
            }else{
                textSize=context.getResources()
                        .getDimensionPixelSize(R.dimen.px32);
            }
            textColor = typedArray.getColor(
                    R.styleable.MessageLoopViewStyle_mlvTextColor, textColor);
            int gravityType = typedArray.getInt(
                    R.styleable.MessageLoopViewStyle_mlvGravity, 0);
            // Maps the enum value: 1 is centered, 2 is right-aligned and vertically centered, and
            // 0 or any other value keeps the left, vertically centered default.
            switch (gravityType) {
                case 1:
                    gravity = Gravity.CENTER;
                    break;
                case 2:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case 0:
                default:
                    break;
            }
            // All attribute reads must come before this recycle call.
            typedArray.recycle();
            setFlipInterval(interval);
        }
    }

    /**
     * Reassigning the parameter leaves the field alone; setNotices is what makes start() see the
     * new list. The cast is unchecked, so element types are not verified here.
     */
    public void startWithList(List<? extends CharSequence> notices) {
        List<String> adjustedStrings = adjustNotices(
                (List<String>) notices);
        notices = adjustedStrings;
        setNotices(notices);
        start();
    }

    /**
     * Logs the current width and returns the same list unchanged.
     */
    private List adjustNotices(List<String> notices) {
        LogUtils.debug("MessageFlipper",">> @ adjustNotices, width = " + getWidth());
        return notices;
    }

    /**
     * Returns false and leaves existing children untouched when the list is null or empty.
     * Otherwise it drops all children, reloads the animations and adds one TextView per notice, so
     * each call rebuilds from scratch. A single notice is shown without flipping.
     */
    public boolean start() {
        boolean isStart = false;
        if (notices == null || notices.size() == 0){
            isStart = false;
        }else {
            removeAllViews();
            resetAnimation();

            for (int i = 0; i < notices.size(); i++) {

                TextView tv = createTextView(notices.get(i), i);
                addView(tv);
            }
            if (notices.size() > 1) {
                startFlipping();
            } else {
                stopFlipping();
            }
            isStart = true;
        }


        return isStart;
    }

    private TextView createTextView(CharSequence text, int position) {
        TextView tv = new TextView(mContext);
        tv.setGravity(gravity);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setSingleLine(singleLine);
        // A repeat limit of -1 lets the marquee scroll without end, and setSelected(true) lets it
        // run without the view holding focus.
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setMarqueeRepeatLimit(-1);
        tv.setSelected(true);
        tv.setTag(position);
        return tv;
    }

    /**
     * Loads fresh in and out animations on each start(). The XML duration override is applied to
     * both, but only when it was set.
     */
    private void resetAnimation() {
        clearAnimation();
        Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_msg_loop_view_in);
        if (isSetAnimDuration) {
            inAnim.setDuration(animDuration);
        }
        setInAnimation(inAnim);

        Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_msg_loop_view_out);
        if (isSetAnimDuration) {
            outAnim.setDuration(animDuration);
        }
        setOutAnimation(outAnim);
    }

    /**
     * Reads the index tag of the child on screen, so start() must have added children first.
     */
    public int getPosition() {
        return (int) getCurrentView().getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }
}
