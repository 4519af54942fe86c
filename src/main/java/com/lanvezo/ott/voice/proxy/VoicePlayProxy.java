/*
 * Dispatches player voice input to a play listener after the base readiness check. Play, pause,
 * exit, restart, and full- or small-screen playback are matched by comparing the spoken command
 * with resource strings. Forward, backward and seek instead come from the intent's action extra
 * and carry a numeric parameter in the intent. The first matching branch wins, so input that
 * passes an earlier test never reaches a later one.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * play proxy.
 */

public class VoicePlayProxy extends VoiceProxy {
    private IVoicePlayListener mVoicePlayListener;

    /**
     * voice play proxy.
     *
     * @param preparedListener p
     * @param playListener     p
     */
    public VoicePlayProxy(IVoicePrepared preparedListener, IVoicePlayListener playListener) {
        super(preparedListener);
        this.mVoicePlayListener = playListener;
    }

    @Override
    public VoiceExecuteResult prepared(String command, Intent intent) {
        VoiceExecuteResult result;
        Context context = VoiceTagRepository.getInstance().getContext();
        if (VoiceTagRepository.getInstance().isPlayCmd(context, command)) {
            result = this.mVoicePlayListener.onVoicePlay();
        } else if (VoiceTagRepository.getInstance().isPauseCmd(context, command)) {
            result = this.mVoicePlayListener.onVoicePause();
        } else if (VoiceTagRepository.getInstance().isPlayExitCmd(context, command)) {
            result = this.mVoicePlayListener.onVoiceExit();
        } else if (VoiceTagRepository.getInstance().isRestartCmd(context, command)) {
            result = this.mVoicePlayListener.onVoiceRestart();
        } else if (VoiceTagRepository.getInstance().isForwardCmd(intent)) {
            // A missing offset extra gives 0: FORWARD with offset 30 calls onVoiceForward(30), and
            // without the extra it calls onVoiceForward(0).
            int offset = intent.getIntExtra(VoiceTagRepository.getInstance().VOICE_OFFSET_PARAM, 0);
            result = this.mVoicePlayListener.onVoiceForward(offset);
        } else if (VoiceTagRepository.getInstance().isBackwardCmd(intent)) {
            int offset = intent.getIntExtra(VoiceTagRepository.getInstance().VOICE_OFFSET_PARAM, 0);
            result = this.mVoicePlayListener.onVoiceBackward(offset);
        } else if(VoiceTagRepository.getInstance().isSeekCmd(intent)) {
            int position = intent.getIntExtra(VoiceTagRepository.getInstance().VOICE_POSITION_PARAM, 0);
            result = this.mVoicePlayListener.onVoiceSeek(position);
        }  else if (VoiceTagRepository.getInstance().isFullScreenPlayCmd(context, command)) {
            result = this.mVoicePlayListener.onVoiceFullScreenPlay();
        } else if (VoiceTagRepository.getInstance().isSmallScreenPlayCmd(context, command)) {
            result = this.mVoicePlayListener.onVoiceSmallScreenPlay();
        } else {
            // Returns the shared default object as it currently stands, without resetting its
            // executed flag.
            result = this.getDefaultResult();
        }

        return result;
    }
}
