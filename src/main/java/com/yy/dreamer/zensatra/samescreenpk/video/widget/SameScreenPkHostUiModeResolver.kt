/*
 * Maps a seat's user, seat mode and push statuses to a HostSeatState. It checks for an empty uid
 * first, then the rival side, then any non-local user. Only the local user on a non-rival side
 * gets the publishing states.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.mobile.bizmodel.login.LoginUserHolder

private val isLocalUserId: (Long) -> Boolean = { uid -> uid == LoginUserHolder.getUid() }

/**
 * 推流 UI 仅在非 RIVAL 的 [hostSide] 上 `userId == 当前登录` 且 `seatMode == 2` 时使用;
 * 其余情况按对手侧 / 非本机用户解析。
 */
fun resolveHostSeatState(
    userId: Long,
    seatMode: Int,
    pushState: LinkStatus,
    hostSide: SameScreenPkHostSide,
    showUpSeatBtn: Boolean,
    lastPushState: LinkStatus,
): HostSeatState {
    // A uid of 0 means the seat is unoccupied.
    if (userId == 0L) {
        return HostSeatState.Empty(showUpSeatBtn)
    }

    if (hostSide == SameScreenPkHostSide.RIVAL) {
        if (pushState is LinkStatus.Failed) {
            return HostSeatState.RivalLive
        } else if (seatMode == 2) {
            return HostSeatState.RivalOnSeat
        } else {
            return HostSeatState.RivalIdle
        }
    } else if (!isLocalUserId(userId)) {
        if (pushState is LinkStatus.Failed) {
            return HostSeatState.OtherLive
        } else if (seatMode == 2) {
            return HostSeatState.OtherOnSeat
        } else {
            return HostSeatState.OtherIdle
        }
    }

    // 本机推流：先用 seatMode 分流，2 视为上麦。
    if (seatMode != 2) {
        return HostSeatState.Idle
    }
    // lastPushState is read only here: Ready right after Busy is flagged as a retry.
    return when (pushState) {
        is LinkStatus.Failed -> HostSeatState.SelfOnSeatLive
        is LinkStatus.Ready ->
            HostSeatState.SelfOnSeatVideoPublishing(isRetry = lastPushState is LinkStatus.Busy)
        is LinkStatus.Busy,
        is LinkStatus.Idle -> HostSeatState.SelfOnSeatStopped
    }
}
