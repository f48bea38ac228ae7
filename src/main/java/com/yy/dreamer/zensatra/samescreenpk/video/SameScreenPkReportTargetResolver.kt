package com.yy.dreamer.zensatra.samescreenpk.video

import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession

/**
 * 同屏 PK 上报目标解析器。
 *
 * 从 [SameScreenPkSession] 中提取上报所需的目标 uid/ssid。
 *
 * 仅在 `followActionDispatched` 为 true 且 `rivalSid > 0` 时返回目标。
 */
object SameScreenPkReportTargetResolver {

    fun resolve(
        followActionDispatched: Boolean,
        session: SameScreenPkSession
    ): SameScreenPkReportTarget? {
        if (!followActionDispatched) return null
        // rivalSid is used as the target uid. A value of zero or below means there is no rival to
        // report.
        if (session.rivalSid <= 0L) return null
        return SameScreenPkReportTarget(session.rivalSid, session.rivalSsid)
    }
}
