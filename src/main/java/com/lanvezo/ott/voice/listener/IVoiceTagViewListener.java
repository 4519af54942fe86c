package com.lanvezo.ott.voice.listener;

/**
 * Supplies the spoken tag text of a view and whether it may be used.
 */
public interface IVoiceTagViewListener {

    /**
     * Get the name tag is enable.
     *
     * @return b
     */
    boolean isEnable();

    /**
     * Get the tag tag if could voice.
     *
     * @return tag
     */
    String getVoiceTagText();

}
