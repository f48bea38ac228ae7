/*
 * Holds the server snapshot and the stage derived from it with its countdown; RenderStateMapper
 * builds the derived part.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import kotlin.math.ceil

/**
 * 渲染用的局面：环节，以及倒计时环节（2、3）按本地经过时间推算的剩余秒数（其他环节为 null）。
 */
data class HeartMatchRoomState(
    val stage: Int,
    val remainingSeconds: Int?,
)

/**
 * 会话给 UI 的渲染状态：服务端局面快照及其推算出的局面。
 */
data class HeartMatchRenderState(
    val gameKeyInfo: HeartMatchGameKeyInfo?,
    val roomState: HeartMatchRoomState?,
) {
    val remainingSeconds: Int? get() = roomState?.remainingSeconds
}

internal object RenderStateMapper {
    /**
     * 剩余时间 = 环节结束时间 - 服务端下发时刻 - 本地收到后经过的时间，向上取整到秒，不小于 0。
     * 没有服务端时刻时从环节开始时间算起；没有结束时间则不倒计时。
     */
    fun map(info: HeartMatchGameKeyInfo, localElapsedMs: Long): HeartMatchRoomState {
        // Stage 4 and other stages get null even when they have an end time. For example, end
        // 60000, server time 30000 and 1500 ms elapsed locally leave 28500 ms, shown as 29; past
        // the end the value stays at 0.
        val remaining = if (info.stage in 2..3 && info.phaseEndTimeMs > 0L) {
            val base = if (info.serverTimeMs > 0L) info.serverTimeMs else info.phaseStartTimeMs
            val leftMs = (info.phaseEndTimeMs - base - localElapsedMs).coerceAtLeast(0L)
            ceil(leftMs / 1000.0).toInt()
        } else {
            null
        }
        return HeartMatchRoomState(info.stage, remaining)
    }
}
