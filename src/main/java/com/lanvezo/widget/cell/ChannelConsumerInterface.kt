/*
 * Callback that receives a program together with its channel ID.
 */
package com.lanvezo.widget.cell

import com.lanvezo.ott.data.entity.stream.Program

interface ChannelConsumerInterface{
    fun bindProgram(program: Program, channelId: String)
}
