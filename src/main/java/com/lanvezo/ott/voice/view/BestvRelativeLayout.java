/*
 * Wraps a RelativeLayout with the same voice hooks as the LinearLayout variant, through
 * IVoiceViewListener. The enable flag is read from XML when the view is built. Once inflation
 * finishes, an IVoiceTagViewListener is looked up through VoiceViewCommenFuncUtils and kept. When
 * no VoiceRegBag has been set, a registration name is derived from that view together with the
 * name given to setVoiceTagName. Voice commands go to a registered click listener first, otherwise
 * to the shared utility, and a covered flag can switch voice off without changing the enable
 * setting.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvRelativeLayout extends RelativeLayout implements IVoiceViewListener {
    /**
     * Defaults to true and is replaced by the XML value in initAttrs.
     */
    private boolean mIsVoiceEnable = true;
    /**
     * Vetoes voice while set; it is independent of mIsVoiceEnable, so clearing it brings back the
     * earlier state.
     */
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;

    /**
     * Null until onFinishInflate or the first createVoiceTagName call finds a view; it can stay
     * null.
     */
    private IVoiceTagViewListener mIVoiceTagView;
    private IVoiceClickListener mIVoiceClickListener;

    public BestvRelativeLayout(Context context){
        this(context, null);
    }

    public BestvRelativeLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BestvRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Both constructor paths end in initAttrs once, so every instance reads its attributes
        // exactly once.
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // Reads the first Customvoiceview entry; if it is missing from both attributes and styles,
        // true is used.
        mIsVoiceEnable = a.getBoolean(0, true);
        // Recycling returns the TypedArray to the system, so it must happen only after the read.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation is complete at this point; layouts created in code never receive this callback
        // and do the lookup lazily instead.
        mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(BestvRelativeLayout.this);
    }

    @Override
    public boolean isVoiceEnable() {
        // Combines both flags: for example, enabled true with covered true gives false.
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
            // No bag was set, so one is derived fresh on each call and not stored.
            final String nTagname = createVoiceTagName();

            if(!TextUtils.isEmpty(nTagname)){
                return new VoiceRegBag(nTagname, nTagname);
            }else {
                // Null means this layout has nothing to register; callers must check for it.
                return null;
            }
        }
    }

    private String createVoiceTagName(){
        if(mIVoiceTagView == null){
            // Retries the lookup when inflation did not run or found nothing, so naming also works
            // for layouts built in code.
            mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.createVoiceTagName(mIVoiceTagView, mVoiceTagName);
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        if(mIVoiceClickListener != null){
            // If a listener is set, it alone decides the result.
            return mIVoiceClickListener.onClick(this, command, voiceIntent);
        }

        return VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
