package channel

import com.yy.core.channel.ChannelInfo

/**
 * Stand-in for the host's current-channel service (looked up through Darts): the channel the host
 * joined last, or none.
 */
class ChannelInfoManager {
    @Volatile
    var currentChannelInfo: ChannelInfo? = null

    val currentTopSid: Long get() = currentChannelInfo?.topSid ?: 0L

    val currentSubSid: Long get() = currentChannelInfo?.subSid ?: 0L

    /** The users the room server has barred from the current room's public chat. */
    val disableTextList: Set<Long>
        get() = roomserver.RoomServer.room(currentSubSid)?.let { room -> synchronized(roomserver.RoomServer) { room.textDisabled.toSet() } } ?: emptySet()
}
