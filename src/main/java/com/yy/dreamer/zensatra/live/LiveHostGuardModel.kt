/*
 * Watches channel state and a seat flow to stop the anchor's live push on channel exit or when
 * another user takes the watched seat, and resumes it once the panel UI is ready. onCleanCreate
 * registers with EventBus and starts the seat collector, and onCleanDestroy undoes both. The seat
 * collector sets the compere flag and the UI bind callbacks set uiReady. A resume needs both flags
 * and consumes uiReady. The stopping flag keeps overlapping stop requests from running twice.
 */
package com.yy.dreamer.zensatra.live

import modelbase.BaseModel
import modelbase.RoomDetailInfoEvent
import channelstate.ChannelEventListener
import channelstate.EventBus
import com.yy.dreamer.plugin.liveanchorapi.StartResult
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.seat.SeatInfo
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.MLog
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 主播直播守护 Model。
 *
 * 职责：
 * 1. 监听频道状态，频道退出后收尾推流。
 * 2. 监听座位变化，确保主播身份变化后收尾推流。
 * 3. 监听面板生命周期，面板 ready 且仍是主播时恢复直播。
 */
class LiveHostGuardModel : BaseModel(), ChannelEventListener {
    /**
     * Stays null if SeatChannelModel is not found or scope is null.
     */
    private var watchJob: Job? = null

    /**
     * Held only while stopLive is in flight, so a second trigger returns early.
     */
    private val stopping = AtomicBoolean(false)

    private val resumer = LantaRenLiveResumer()
    private val uiReady = AtomicBoolean(false)

    /**
     * True after the latest level-999 seat listed the current user first.
     */
    private val compere = AtomicBoolean(false)

    override fun onCleanCreate() {
        MLog.info(TAG, "onCleanCreate")
        resumer.onCreate()
        EventBus.register(this)
        startWatching()
    }

    override fun onCleanDestroy() {
        MLog.info(TAG, "onCleanDestroy")
        EventBus.unregister(this)
        // Cancelling the collector cancels any stop running inside it, and that stop's finally
        // block still clears stopping.
        watchJob?.cancel()
        watchJob = null
        resumer.onDestroy()
    }

    fun onBindUiReady() {
        MLog.debug(TAG, "onBindUiReady")
        uiReady.set(true)
        // Resumes only if the seat collector has already marked this user as compere.
        tryRecoveryLive()
    }

    fun onBindUiDetached() {
        MLog.debug(TAG, "onBindUiDetached")
        uiReady.set(false)
    }

    override fun onChannelStateChange(sid: Long, ssid: Long) {
        // Both ids at zero count as leaving the channel. Any other pair is ignored.
        if (sid == 0L && ssid == 0L) {
            MLog.info(TAG, "onChannelStateChange: channel exited, sid=0 ssid=0")
            scope?.launch {
                stopLiveIfNeeded("channelExited")
            }
        }
    }

    override fun onUiComponentReady() {
        MLog.debug(TAG, "onUiComponentReady")
    }

    override fun onUiComponentUnready() {
        MLog.debug(TAG, "onUiComponentUnready")
    }

    @Suppress("UNCHECKED_CAST")
    private fun startWatching() {
        val seatChannelModel = RoomDetailInfoEvent.find(
            SeatChannelModel::class.java
        ) as? SeatChannelModel
        if (seatChannelModel == null) {
            MLog.warn(TAG, "startWatching: SeatChannelModel not available")
            return
        }
        watchJob = scope?.launch {
            // collectLatest abandons handling of an older seat when a newer one arrives.
            seatChannelModel.getSeatInfoFlow().collectLatest { seatInfo: SeatInfo? ->
                if (seatInfo == null || seatInfo.level != 999) {
                    MLog.info(TAG, "onSeatChanged: skip, level=${seatInfo?.level}")
                    return@collectLatest
                }
                val myUid = LoginUserHolder.currentUid()
                // A missing wrapper, an empty user list or a null first entry falls back to 0L.
                val compereUid = seatInfo.seatWrapper?.users?.getOrNull(0)?.uid ?: 0L
                if (compereUid == myUid) {
                    MLog.info(TAG, "onSeatChanged: still compere, compereUid=$compereUid myUid=$myUid")
                    compere.set(true)
                    tryRecoveryLive()
                } else {
                    stopLiveIfNeeded("compereChanged, compereUid=$compereUid myUid=$myUid")
                    compere.set(false)
                }
            }
        }
    }

    private suspend fun stopLiveIfNeeded(reason: String) {
        val renderState = LantaRenPublishStateManager.renderStateFlow.value
        // Only Busy or Failed states need stopping. Any other state returns before stopping is
        // touched.
        val needsStop = renderState is LinkStatus.Busy || renderState is LinkStatus.Failed
        if (!needsStop) {
            MLog.info(TAG, "stopLiveIfNeeded: renderState=$renderState, skip reason=$reason")
            return
        }
        // The atomic claim lets only one of two racing triggers, such as channel exit and a seat
        // change, proceed.
        if (!stopping.compareAndSet(false, true)) {
            MLog.info(TAG, "stopLiveIfNeeded: already stopping, skip reason=$reason")
            return
        }
        try {
            MLog.info(TAG, "stopLiveIfNeeded: renderState=$renderState, reason=$reason")
            when (val result = LantaRenLiveStarterProvider.stopLive()) {
                is StartResult.Started -> {
                    MLog.info(
                        TAG,
                        "stopLiveIfNeeded: success, reason=$reason type=${result.liveType}"
                    )
                }

                is StartResult.Failed -> {
                    MLog.warn(
                        TAG,
                        "stopLiveIfNeeded: failed, reason=$reason error=${result.reason}"
                    )
                    // Forces idle even though the stop failed, so later checks no longer see Busy
                    // or Failed.
                    LantaRenPublishStateManager.forceResetToIdle()
                }
                StartResult.Cancelled -> Unit
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being logged as an error.
            throw e
        } catch (e: Exception) {
            MLog.error(TAG, "stopLiveIfNeeded: unexpected error, reason=$reason", e)
            LantaRenPublishStateManager.forceResetToIdle()
        } finally {
            stopping.set(false)
        }
    }

    /**
     * 尝试恢复直播：仍是主播且面板已 ready 时恢复一次。
     */
    private fun tryRecoveryLive() {
        if (!compere.get()) {
            return
        }
        // Consuming uiReady means repeated seat updates under one UI binding resume at most once.
        if (uiReady.compareAndSet(true, false)) {
            resumer.tryResumeLiveIfNeeded()
        }
    }

    companion object {
        private const val TAG = "LiveHostGuardModel"

        fun instance(): LiveHostGuardModel? {
            return RoomDetailInfoEvent.find(LiveHostGuardModel::class.java)
        }
    }
}
