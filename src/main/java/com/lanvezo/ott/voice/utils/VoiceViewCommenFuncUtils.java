/*
 * Shared voice-view helpers, held in a single enum constant. They find a tagged descendant view,
 * build the default execution result, and derive a tag name from a tagged view's text with a
 * fallback. The voice-enabled widgets and layout in this package call them from their
 * getVoiceRegBag and executeVoice.
 */
package com.lanvezo.ott.voice.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceViewDefaultExecuter;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

public enum VoiceViewCommenFuncUtils {

    INSTANCE;


    /** 查找view中含有语音tag的view */
    public IVoiceTagViewListener searchVoiceTagView(View root) {
        if (root == null) {
            return null;
        }

        // The search is depth-first in child order, and the first listener whose isEnable() is
        // true wins. A root that is a ViewGroup is never tested itself, and a child ViewGroup is
        // only searched into, never returned.
        if (root instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) root;
            for (int i = 0; i < rootGroup.getChildCount(); i++) {
                View childView = rootGroup.getChildAt(i);

                if (childView instanceof ViewGroup) {
                    IVoiceTagViewListener v = searchVoiceTagView(childView);
                    if (v != null) {
                        return v;
                    } else {
                        continue;
                    }
                }

                if (childView instanceof IVoiceTagViewListener
                        && ((IVoiceTagViewListener) childView).isEnable()) {
                    return (IVoiceTagViewListener) childView;
                }

            }
        } else {
            if (root instanceof IVoiceTagViewListener
                    && ((IVoiceTagViewListener) root).isEnable()) {
                return (IVoiceTagViewListener) root;
            }
        }

        return null;
    }

    /** 默认执行语音 */
    public VoiceExecuteResult executeVoice(View view, String voiceText, Intent voiceIntent) {
        Log.d("VoiceViewCommenFuncUtils", "==> execute: command = " + voiceText
                + ", voiceIntent = " + voiceIntent);
        // The result is created with false and the spoken text, passed with the view to
        // VoiceViewDefaultExecuter.responseVoice, and then returned as the same object.
        VoiceExecuteResult result = VoiceExecuteResult.create(false, voiceText);
        VoiceViewDefaultExecuter.responseVoice(view, result);
        Log.d("VoiceViewCommenFuncUtils", "<== execute. result = " + result);
        return result;
    }

    /** 创建组件语音tag */
    public String createVoiceTagName(IVoiceTagViewListener voiceTagView,
                                     String text) {
        String nTagname = "";

        if (voiceTagView != null) {
            nTagname = voiceTagView.getVoiceTagText();
        }
        Log.i("VoiceViewCommenFuncUtils","createVoiceTagName:"+nTagname);
        // Whitespace is stripped after the emptiness check, so a tag text made only of spaces
        // returns "" instead of the fallback. For example, " 播 放 " becomes "播放".
        if (!TextUtils.isEmpty(nTagname)) {
            nTagname = nTagname.replaceAll("\\s*", "");
            Log.i("VoiceViewCommenFuncUtils","createVoiceTagName2:"+nTagname);
            text = nTagname;
        }
        return text;
    }
}
