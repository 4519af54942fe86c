/*
 * Composite tile made of a FocusView highlight, a ThumbView image and two MarqueeView text lines,
 * all found by id once inflation finishes. The tag, focusability, click, long-click and
 * focused-action listeners, and the animation and display modes are forwarded to the FocusView.
 * addFocusables offers only that view, so the highlight receives focus for the whole tile. setText
 * stores two strings, and refreshText lays them out over the two text lines according to the
 * topicshowFocusText attribute. Until onFinishInflate has run, every forwarding method does
 * nothing and the getters return null.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

public class FrameView extends FrameLayout {

    private static final String TAG = "FrameView";

    private FocusView mCenterFrame = null;

    private ThumbView mPreviewImg = null;

    private MarqueeView mPreviewText1 = null;

    private MarqueeView mPreviewText2 = null;

    private boolean mShowFocusText = false;
    
    private String mPreText1;
    private String mPreText2;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TopicFrameView, defStyle, 0);
        // This flag chooses the refreshText layout; it is false by default.
        mShowFocusText = typeArray.getBoolean(R.styleable.TopicFrameView_topicshowFocusText,
                false);
        typeArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        mCenterFrame = (FocusView) findViewById(R.id.frame_focus);
        mPreviewImg = (ThumbView) findViewById(R.id.frame_img);
        mPreviewText1 = (MarqueeView) findViewById(R.id.frame_text1);
        mPreviewText2 = (MarqueeView) findViewById(R.id.frame_text2);
    }

    public void setText(String text1, String text2) {
        String func = "setText";
        LogUtils.debug(TAG, func + ", text1: " + text1 + ", text2: " + text2);
        // This is a reference comparison, but either way the field ends up holding the argument,
        // nulls included.
        if (mPreText1 != text1) {
            mPreText1 = text1;
        }
        if (mPreText2 != text2) {
            mPreText2 = text2;
        }
        refreshText();
    }

    public void refreshText() {
        String func = "refreshText";
        // focusView is only logged; which branch runs depends on mShowFocusText alone.
        View focusView = findFocus();
        boolean hasFocus = true;
        LogUtils.debug(TAG, func + ", mShowFocusText: " + mShowFocusText
                + ", hasFocus: " + hasFocus + ", focusView: " + focusView
                + ", mCenterFrame: " + mCenterFrame);
        // Each text view is null-checked in every branch, so a layout missing either id only loses
        // that line.
        if (!mShowFocusText) {
            hasFocus = false;
        }
        // With focus text on and both strings set, text2 goes to the first line and text1 to the
        // second, e.g. setText("Title", "Desc") shows "Desc" on mPreviewText1 and "Title" on
        // mPreviewText2; a null text1 clears the second line.
        if (hasFocus) {
            if (mPreText2 != null) {
                if (mPreText1 != null) {
                    if (mPreviewText2 != null) {
                        mPreviewText2.setBackgroundResource(R.drawable.topic_fond_bk);
                        mPreviewText2.setText(mPreText1);
                        mPreviewText2.setSelected(true);
                    }
                } else {
                    if (mPreviewText2 != null) {
                        mPreviewText2.setBackgroundDrawable(new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                        mPreviewText2.setText("");
                        mPreviewText2.setSelected(false);
                    }
                }
                if (mPreviewText1 != null) {
                    mPreviewText1.setBackgroundResource(R.drawable.topic_fond_bk);
                    mPreviewText1.setText(mPreText2);
                    mPreviewText1.setSelected(true);
                }
            } else {
                // With no text2, the second line is cleared and the first shows text1, or is
                // cleared too when text1 is null.
                if (mPreviewText2 != null) {
                    mPreviewText2.setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    mPreviewText2.setText("");
                    mPreviewText2.setSelected(false);
                }
                if (mPreText1 != null) {
                    if (mPreviewText1 != null) {
                        mPreviewText1.setBackgroundResource(R.drawable.topic_fond_bk);
                        mPreviewText1.setText(mPreText1);
                        mPreviewText1.setSelected(true);
                    }
                } else {
                    if (mPreviewText1 != null) {
                        mPreviewText1.setBackgroundDrawable(new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                        mPreviewText1.setText("");
                        mPreviewText1.setSelected(false);
                    }
                }
            }
        } else {
            // With focus text off, only the first line is used: it shows text1 with the background
            // but unselected, and the second line is always cleared.
            if (mPreviewText2 != null) {
                mPreviewText2.setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                mPreviewText2.setText("");
                mPreviewText2.setSelected(false);
            }
            if (mPreText1 != null) {
                if (mPreviewText1 != null) {
                    mPreviewText1.setBackgroundResource(R.drawable.topic_fond_bk);
                    mPreviewText1.setText(mPreText1);
                    mPreviewText1.setSelected(false);
                }
            } else {
                if (mPreviewText1 != null) {
                    mPreviewText1.setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    mPreviewText1.setText("");
                    mPreviewText1.setSelected(false);
                }
            }
        }
    }

    public BitmapDrawable getDrawable() {
        return mPreviewImg != null ? mPreviewImg.getDrawable() : null;
    }
    
    public FocusView getFocusView() {
        return mCenterFrame;
    }

    public void setDrawable(BitmapDrawable drawable) {
        if (mPreviewImg != null) {
            mPreviewImg.setDrawable(drawable);
        }
    }

    public void setAnimationMode(boolean hasAnimation) {
        if (mCenterFrame != null) {
            mCenterFrame.setAnimationMode(hasAnimation);
        }
    }

    public void setDisplayMode(boolean hasDisplay) {
        if (mCenterFrame != null) {
            mCenterFrame.setDisplayMode(hasDisplay);
        }
    }

    @Override
    public void setTag(Object tag) {
        // The tag lives on the FocusView rather than on this layout, so getTag reads it back from
        // there; a tag set before inflation finishes is dropped.
        if (mCenterFrame != null) {
            mCenterFrame.setTag(tag);
        }
    }

    @Override
    public Object getTag() {
        Object tag = null;
        if (mCenterFrame != null) {
            tag = mCenterFrame.getTag();
        }
        return tag;
    }

    @Override
    public void setFocusable(boolean focusable) {
        if (mCenterFrame != null) {
            mCenterFrame.setFocusable(focusable);
        }
    }

    public void setOnFocusedActionListener(CusFocusView.OnFocusedActionListener listener) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnFocusedActionListener(listener);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction,
            int focusableMode) {
        // Only the highlight is offered to focus search, and only while shown, so the thumb and
        // text children are never focus candidates through this layout, and a hidden highlight
        // makes the tile unreachable by key navigation.
        if (mCenterFrame != null && mCenterFrame.isShown()) {
            mCenterFrame.addFocusables(views, direction);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are delivered by the focused highlight, so listeners are attached there rather
        // than to this layout.
        if (mCenterFrame != null) {
            mCenterFrame.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (mCenterFrame != null) {
            mCenterFrame.setOnLongClickListener(l);
        }
    }

    public ImageView getThumbImgView() {
        return mPreviewImg;
    }
}
