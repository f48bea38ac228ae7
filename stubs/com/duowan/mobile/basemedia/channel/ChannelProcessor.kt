package com.duowan.mobile.basemedia.channel

import channelevent.JoinChannelStartArgs
import channelstate.EventBus
import com.garvato.core.channel.ChannelState
import com.yy.core.channel.ChannelInfo
import com.yy.mobile.EventCenter
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

/**
 * Stand-in for the host's channel processor: joins and leaves a channel, keeps the channel state
 * and posts the join-start, joined and left events on the bus as the host does; its channel state
 * bus (channelstate.EventBus) follows the channel it is in.
 */
object ChannelProcessor {
    @Volatile
    private var channel: ChannelInfo? = null

    fun getChannelState(): ChannelState = if (channel == null) ChannelState.No_Channel else ChannelState.In_Channel

    fun join(topSid: Long, subSid: Long) {
        EventCenter.getInstance().post(JoinChannelStartArgs(topSid, subSid))
        channel = ChannelInfo(topSid, subSid)
        EventBus.onChannelChanged(topSid, subSid)
        EventCenter.getInstance().post(JoinChannelArgs(topSid, subSid))
    }

    fun leave() {
        val left = channel ?: return
        channel = null
        EventBus.onChannelChanged(0L, 0L)
        EventCenter.getInstance().post(LeaveChannelArgs(left.topSid, left.subSid))
    }
}
