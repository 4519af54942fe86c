/*
 * A GridView that joins voice control: it keeps a voice tag, registration bag and optional click
 * listener, and answers voice commands through that listener or a shared default handler. Voice
 * support is on unless switched off by the first Customvoiceview styleable attribute. On KitKat
 * and later it also reports touch mode whenever it does not hold focus.
 */
package com.lanvezo.ott.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvGridView extends GridView implements IVoiceViewListener{

    private boolean mIsVoiceEnable = false;
    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;
    private IVoiceClickListener mIVoiceClickListener;
    private boolean mIsCovered = false;

    public BestvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    public BestvGridView(Context context) {
        this(context, null);
    }

    public BestvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // Index 0 of the Customvoiceview styleable; when the attribute is absent voice stays
        // enabled. The TypedArray is recycled at once since the value is copied into the field.
        mIsVoiceEnable = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // While unfocused the grid always claims touch mode; once focused it reports the real
            // mode.
            return !this.hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    public boolean isVoiceEnable() {
        return mIsVoiceEnable;
    }


    @Override
    public void setVoiceEnable(boolean isEnable) {
        mIsVoiceEnable = isEnable;
    }

    public void setCovered(boolean isCover) {
        mIsCovered = isCover;
    }

    @Override
    public void setVoiceTagName(String tagName) {
        mVoiceTagName = tagName;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // With no bag set but a tag name present, a bag is built using the tag for both arguments;
        // with neither, null is returned.
        VoiceRegBag voiceRegBag = mVoiceRegBag;
        if (voiceRegBag == null && !TextUtils.isEmpty(mVoiceTagName)) {
            voiceRegBag = new VoiceRegBag(mVoiceTagName, mVoiceTagName);
        }
        return voiceRegBag;
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        // A listener set through setVoiceClickListener replaces the default handling entirely;
        // without one the shared VoiceViewCommenFuncUtils handler runs.
        VoiceExecuteResult result = null;
        if (mIVoiceClickListener != null) {
            result = mIVoiceClickListener.onClick(this, command, voiceIntent);
        } else {
            result = VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
        }
        return result;
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        mIVoiceClickListener = voiceClickListener;
    }
}
