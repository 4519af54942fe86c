/*
 * Forwards a voice selection to a select listener as a row and index read from the intent, after
 * the base readiness check; the command string is not consulted.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;

/**
 * 选择项目的语音回调.
 */
public class VoiceSelectProxy extends VoiceProxy {
    private static final String TAG = VoiceSelectProxy.class.getSimpleName();
    private IVoiceSelectListener mSelectListener;

    /**
     * voice select proxy.
     *
     * @param preparedListener p
     * @param selectProxy     p
     */
    public VoiceSelectProxy(IVoicePrepared preparedListener, IVoiceSelectListener selectProxy) {
        super(preparedListener);
        this.mSelectListener = selectProxy;
    }

    @Override
    public VoiceExecuteResult prepared(String cmd, Intent intent) {
        VoiceExecuteResult result;

        // With no listener, a newly created result is returned instead of the shared default.
        if (mSelectListener == null) {
            result = VoiceExecuteResult.create();
        } else {
            int row = -1;
            // getIntExtra on a null intent throws, and the empty catch absorbs it, so a null
            // intent or a missing extra leaves row and index at -1.
            try {
                row = intent.getIntExtra("row", -1);
            } catch (Exception e) {

            }

            int index = -1;
            try {
                index = intent.getIntExtra("index", -1);
            } catch (Exception e) {

            }
            VoiceLogUtils.debug(TAG, "selectByVoice,row = " + row + ",index = " + index);
            result = mSelectListener.onVoiceSelect(row, index);
        }
        return result;
    }
}
