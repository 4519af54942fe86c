/*
 * Gives a SurfaceView the voice-control hooks of IVoiceViewListener. Its enable flag is read from
 * XML at construction and can be changed by setVoiceEnable. setCovered sets a second flag that
 * suppresses voice while it is set, and isCovered exposes that flag. With no text and no tag-view
 * lookup, getVoiceRegBag can only use a bag set from outside or the name given to setVoiceTagName.
 * Voice commands go to a registered click listener first, otherwise to VoiceViewCommenFuncUtils.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvSurfaceView extends SurfaceView implements IVoiceViewListener {
    private boolean mIsVoiceEnable = true;
    /**
     * Covered state alone; isVoiceEnable reports false while this is true.
     */
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;


    private IVoiceClickListener mIVoiceClickListener;

    public BestvSurfaceView(Context context){
        this(context, null);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvSurfaceView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // @TargetApi marks this constructor for API 21 and later, where the four-argument
        // superclass constructor exists.
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // First Customvoiceview entry, defaulting to true when absent.
        mIsVoiceEnable = a.getBoolean(0, true);
        a.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        return mIsVoiceEnable && !mIsCovered;
    }

    @Override
    public void setVoiceEnable(boolean isEnable) {
        this.mIsVoiceEnable = isEnable;
    }

    public boolean isCovered() {
        // Reports only the covered flag; isVoiceEnable gives the combined answer.
        return mIsCovered;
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
            return new VoiceRegBag(mVoiceTagName, mVoiceTagName);
        }else {
            return null;
        }
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // A set listener handles the command alone, and the shared utility is skipped.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
