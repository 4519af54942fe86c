package com.lanvezo.ott.voice.listener;

import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * Click callback for a view that received a voice command, with the command text and the
 * originating intent.
 */
public interface IVoiceClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     * @param cmd command
     * @param intent intent
     * @return {@link VoiceExecuteResult}
     */
    VoiceExecuteResult onClick(View v, String cmd, Intent intent);
}
