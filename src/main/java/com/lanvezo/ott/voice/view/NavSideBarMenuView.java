/*
 * Image view for a side-bar menu entry that registers three spoken phrases under one key and
 * answers a voice command by simulating a click. The registration is rebuilt on each
 * getVoiceRegBag call rather than cached.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavSideBarMenuView extends BestvImageView {

    public NavSideBarMenuView(Context context) {
        this(context, null);
    }

    public NavSideBarMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSideBarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NavSideBarMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // The map holds a single entry keyed by the first string resource. Its list holds the
        // content description plus two string resources, so all three phrases route to that one
        // key. A content description must be set, since toString is called on it directly.
        HashMap<String, List<String>> stringListHashMap = new HashMap<>();

        List<String> voiceList = new ArrayList<String>();
        voiceList.add(getContentDescription().toString());
        voiceList.add(getResources().getString(2131428726));
        voiceList.add(getResources().getString(2131428663));
        stringListHashMap.put(getResources().getString(2131428726), voiceList);

        return new VoiceRegBag(stringListHashMap);
    }

    @Override
    public VoiceExecuteResult executeVoice(String voicetag, Intent dserIntent) {
        // Success is reported whatever the click handler does. The incoming tag is echoed back and
        // the intent is not used.
        VoiceExecuteResult voiceEcuteResult = VoiceExecuteResult.create(true, voicetag);//语音操作执行成功

        performClick();

        return voiceEcuteResult;
    }

}
