/*
 * Abstract view group that supplies voice-registration data for a container. It reads a
 * voice-enable flag from layout attributes and, once inflation finishes, finds an
 * IVoiceTagViewListener to use as its tag source. It then builds a VoiceRegBag from that tag
 * source and a name that can be set by hand. A bag passed to setVoiceRegBag takes priority over
 * anything derived. The class is abstract, so concrete subclasses supply the rest.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public abstract class BestvViewGroup extends ViewGroup implements IVoiceViewListener {

    private IVoiceTagViewListener mIVoiceTagView;//获取语音短标签
    private boolean mIsCovered = false;//当前view是否已被遮盖
    private VoiceRegBag mVoiceRegBag;//语音注册的控件信息包
    private IVoiceClickListener mIVoiceClickListener;//view执行响应回调
    private boolean mIsVoiceEnable = true;//控件是否支持语音操作

    private String mVoiceTagName;//当前view对应的语音短标签名称

    public BestvViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor reads attributes. The one- and two-argument forms chain into it,
        // so every construction path sets the voice flag, which defaults to enabled.
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    public BestvViewGroup(Context context) {
        this(context, null);
    }

    public BestvViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Index 0 of the Customvoiceview styleable supplies the flag, and a missing attribute
        // keeps true. The TypedArray is recycled straight away because instances are pooled, so it
        // must not be read after this.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Customvoiceview, defStyle, defStyleRes);
        mIsVoiceEnable = t.getBoolean(0, true);
        t.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The search runs here because children declared in XML are not yet attached while the
        // constructor runs.
        mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(BestvViewGroup.this);
    }

    @Override
    public void setVoiceEnable(boolean enable) {
        mIsVoiceEnable = enable;
    }

    public void setCovered(boolean covered) {
        mIsCovered = covered;
    }

    @Override
    public void setVoiceTagName(String voiceTag) {
        mVoiceTagName = voiceTag;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        if(mVoiceRegBag != null){//手动设置
            return mVoiceRegBag;
        }

        // Without a manual bag, the tag is derived on every call. A null or empty tag yields null
        // rather than a bag, so callers must handle the case where there is no registration.
        // Otherwise the same text fills both arguments: tag "play" gives new VoiceRegBag("play",
        // "play").
        String tagName = createVoiceTagName();//获取可注册的短名称
        return TextUtils.isEmpty(tagName) ? null : new VoiceRegBag(tagName, tagName);//组成语音数据格式
    }

    private String createVoiceTagName(){
        // This retries the lookup lazily for views built in code, where onFinishInflate never
        // runs. The helper receives both the found view, which may still be null, and the name set
        // through setVoiceTagName.
        if(mIVoiceTagView == null){
            mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(BestvViewGroup.this);
        }
        return VoiceViewCommenFuncUtils.INSTANCE.createVoiceTagName(mIVoiceTagView, mVoiceTagName);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        mIVoiceClickListener = voiceClickListener;
    }

}
