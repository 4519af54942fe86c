/*
 * Binds one voice entry to a source of keywords and to a handler. query() builds the registration
 * bag from the first source that is present. execute() runs the matched command through a custom
 * callback, through a view that handles voice itself, or through a default focus-and-click on the
 * bound view. The fields set by the constructor or the setters decide both paths.
 */
package com.lanvezo.ott.voice.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.voice.listener.IVoiceViewListener;

/**
 * 绑定关联了相关view的语音词条
 *
 */
public class VoiceTag {
    private static final String LOG_TAG = "VoiceTag";

    /**
     * 词条是否可用，校验用
     */
    private boolean isEnable = true;

    /**
     * 词条绑定的控件(具体的view或布局)
     */
    private View mResponseView;

    /**
     * 手动录入的语音词条
     */
    private VoiceRegBag mVoiceRegBag;

    /**
     * 外部录入的语音词条
     */
    private OnVoiceRegister mVoiceRegister;

    /**
     * 响应语音指令的回调
     *
     */
    private OnVoiceExecute mVoiceExecuter;

    /**
     * Text view whose current text becomes the keyword when neither a register callback nor a bag
     * is set.
     */
    private TextView mRegisterView;

    /**
     * Command name paired with keywords taken from text. When it is empty, the text itself is used
     * as the command.
     */
    private String mTagName;

    /**
     * 绑定控件中用于生成词条的textView控件Id
     */
    private int mRegisterTextViewId;

    /**
     * 词条反馈用语
     */
    private String mFeedback;

    public VoiceTag() {
    }

    public VoiceTag(VoiceRegBag voiceRegBag, View responseView, String feedback) {
        mVoiceRegBag = voiceRegBag;
        mResponseView = responseView;
        mFeedback = feedback;
    }

    /**
     * 查询词条的语音注册bag
     *
     * @return VoiceRegBag
     */
    public VoiceRegBag query() {
        // Sources are tried in a fixed order and only the first one present is used: the callback,
        // the stored bag, the register text view, then a text view found by id inside the response
        // view. Null means no source produced a bag.
        VoiceRegBag regBag = null;

        if (mVoiceRegister != null) {
            regBag = mVoiceRegister.onVoiceQuery();
        } else if (mVoiceRegBag != null) {
            regBag = mVoiceRegBag;
        } else if (mRegisterView != null) {
            regBag = getVoiceRegBag(mTagName, mRegisterView);
        } else if (mRegisterTextViewId > 0 && mResponseView != null) {
            try {
                TextView textView = mResponseView.findViewById(mRegisterTextViewId);
                regBag = getVoiceRegBag(mTagName, textView);
            } catch (Exception e) {
                Log.d(LOG_TAG, "==> exception in query:" + e.getMessage());
            }
        }

        return regBag;
    }

    /**
     * For tag name "t" and text "abc", the bag maps "t" to the expanded keywords of "abc". A null
     * view or empty text gives null.
     */
    private VoiceRegBag getVoiceRegBag(String tagName, TextView registerTextView) {
        VoiceRegBag bag;

        if (registerTextView != null) {
            String txtTag = registerTextView.getText().toString();
            if (!TextUtils.isEmpty(txtTag)) {
                if (TextUtils.isEmpty(tagName)) {
                    bag = new VoiceRegBag(txtTag, txtTag);
                } else {
                    bag = new VoiceRegBag(tagName, txtTag);
                }
            } else {
                bag = null;
            }
        } else {
            bag = null;
        }

        return bag;
    }

    /**
     * 词条反馈
     *
     * @param command command
     * @param voiceIntent voiceIntent
     * @return VoiceExecuteResult
     */
    public VoiceExecuteResult execute(String command, Intent voiceIntent) {
        Log.d(LOG_TAG, "==> execute: "
                + "command = " + command
                + ", voiceIntent = " + voiceIntent
                + ", onVoiceExecute = " + mVoiceExecuter
                + ", responseView = " + mResponseView);

        // When no feedback is set, the recognised command doubles as the feedback text.
        String feedback = TextUtils.isEmpty(mFeedback) ? command : mFeedback;
        VoiceExecuteResult executeResult = VoiceExecuteResult.create(false, feedback);

        if (mVoiceExecuter != null) {
            // The callback's result is returned as it is, so a null from the callback reaches the
            // caller.
            executeResult = mVoiceExecuter.onVoice(command, voiceIntent);
        } else {
            if (mResponseView instanceof IVoiceViewListener) {
                IVoiceViewListener voiceViewListener = (IVoiceViewListener) mResponseView;
                executeResult = voiceViewListener.executeVoice(command, voiceIntent);
            } else {
                // The default executer changes this result in place. For a plain view the click is
                // posted, so the executed flag is set only later and may still be false when this
                // method returns.
                VoiceViewDefaultExecuter.responseVoice(mResponseView, executeResult);
            }

            Log.d(LOG_TAG, "<== execute. result = " + executeResult);
        }

        return executeResult;
    }

    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    public void setVoiceExecuter(OnVoiceExecute voiceExecute) {
        mVoiceExecuter = voiceExecute;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
