/*
 * Gives a plain View the voice-control hooks of IVoiceViewListener. An enable flag read from XML
 * and a separate covered flag together decide whether voice applies. With no text to use, the
 * registration bag is either one set from outside or one built from the name given to
 * setVoiceTagName. executeVoice routes commands to a registered click listener or, failing that,
 * to VoiceViewCommenFuncUtils.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvView extends View implements IVoiceViewListener {
    private boolean mIsVoiceEnable = true;
    /**
     * Suppresses voice while true, without changing mIsVoiceEnable.
     */
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;


    private IVoiceClickListener mIVoiceClickListener;

    public BestvView(Context context){
        this(context, null);
    }

    public BestvView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BestvView(Context context, AttributeSet attrs, int defStyleAttr){
        // No four-argument constructor is declared, so initAttrs always receives zero as the
        // default style resource.
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // First Customvoiceview entry; true when it is not given.
        mIsVoiceEnable = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        // True only when enabled and not covered.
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
        }else if(!TextUtils.isEmpty(mVoiceTagName)){
            // Example: tag name "banner" with no set bag gives a bag built from "banner" for both
            // arguments; a null or empty name gives null.
            return new VoiceRegBag(mVoiceTagName, mVoiceTagName);
        }else {
            return null;
        }
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // If a listener is set, its result is returned and the utility is not called.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
