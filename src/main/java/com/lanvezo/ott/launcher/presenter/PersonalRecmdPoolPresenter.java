/*
 * Declares the recommend-pool operations: filling a PersonalRecommendPool view with its function
 * menu, floors and tabs, finding a recommended program for a channel and user id, handing a
 * channel's program to a consumer, and reporting the current play channel.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.widget.cell.ChannelConsumerInterface;

import kotlin.Pair;

public interface PersonalRecmdPoolPresenter {
    void queryFunMenu(PersonalRecommendPool rcmdView);

    void queryNormalFloorAndTabs(PersonalRecommendPool rcmdView, String[] mLastDisplayChannels);

    Pair<Program, String> getRecommendProgram(String orignalChId, String userId);

    void getProgram(String orignalChId, ChannelConsumerInterface channelConsumerInterface);

    String getCurrentPlayChannel();
}
