/*
 * Lists every visual state a PK host seat can take: empty, the local user's own publishing stages,
 * and the rival-side or other-user stages, which applyUiState turns into visibilities.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

sealed class HostSeatState {
    /**
     * @param showUpSeatBtn 座位无人时是否显示「上麦」入口。
     */
    data class Empty(val showUpSeatBtn: Boolean) : HostSeatState()
    object Idle : HostSeatState()
    data class SelfOnSeatVideoPublishing(val isRetry: Boolean) : HostSeatState()
    object SelfOnSeatStopped : HostSeatState()
    object SelfOnSeatLive : HostSeatState()

    // 对手侧或非本机用户
    object RivalIdle : HostSeatState()
    object RivalOnSeat : HostSeatState()
    object RivalLive : HostSeatState()
    object OtherIdle : HostSeatState()
    object OtherOnSeat : HostSeatState()
    object OtherLive : HostSeatState()
}
