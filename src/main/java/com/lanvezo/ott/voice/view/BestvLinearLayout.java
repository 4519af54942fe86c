/*
 * Wraps a LinearLayout so the voice-control layer can query, name and trigger it through
 * IVoiceViewListener. Construction reads the enable flag from XML attributes. After inflation the
 * layout looks up an IVoiceTagViewListener through VoiceViewCommenFuncUtils and keeps it for
 * naming. getVoiceRegBag prefers a bag set from outside, otherwise it builds one from a name
 * derived from that looked-up view and the name given to setVoiceTagName. executeVoice sends a
 * command to a registered click listener if one is set, else to the shared utility.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvLinearLayout extends LinearLayout implements IVoiceViewListener {
    /**
     * Starts true, so voice is on when neither an attribute nor a setter says otherwise; initAttrs
     * overwrites it during construction.
     */
    private boolean mIsVoiceEnable = true;
    /**
     * Kept apart from mIsVoiceEnable: while true, isVoiceEnable reports false without losing the
     * enable setting.
     */
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;

    /**
     * Filled after inflation or lazily on the first name request, and may stay null if the lookup
     * finds nothing.
     */
    private IVoiceTagViewListener mIVoiceTagView;
    private IVoiceClickListener mIVoiceClickListener;

    public BestvLinearLayout(Context context){
        this(context, null);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain to this one, so attributes are read once
        // per instance.
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // Index 0 is the first entry of the Customvoiceview styleable; if it is absent from XML
        // and styles, the default true keeps voice enabled.
        mIsVoiceEnable = a.getBoolean(0, true);
        // The TypedArray must be recycled after use, and nothing is read from it after this.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, so layouts built in code reach
        // createVoiceTagName with a null field and do the lookup there.
        mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(BestvLinearLayout.this);
    }

    @Override
    public boolean isVoiceEnable() {
        // Example: XML enables voice, then setCovered(true) makes this false; setCovered(false)
        // makes it true again without touching the enable flag.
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
            // Reached only without a set bag; the name is recomputed on every call, and no bag is
            // cached.
            final String nTagname = createVoiceTagName();

            if(!TextUtils.isEmpty(nTagname)){
                return new VoiceRegBag(nTagname, nTagname);
            }else {
                // Callers must handle null when there is neither a set bag nor a non-empty derived
                // name.
                return null;
            }
        }
    }

    private String createVoiceTagName(){
        if(mIVoiceTagView == null){
            mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.createVoiceTagName(mIVoiceTagView, mVoiceTagName);
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // A set listener fully replaces the default handling, and its result is returned
            // unchanged.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
