/*
 * Adds the IVoiceViewListener voice hooks to a TextView. The enable flag is read from XML when the
 * view is built, and a covered flag can override it without changing it. When no VoiceRegBag has
 * been set, the registration name is the displayed text, falling back to the name given to
 * setVoiceTagName, so relabelling the view changes what it registers under. executeVoice sends
 * each command to a registered click listener, or to VoiceViewCommenFuncUtils when no listener is
 * set.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvTextView extends TextView implements IVoiceViewListener{
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;

    private IVoiceClickListener mIVoiceClickListener;

    public BestvTextView(Context context) {
        this(context, null);
    }

    public BestvTextView(Context context, AttributeSet attrs) {
        // Calls the two-argument TextView constructor directly, so TextView applies its own
        // default text style. initAttrs then receives zero for both style defaults and sees only
        // explicit XML attributes.
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public BestvTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public BestvTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // For example, after setCovered(true) this returns false even if voice is enabled.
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
            // Reached only without a set bag; a new bag is built on every call.
            final String nTagname = createVoiceTagName();

            if(!TextUtils.isEmpty(nTagname)){
                return new VoiceRegBag(nTagname, nTagname);
            }else {
                return null;
            }
        }
    }

    private String createVoiceTagName(){
        // Example: text "Settings" gives "Settings". Empty or null text falls back to the set tag
        // name, and if that is also empty the caller returns null.
        return TextUtils.isEmpty(getText()) ? mVoiceTagName : getText().toString();
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // A set listener replaces the default handling completely.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
