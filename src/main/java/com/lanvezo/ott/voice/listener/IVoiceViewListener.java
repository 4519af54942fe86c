package com.lanvezo.ott.voice.listener;

import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;

/**
 * Contract for a view that carries its own voice command bag and can run a matching command.
 */
public interface IVoiceViewListener {

    /**
     * Set command to view and show it.
     *
     * @param regBag regBag
     */
    void setVoiceRegBag(VoiceRegBag regBag);

    /**
     * Get the command of view.
     *
     * @return bag which contain nme, cmd and voices.
     */
    VoiceRegBag getVoiceRegBag();

    /**
     * Set the voice tag name of view.
     *
     * @param name s
     */
    void setVoiceTagName(String name);

    /**
     * Enable the customer command is clickable.
     *
     * @param enable bbbb
     */
    void setVoiceEnable(boolean enable);

    /**
     * Get the customer command is clickable.
     *
     * @return bbbb
     */
    boolean isVoiceEnable();

    /**
     * Try to execute the customer command.
     *
     * @param cmd s
     * @param intent intent
     * @return true if view is handled command, otherwise false.
     */
    VoiceExecuteResult executeVoice(String cmd, Intent intent);

    /**
     * Set the voice view click listener.
     *
     * @param listener listener
     */
    void setVoiceClickListener(IVoiceClickListener listener);

}
