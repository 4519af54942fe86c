/*
 * Program source contract: it reports the playing channel, hands a channel's program to a
 * consumer, and returns a recommended program paired with a string.
 */
package com.lanvezo.widget.cell

import com.lanvezo.ott.data.entity.stream.Program

import kotlin.Pair

interface ProgramInterface{
    /**
     * 获取当前播放的频道ID
     * @return 当前正在播放的频道ID
     */
    fun getCurrentPlayChannel(): String

    fun getProgram(channelId: String, consumer: ChannelConsumerInterface)

    fun getRecommendProgram(channelId: String, channelName: String): Pair<Program, String>
}
