/*
 * Codes exchanged with the web page. The int constants are event types passed as the first
 * argument of notifyVoiceEvent, and the String constants are argument values that go with a given
 * type. Values repeat across groups, so "0" means play under ES_VOICE_CTRL but next page under
 * ES_VOICE_TURN_PAGE; an argument is meaningful only together with its event type.
 */
package com.lanvezo.ott.web.voice;

public interface WebVoiceConstant {
    public final String ES_VOICE_PAGE_NEXT = "0";
    public final String ES_VOICE_PAGE_PREV = "1";
    public final String ES_VOICE_PAGE_INDEX = "2";
    /**
     * Item codes are reversed relative to the page codes above: previous is "0" and next is "1".
     */
    public final String ES_VOICE_TURN_ITEM_PREV = "0";
    public final String ES_VOICE_TURN_ITEM_NEXT = "1";
    public final String ES_VOICE_PLAY_VOD = "0";
    public final String ES_VOICE_PLAY_LIVE = "2";
    public final String ES_VOICE_PLAY_TVOD = "3";
    public final String ES_VOICE_CTRL_PLAY = "0";
    public final String ES_VOICE_CTRL_PAUSE = "1";
    public final String ES_VOICE_CTRL_EXIT = "2";
    public final String ES_VOICE_CTRL_RESTART = "3";
    public final String ES_VOICE_CTRL_EPI = "4";
    public final String ES_VOICE_CTRL_FULLSCREEN = "5";
    public final String ES_VOICE_CTRL_SMALLSCREEN = "6";
    public final int ES_VOICE_TURN_PAGE = 31;
    public final int ES_VOICE_TURN_ITEM = 32;
    public final int  ES_VOICE_SELECT_INDEX = 33;
    public final int ES_VOICE_PLAY = 1;
    public final int ES_VOICE_PLAY_EPISODE_INDEX = 41;
    public final int ES_VOICE_PLAY_FORWARD = 42;
    public final int ES_VOICE_PLAY_BACKWARD = 43;
    public final int ES_VOICE_PLAY_SEEK = 44;
    public final int ES_VOICE_CTRL = 3;
    public final int ES_VOICE_SEARCH = 2;
    public final int ES_VOICE_CMD = 51;
}
