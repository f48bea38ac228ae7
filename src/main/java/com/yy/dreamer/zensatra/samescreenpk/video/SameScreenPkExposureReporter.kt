/*
 * Reports one exposure event per PK round: reportIfNewRoundId reads the coordinator's current
 * round id and skips it when it is non-positive or equal to the last one reported. A channel
 * ON_DESTROY observer clears that memory so that a later channel can report the same round again.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger

/**
 * 同屏 PK 曝光上报器。
 *
 * 职责：
 * - 每个 roundId 仅上报一次曝光事件（eventId=60142419）
 * - 收到频道销毁事件时重置已上报状态
 */
object SameScreenPkExposureReporter {

    private var lastReportedRoundId = 0L

    /**
     * This observer is registered when the object is first accessed, so channel destroys that
     * happen before then are not seen.
     */
    init {
        ChannelLifecycleOwner.getLifecycle().addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onChannelDestroyed() {
                SameScreenPkExposureReporter.onChannelDestroyed()
            }
        })
    }

    fun onChannelDestroyed() {
        Logger.debug(TAG, "onChannelDestroyed, reset lastReportedRoundId")
        lastReportedRoundId = 0L
    }

    /**
     * 若当前 roundId 有效且与上次上报的不同，上报一次曝光事件。
     *
     * @return 是否执行了上报
     */
    fun reportIfNewRoundId(): Boolean {
        val roundId = SameScreenPkStageCoordinator.getCurrentSession().pkRoundId
        Logger.debug(TAG, "reportIfNewRoundId: roundId=$roundId, lastReported=$lastReportedRoundId")
        if (roundId <= 0L || roundId == lastReportedRoundId) return false

        // The round id is stored before reporting, so a failed report is not retried, and true
        // only means that a report was attempted.
        lastReportedRoundId = roundId
        runCatching {
            ChannelStatsUtil.reportEvent("60142419")
        }.onSuccess {
            Logger.debug(TAG, "reportExposure: roundId=$roundId")
        }.onFailure {
            Logger.error(TAG, "reportExposure failed: roundId=$roundId, e=$it")
        }
        return true
    }

    private const val TAG = "SSPkExposureReporter"
}
