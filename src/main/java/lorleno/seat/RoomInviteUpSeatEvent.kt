/*
 * Carries one received invite-up-seat broadcast as an event: the init block stores it once, and
 * the getter logs every read before returning it.
 */
package lorleno.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.core.entity.RoomInviteUpSeatBroadcastInfo

class RoomInviteUpSeatEvent constructor(inviteInfo: RoomInviteUpSeatBroadcastInfo) {
    private val inviteInfo: RoomInviteUpSeatBroadcastInfo

    /**
     * 接收用户邀请上麦广播信息
     */
    fun getInviteInfo(): RoomInviteUpSeatBroadcastInfo {
        LogInjectManager.info("Inject_RoomReceiveInviteSeatEventArgs", "getInviteInfo")
        return inviteInfo
    }

    init {
        this.inviteInfo = inviteInfo
    }
}
