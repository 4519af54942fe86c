/*
 * An ImageView that takes part in voice control in the same way as the voice buttons. It has a
 * voice-enable flag from styled attributes, a covered flag that overrides it, and a registration
 * bag named from the content description or a set tag name. Voice commands go to a set click
 * listener, or else to the shared default handler with this view.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvImageView extends ImageView implements IVoiceViewListener {
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;
    private IVoiceClickListener mIVoiceClickListener;
    private VoiceRegBag mVoiceRegBag;
    private String mVoiceTagName;

    public BestvImageView(Context context) {
        this(context, null);
    }

    public BestvImageView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a default style attribute of 0, so
        // initAttrs runs once per construction.
        this(context, attrs, 0);
    }

    public BestvImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvImageView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);

    }

    private void initAttrs(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        // Index 0 of Customvoiceview is the voice-enable flag, true when the attribute is absent.
        // The TypedArray is recycled after reading.
        mIsVoiceEnable = array.getBoolean(0, true);
        array.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        // Covering wins: voice is off while the view is covered, even if it is enabled.
        return mIsVoiceEnable && !mIsCovered;
    }

    @Override
    public void setVoiceEnable(boolean isEnable) {
        mIsVoiceEnable = isEnable;
    }

    public void setCovered(boolean isCover) {
        mIsCovered = isCover;
    }

    /** 设置语音tag */
    @Override
    public void setVoiceTagName(String tagName) {
        mVoiceTagName = tagName;
    }

    /** 设置语音注册信息 */
    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    /** 获取语音注册信息 */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        // An explicit bag takes priority. Otherwise a fresh bag is built on each call with the
        // same derived name as both arguments, or null when that name is empty.
        if (mVoiceRegBag != null) {
            return mVoiceRegBag;
        } else {
            String tagName = createVoiceTagName();
            return !TextUtils.isEmpty(tagName) ? new VoiceRegBag(tagName,
                    tagName) : null;
        }
    }

    private String createVoiceTagName() {
        // An image has no text, so the content description names it. Without one, the tag name is
        // used, and it may be null.
        return TextUtils.isEmpty(getContentDescription()) ? mVoiceTagName
                : getContentDescription().toString();
    }

    /** 执行语音 */
    @Override
    public VoiceExecuteResult executeVoice(String voiceText, Intent voiceIntent) {
        // A set click listener replaces the default handling. Otherwise the default builds a false
        // result for the text.
        return mIVoiceClickListener != null ? mIVoiceClickListener.onClick(
                this, voiceText, voiceIntent) : VoiceViewCommenFuncUtils.INSTANCE
                .executeVoice(this, voiceText, voiceIntent);
    }

    /** 语音执行监听 */
    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        mIVoiceClickListener = voiceClickListener;
    }
}
