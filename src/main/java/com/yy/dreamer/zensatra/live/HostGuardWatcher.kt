/*
 * Watches seat updates and presence to stop or resume the live session through LiveController. One
 * coroutine reads level-999 seats, publishes whether the local uid is the first seated user into a
 * shared flag, and stops live when it is not. A second coroutine combines that flag with presence
 * and resumes when both are true.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.zensatra.seat.SeatInfo
import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 职责：监控麦位变化，决定是否停播 / 恢复。
 * 不直接操作 YLive SDK，只调用 [LiveController] 接口的方法。
 */
class HostGuardWatcher(
    private val seatInfoFlow: Flow<SeatInfo?>,
    private val presence: StateFlow<Boolean>,
    private val myUidProvider: () -> Long,
    private val actions: com.yy.dreamer.zensatra.live.LiveController
) {

    fun start(scope: CoroutineScope) {
        // Starts false, so nothing resumes before a qualifying seat arrives.
        val amCompere = MutableStateFlow(false)

        scope.launch {
            seatInfoFlow.collectLatest { seat ->
                if (seat == null || seat.level != 999) {
                    YLog.info(TAG, "seatChanged skip level=${seat?.level}")
                    return@collectLatest
                }

                // 麦位上的第一个用户视为主持人，取不到时为 0
                val compereUid = seat.seatWrapper?.users?.getOrNull(0)?.uid ?: 0L
                // A seat with no users yields 0, which matches only if the provider returns 0.
                val isNowCompere = compereUid == myUidProvider()
                amCompere.value = isNowCompere
                if (!isNowCompere) {
                    YLog.info(TAG, "compereChanged compereUid=$compereUid -> stopLive")
                    // Runs on every non-compere update, not just the change into that state.
                    actions.stopLive("compereChanged compereUid=$compereUid")
                } else {
                    YLog.info(TAG, "still compere compereUid=$compereUid")
                }
            }
        }

        scope.launch {
            // With distinctUntilChanged, resumeLive fires only on a false-to-true change of the
            // combined value.
            presence.combine(amCompere) { p, a -> p && a }
                .distinctUntilChanged()
                .collect { ready ->
                    if (ready) {
                        YLog.info(TAG, "ready to resume live")
                        actions.resumeLive()
                    }
                }
        }
    }

    companion object {
        private const val TAG = "HostGuardWatcher"
    }
}
