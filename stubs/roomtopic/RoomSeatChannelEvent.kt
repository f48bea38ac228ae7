package roomtopic

import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo

/**
 * Stand-in for the host's UGC room-topic event: the room's topic as the host's topic provider
 * (ObbeViaTopicProvider) last received it.
 */
class RoomSeatChannelEvent(private val topicInfo: ObbeViaTopicInfo?) {
    fun getTopicInfo(): ObbeViaTopicInfo? = topicInfo
}
