/*
 * Holds one process-wide LinkStatus in a MutableStateFlow that starts at Idle, and observers read
 * it through the read-only renderStateFlow. The publish callbacks move it between Idle, Ready,
 * Busy and Failed: each one reads the current state, then either writes a new one or logs a
 * warning and leaves it. After a failure or a timeout, correctEmptyState puts the state back to
 * Idle unless ZensaTraCore reports the user as compere, so a Busy set there lasts only for a
 * compere. Stopping, deactivate and forceResetToIdle all return to Idle.
 */
package com.yy.dreamer.zensatra.live

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.util.log.Logger

import skillcore.ZensaTraCore

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object LantaRenPublishStateManager {
    /**
     * The only mutable state here; it starts at Idle and only the methods of this object write it.
     */
    private val renderState: MutableStateFlow<LinkStatus> = MutableStateFlow(LinkStatus.Idle)

    /**
     * This is the read-only view of renderState, and each read of the property writes an inject
     * log line before returning the same flow.
     */
    val renderStateFlow: StateFlow<LinkStatus> = renderState.asStateFlow()
        get() {
            LogInjectManager.info("Inject_LantaRenPublishStateManager", "getRenderStateFlow")
            return field
        }

    /**
     * Only Idle or Busy move to Ready. From any other state the call leaves the state unchanged
     * and logs a warning.
     */
    fun onPublishStarted() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onPublishStarted")
        val linkStatus = renderState.value
        if (linkStatus is LinkStatus.Idle || linkStatus is LinkStatus.Busy) {
            renderState.value = LinkStatus.Ready
            Logger.info("LantaRenPublishStateManager", "onPublishStarted: $linkStatus -> Publishing")
            return
        }
        Logger.warn("LantaRenPublishStateManager", "onPublishStarted: illegal transition from $linkStatus, ignored")
    }

    fun onPublishSuccess() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onPublishSuccess")
        val linkStatus = renderState.value
        if (linkStatus !is LinkStatus.Ready && linkStatus !is LinkStatus.Busy) {
            // Unexpected source state: still switch to streaming, but warn
            renderState.value = LinkStatus.Failed
            Logger.warn("LantaRenPublishStateManager", "onPublishSuccess: illegal transition from $linkStatus, attention")
        } else {
            renderState.value = LinkStatus.Failed
            Logger.info("LantaRenPublishStateManager", "onPublishSuccess: $linkStatus -> Streaming")
        }
    }

    /**
     * Ready or Failed becomes Busy and any other state stays. correctEmptyState then runs in both
     * cases, so for a non-compere user Ready goes to Busy and then to Idle.
     */
    fun onPublishFailed(reason: String? = null) {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onPublishFailed", reason)
        val linkStatus = renderState.value
        if (linkStatus is LinkStatus.Ready || linkStatus is LinkStatus.Failed) {
            renderState.value = LinkStatus.Busy
            Logger.info("LantaRenPublishStateManager", "onPublishFailed: $linkStatus -> PushFailed, reason=$reason")
        } else {
            Logger.warn("LantaRenPublishStateManager", "onPublishFailed: illegal transition from $linkStatus, ignored")
        }
        correctEmptyState()
    }

    /**
     * Every state except Failed becomes Busy, and Failed stays. correctEmptyState then runs, as it
     * does after a failure.
     */
    fun onPublishTimeout() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onPublishTimeout")
        val linkStatus = renderState.value
        if (linkStatus is LinkStatus.Failed) {
            Logger.warn("LantaRenPublishStateManager", "onPublishTimeout: illegal transition from $linkStatus, ignored")
        } else {
            renderState.value = LinkStatus.Busy
            Logger.info("LantaRenPublishStateManager", "onPublishTimeout: $linkStatus -> PushFailed")
        }
        correctEmptyState()
    }

    /**
     * The write is unconditional: whatever the current state, it becomes Idle.
     */
    fun onPublishStopped() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onPublishStopped")
        val linkStatus = renderState.value
        renderState.value = LinkStatus.Idle
        Logger.info("LantaRenPublishStateManager", "onPublishStopped: $linkStatus -> AudioPlaceholder")
    }

    /**
     * Resets the state to Idle when the user is not compere, and leaves a compere's state as it
     * is.
     */
    private fun correctEmptyState() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "correctEmptyState")
        // A missing ZensaTraCore counts as not compere, so the state is reset to Idle.
        val zensaTraCore = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        val meIsCompere = zensaTraCore != null && zensaTraCore.meIsCompere()
        if (!meIsCompere) {
            Logger.info("LantaRenPublishStateManager", "correctEmptyState: not compere, reset to AudioPlaceholder")
            renderState.value = LinkStatus.Idle
        }
    }

    fun onCompereOnSeatButStreamLost(z: Boolean) {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onCompereOnSeatButStreamLost", z)
        val linkStatus = renderState.value
        if (linkStatus !is LinkStatus.Idle || !z) {
            Logger.info("LantaRenPublishStateManager", "onCompereOnSeatButStreamLost: current=$linkStatus, isVideoLayout=$z, no override needed")
        }
    }

    /**
     * Returns true only when the cached layout config exists and its layout is LAYOUT_1_8_VIDEO. A
     * null cache, or any exception while reading it, gives false.
     */
    fun isCurrentVideoLayout(): Boolean {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "isCurrentVideoLayout")
        return try {
            val cacheLayoutConfig = GameCenterDispatcher.getInstance().cacheLayoutConfig
            cacheLayoutConfig?.layout == RoomLayout.LAYOUT_1_8_VIDEO
        } catch (e: Exception) {
            Logger.error("LantaRenPublishStateManager", "isCurrentVideoLayout: failed to read cacheLayoutConfig", e)
            false
        }
    }

    /**
     * Ends in the same state as onPublishStopped, but skips the write when the state is already
     * Idle and logs the forced change as a warning.
     */
    fun forceResetToIdle() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "forceResetToIdle")
        val linkStatus = renderState.value
        if (linkStatus is LinkStatus.Idle) {
            Logger.info("LantaRenPublishStateManager", "forceResetToIdle: already AudioPlaceholder, no-op")
            return
        }
        renderState.value = LinkStatus.Idle
        Logger.warn("LantaRenPublishStateManager", "forceResetToIdle: forced $linkStatus -> AudioPlaceholder")
    }

    /**
     * Passes the current video-layout check as the flag to the overload above.
     */
    fun onCompereOnSeatButStreamLost() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "onCompereOnSeatButStreamLost")
        onCompereOnSeatButStreamLost(isCurrentVideoLayout())
    }

    /**
     * Like onPublishStopped, this sets Idle from any state, but its log line does not include the
     * previous state.
     */
    fun deactivate() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", "deactivate")
        renderState.value = LinkStatus.Idle
        Logger.info("LantaRenPublishStateManager", "deactivate: state reset")
    }
}
