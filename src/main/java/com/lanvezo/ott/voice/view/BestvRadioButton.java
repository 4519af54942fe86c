/*
 * Lets a RadioButton take part in voice control through IVoiceViewListener. The enable flag comes
 * from XML attributes at construction and can be changed later, while a separate covered flag can
 * veto it. Unlike the layout variants, the button does no tag-view lookup: its registration name
 * is its own visible text, falling back to the name given to setVoiceTagName. executeVoice passes
 * each command to a registered click listener or, if there is none, to VoiceViewCommenFuncUtils.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvRadioButton extends RadioButton implements IVoiceViewListener{
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;

    private IVoiceClickListener mIVoiceClickListener;

    public BestvRadioButton(Context context) {
        this(context, null);
    }

    public BestvRadioButton(Context context, AttributeSet attrs) {
        // Using the platform radioButtonStyle as the default style attribute gives buttons without
        // an explicit style the standard radio button look.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public BestvRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public BestvRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // Reads the first Customvoiceview attribute; when it is not set, voice stays enabled.
        mIsVoiceEnable = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean isVoiceEnable() {
        // True only when voice is enabled and the button is not covered.
        return mIsVoiceEnable && !mIsCovered;
    }

    @Override
    public void setVoiceEnable(boolean isEnable) {
        this.mIsVoiceEnable = isEnable;
    }

    public void setCovered(boolean isCover) {
        this.mIsCovered = isCover;
    }

    @Override
    public void setVoiceTagName(String tagName) {
        this.mVoiceTagName = tagName;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        this.mVoiceRegBag = voiceRegBag;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {

        if(mVoiceRegBag != null){
            return mVoiceRegBag;
        }else {
            // Used only when no bag was set from outside; a new bag is built on each call.
            final String nTagname = createVoiceTagName();

            if(!TextUtils.isEmpty(nTagname)){
                return new VoiceRegBag(nTagname, nTagname);
            }else {
                // Returned when both the text and the set tag name are empty or null, so the
                // button offers nothing to register.
                return null;
            }
        }
    }

    private String createVoiceTagName(){
        // Visible text wins: a button showing "Play" yields "Play" even when a tag name was set.
        // Empty or null text returns the set tag name, which may be null.
        return TextUtils.isEmpty(getText()) ? mVoiceTagName : getText().toString();
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // A set listener takes over completely, and the shared utility is not called.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
