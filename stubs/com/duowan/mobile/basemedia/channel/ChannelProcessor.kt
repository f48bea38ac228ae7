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
 * and posts the join-start, joined and left events on the bus as the host does (a join starts at
 * once, startJoin, and ends when the server answers, joined); its channel state bus
 * (channelstate.EventBus) follows the channel it is in.
 */
object ChannelProcessor {
    @Volatile
    private var channel: ChannelInfo? = null

    fun getChannelState(): ChannelState = if (channel == null) ChannelState.No_Channel else ChannelState.In_Channel

    @Volatile
    private var joining: ChannelInfo? = null

    fun join(topSid: Long, subSid: Long) {
        startJoin(topSid, subSid)
        joined()
    }

    /** The join starts: its start event goes out at once. */
    fun startJoin(topSid: Long, subSid: Long) {
        joining = ChannelInfo(topSid, subSid)
        EventCenter.getInstance().post(JoinChannelStartArgs(topSid, subSid))
    }

    /** The server answered the started join: the channel is joined. */
    fun joined() {
        val joined = joining ?: return
        joining = null
        channel = joined
        EventBus.onChannelChanged(joined.topSid, joined.subSid)
        EventCenter.getInstance().post(JoinChannelArgs(joined.topSid, joined.subSid))
    }

    fun leave() {
        val left = channel ?: return
        channel = null
        EventBus.onChannelChanged(0L, 0L)
        EventCenter.getInstance().post(LeaveChannelArgs(left.topSid, left.subSid))
    }
}
