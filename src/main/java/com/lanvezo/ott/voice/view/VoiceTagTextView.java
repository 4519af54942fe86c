/*
 * Text view counterpart of the image tag view. It supplies its displayed text as the voice tag and
 * carries an enable flag from the Voicetagview attributes, which defaults to enabled when the
 * attribute is absent.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

public class VoiceTagTextView extends TextView implements IVoiceTagViewListener {

    private boolean mIsEnable = true;//该短标签View是否可用

    public VoiceTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public VoiceTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public VoiceTagTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    public VoiceTagTextView(Context context) {
        this(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // This reads the first Voicetagview attribute. Recycling returns the pooled array, so it
        // must not be touched after the next line.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Voicetagview, defStyle, defStyleRes);
        mIsEnable = t.getBoolean(0, true);

        t.recycle();
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public String getVoiceTagText() {
        // The current text is read on each call, so a later setText changes any tag that is
        // derived afterwards.
        return getText().toString();
    }

}
