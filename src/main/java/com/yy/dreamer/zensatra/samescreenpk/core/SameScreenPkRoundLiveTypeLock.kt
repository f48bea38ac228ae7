/*
 * Keeps one liveType per round: update locks the first value of 1 or 2 seen for a round id, and
 * currentOr prefers that lock over its fallback.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

class SameScreenPkRoundLiveTypeLock {

    private companion object {}

    private var roundId = 0L
    private var liveType = 0

    /**
     * 读取当前轮锁定的 liveType。
     *
     * 返回值：
     * - 1 / 2：合法的 liveType（优先取已锁定值，否则取传入值）
     * - 0：未锁定或数据非法
     */
    fun currentOr(fallbackLiveType: Int): Int {
        return liveType.takeIf { it.isSupportedLiveType() } ?: fallbackLiveType.takeIf { it.isSupportedLiveType() } ?: 0
    }

    /**
     * 根据下行数据更新当前轮锁定信息。
     *
     * 规则：
     * 1) 轮次切换时清空旧锁定值；
     * 2) 同轮内仅接受合法值（1/2）做首次锁定；
     * 3) 已锁定后忽略同轮后续不同值。
     */
    fun update(newRoundId: Long, newLiveType: Int) {
        // A non-positive round id clears everything, so the next positive id always starts a fresh
        // round.
        if (newRoundId <= 0L) {
            roundId = 0L
            liveType = 0
            return
        }

        if (newRoundId != roundId) {
            roundId = newRoundId
            liveType = 0
        }

        // Example: update(7, 2) then update(7, 1) keeps 2, while update(8, 1) switches the round
        // and locks 1.
        if (liveType == 0 && newLiveType.isSupportedLiveType()) {
            liveType = newLiveType
        }
    }

    private fun Int.isSupportedLiveType(): Boolean = this == 1 || this == 2
}
