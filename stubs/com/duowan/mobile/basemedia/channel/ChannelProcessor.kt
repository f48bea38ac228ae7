package com.duowan.mobile.basemedia.channel

import channelevent.JoinChannelStartArgs
import com.garvato.core.channel.ChannelState
import com.yy.mobile.EventCenter
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

/**
 * Stand-in for the host's channel processor: joins and leaves a channel, keeps the channel state
 * and posts the join-start, joined and left events on the bus as the host does.
 */
object ChannelProcessor {
    @Volatile
    private var state = ChannelState.No_Channel

    fun getChannelState(): ChannelState = state

    fun join(topSid: Long, subSid: Long) {
        EventCenter.getInstance().post(JoinChannelStartArgs(topSid, subSid))
        state = ChannelState.In_Channel
        EventCenter.getInstance().post(JoinChannelArgs(topSid, subSid))
    }

    fun leave() {
        state = ChannelState.No_Channel
        EventCenter.getInstance().post(LeaveChannelArgs())
    }
}
