/*
 * Compound tile that stacks an image above a text label inside a frame, positioned entirely from
 * ImageTextView styled attributes. The label switches between a normal color and a focus color as
 * the tile itself gains or loses focus. Each constructor reads the attributes before it builds the
 * views, because the layout code uses the values read.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.R;

/**
 * 视频播放退出界面，左侧文字图片控件
 */
public class VideoImageTextView extends BestvFrameLayout {
    private static final String TAG = VideoImageTextView.class.getSimpleName();
    protected ImageView mImageView;
    protected TextView mTextView;

    /**
     * Pixel values read from attributes, each 0 when its attribute is absent, so an unstyled tile
     * gets a 0x0 image and a 0px text size; mText is null in that case.
     */
    private int mImageTopMargin;
    private int mTextImageMargin;
    private int mImageRes;
    private String mText;
    private int mTextSize;
    private int mImageHeight;
    private int mImageWidth;

    /**
     * 获取焦点和失去焦点的颜色
     */
    private int mNormalColor;
    /**
     * Taken from a fixed color resource, not from an attribute, unlike the normal color.
     */
    private int mFocusColor;

    /**
     * 字体是否加粗
     */
    private boolean mTextBold;

    public VideoImageTextView(Context context) {
        super(context);

        initAttrs(context, null, 0);
        initView(context);
    }

    public VideoImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs, 0);
        initView(context);
    }

    public VideoImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // The TypedArray is recycled only after every field has been copied out of it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyleAttr, 0);
        mImageTopMargin = a.getDimensionPixelOffset(R.styleable.ImageTextView_mImageTextTopMargin, 0);
        mTextImageMargin = a.getDimensionPixelOffset(R.styleable.ImageTextView_mTextImageTopMargin, 0);
        mImageRes = a.getResourceId(R.styleable.ImageTextView_mImageResource, 0);
        mText = a.getString(R.styleable.ImageTextView_mImageText);
        mTextSize = a.getDimensionPixelOffset(R.styleable.ImageTextView_mImageTextSize, 0);
        mImageHeight = a.getDimensionPixelOffset(R.styleable.ImageTextView_mImageTextHeight, 0);
        mImageWidth = a.getDimensionPixelOffset(R.styleable.ImageTextView_mImageTextWidth, 0);
        mNormalColor = a.getColor(R.styleable.ImageTextView_mTextColorNormal, getResources().getColor(R.color.widget_default_text_color));
        mTextBold = a.getBoolean(R.styleable.ImageTextView_mTextBold, false);
        a.recycle();

        mFocusColor = getResources().getColor(R.color.widget_text_select_color);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_img_text, this, true);

        mImageView = (ImageView) findViewById(R.id.mImage);
        // Image size and top offset come straight from the attributes, and the image is centered
        // horizontally at the top of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = mImageTopMargin;
        mImageView.setLayoutParams(layoutParams);
        // mImageRes is 0 when no image attribute is given. getDrawable(0) would throw
        // Resources.NotFoundException, so the image is left empty in that case.
        if (mImageRes != 0) {
            mImageView.setImageDrawable(getResources().getDrawable(mImageRes));
        }

        mTextView = (TextView) findViewById(R.id.mText);
        mTextView.setText(mText);
        // Size is set in raw pixels because getDimensionPixelOffset has already converted the
        // attribute.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mNormalColor);
        mTextView.getPaint().setFakeBoldText(mTextBold);

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the label below the image: a top margin of 10, an image height of 80 and a gap of
        // 6 put the text top at 96.
        textLayoutParams.topMargin = mImageTopMargin + mImageHeight + mTextImageMargin;
        mTextView.setLayoutParams(textLayoutParams);

        // Registered on the tile rather than on the text view, so the label color follows the
        // focus of the whole tile.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTextView.setTextColor(mFocusColor);
                } else {
                    mTextView.setTextColor(mNormalColor);
                }
            }
        });
    }
}
