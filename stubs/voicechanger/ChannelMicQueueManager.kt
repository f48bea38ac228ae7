package voicechanger

import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the gift library's (not served) seat-position provider of a room: where each seat
 * is on screen, for the gift effects that fly to a seat. A room registers it with
 * VoiceChangerService.addListener.
 */
interface ChannelMicQueueManager {
    fun getAllSeatPosition(): ConcurrentHashMap<Long, SeatPosition>?

    fun getSeatOrder(uid: Long): Int

    fun getSeatPositionByOrder(order: Int): SeatPosition?

    fun getSeatPositionByOrderList(orderList: MutableList<Int>): MutableList<SeatPosition?>?
}
