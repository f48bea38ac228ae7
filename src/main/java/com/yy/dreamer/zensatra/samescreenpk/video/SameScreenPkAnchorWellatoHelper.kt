package com.yy.dreamer.zensatra.samescreenpk.video

/**
 * 同屏 PK 主播侧 Wellato 埋点判定 helper。
 */
internal object SameScreenPkAnchorWellatoHelper {

    /** `inSameScreenPk` 为 true 返回 `"2"`，否则返回 `"1"`。 */
    fun resolveAnchorAidType(inSameScreenPk: Boolean): String =
        if (inSameScreenPk) "2" else "1"

    /**
     * 判定上报类型：
     *
     * - `pkRoundId <= 0` → `"3"`
     * - `isInSameScreenPk` 为 true → `"2"`
     * - 否则 → `"1"`
     */
    fun resolveAnchorReportType(pkRoundId: Long, isInSameScreenPk: Boolean): String = when {
        // This check comes first, so a roundId of zero or below yields "3" even when in
        // same-screen PK.
        pkRoundId <= 0L -> "3"
        isInSameScreenPk -> "2"
        else -> "1"
    }

    /**
     * 判定下一次主播 show 的上报类型。
     *
     * - `gateId <= 0`：不产出 show → 返回 null
     * - `resolveAnchorReportType(...)` 值与 `prev` 不同：返回新值
     * - 值相同：返回 null
     */
    fun resolveNextAnchorShowReportType(
        prev: String?,
        pkRoundId: Long,
        isMatched: Boolean,
        gateId: Long
    ): String? {
        if (gateId <= 0L) return null
        val next = resolveAnchorReportType(pkRoundId, isMatched)
        // A null prev never equals a new value, so the first show after a positive gateId always
        // returns a type.
        return if (next != prev) next else null
    }
}
