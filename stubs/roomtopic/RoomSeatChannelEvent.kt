package roomtopic

import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo

/** Stand-in for the host's UGC room-topic event, posted when the room's topic changes. */
class RoomSeatChannelEvent(private val topicInfo: ObbeViaTopicInfo?) {
    fun getTopicInfo(): ObbeViaTopicInfo? = topicInfo
}
