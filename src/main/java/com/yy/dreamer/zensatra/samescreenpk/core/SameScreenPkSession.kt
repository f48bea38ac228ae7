package com.yy.dreamer.zensatra.samescreenpk.core

import pkapi.HostInfo
import pkapi.PkSettlement
import pkapi.RoomDetailInfoEvent
import pkapi.SeatEntry

/**
 * 同屏PK本房全局态.
 */
data class SameScreenPkSession(
    val stage: SameScreenPkStage = SameScreenPkStage.IDLE,

    /** 本房主播信息 */
    val selfHost: HostInfo? = null,
    /** 对面主播信息 */
    val rivalHost: HostInfo? = null,
    /** 本房主播 liveType */
    val selfHostLiveType: Int = 0,
    /** 对面主播 liveType */
    val rivalHostLiveType: Int = 0,

    /** 本房连麦 */
    val selfGuests: List<SeatEntry> = emptyList(),
    /** 对面连麦 */
    val rivalGuests: List<SeatEntry> = emptyList(),

    /** 当前轮次 id */
    val pkRoundId: Long = 0L,
    /** 当前 PK 模式 type */
    val pkType: Int = 0,
    /** 当前阶段剩余 ms (倒计时) */
    val stageLeftMs: Long = 0L,

    /** 本房 top3 榜 */
    val top3: PkSettlement? = null,

    /** 结果页数据 */
    val resultInfo: RoomDetailInfoEvent? = null,

    /** 对阵 matchId */
    val matchId: Long = 0L,

    /** 是否开启 PK 公屏 */
    val openPkPublicScreen: Int = 0,

    /** PK 状态 */
    val status: Int = 0,

    /** 本房 PK 帽子映射 */
    val selfPkHatMap: Map<Long, String> = emptyMap(),
    /** 对面 PK 帽子映射 */
    val rivalPkHatMap: Map<Long, String> = emptyMap(),

    val rivalAnchorUid: Long = 0L,
    val rivalSid: Long = 0L,
    val rivalSsid: Long = 0L,
    val selfAnchorUid: Long = 0L,
    val selfSid: Long = 0L,
    val selfSsid: Long = 0L,
)
