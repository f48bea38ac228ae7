/*
 * Turns a session into one comma-separated key=value line for log output; the stage coordinator
 * calls it to log state before and after each change.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import com.baidu.yy.mobile.pandora.base.LogInjectManager

/**
 * 同屏 PK 会话日志格式化器。
 */
object SameScreenPkLogFormatter {
    /**
     * 生成适合普通日志排查的轻量会话摘要。
     */
    fun summarize(session: SameScreenPkSession): String {
        // Records the call and the whole session object through LogInjectManager before the
        // summary text is built.
        LogInjectManager.info(
            "Inject_SameScreenPkLogFormatter",
            arrayOf("sessionSummary", session)
        )
        return buildString {
            append("stage=").append(session.stage)
            append(",roundId=").append(session.pkRoundId)
            append(",pkType=").append(session.pkType)
            append(",stageLeftMs=").append(session.stageLeftMs)
            // A missing host prints as 0 rather than null, so both host uid fields always read as
            // numbers.
            append(",selfHostUid=").append(session.selfHost?.uid ?: 0L)
            append(",rivalHostUid=").append(session.rivalHost?.uid ?: 0L)
            append(",selfHostLiveType=").append(session.selfHostLiveType)
            append(",rivalHostLiveType=").append(session.rivalHostLiveType)
            // Guest lists are reduced to counts, and top3 and resultInfo to presence flags, so the
            // line stays short.
            append(",selfGuestCount=").append(session.selfGuests.size)
            append(",rivalGuestCount=").append(session.rivalGuests.size)
            append(",hasTop3=").append(session.top3 != null)
            append(",hasResult=").append(session.resultInfo != null)
            append(",matchId=").append(session.matchId)
            append(",publicScreen=").append(session.openPkPublicScreen)
            append(",status=").append(session.status)
        }
    }
}
