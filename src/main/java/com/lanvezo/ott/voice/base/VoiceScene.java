/*
 * Lifecycle hooks for a voice scene. All of them have empty bodies here, so calling them on this
 * base class does nothing.
 */
package com.lanvezo.ott.voice.base;

import android.app.Activity;
import android.app.Dialog;

import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;

/**
 * 语音场景
 *
 */
public class VoiceScene {
    public void init(Activity activity, IVoiceRegisterPersonalTag register) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void setVoiceDialog(Dialog dialog) {
    }
}
