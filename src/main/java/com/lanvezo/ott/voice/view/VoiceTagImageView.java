/*
 * Image view that acts as a voice tag source. It exposes its content description as the tag text,
 * along with an enable flag read from the Voicetagview attributes. It implements
 * IVoiceTagViewListener, the type that BestvViewGroup stores as its tag source.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

public class VoiceTagImageView extends ImageView implements IVoiceTagViewListener{

    private boolean mIsEnable = true;//该短标签View是否可用

    public VoiceTagImageView(Context context, AttributeSet attrs) {
        // Each constructor that receives attributes reads them. The one-argument form chains here
        // with null attributes, so the flag then stays at its default of true.
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public VoiceTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public VoiceTagImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    public VoiceTagImageView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Voicetagview, defStyle, defStyleRes);
        // The first entry of the Voicetagview styleable sets the flag, and an absent attribute
        // leaves it enabled.
        mIsEnable = t.getBoolean(0, true);

        t.recycle();
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public String getVoiceTagText() {
        // The text comes from the content description, not from the image, and a description must
        // be set before this is called.
        return getContentDescription().toString();
    }

}
