/*
 * Keeps the heart match game state for the current channel. Snapshots from broadcasts and HTTP
 * replies are checked against the channel and the last accepted version, then published through
 * sideEffects, which also holds the current state that the render and round queries read back. A
 * channel switch resets the version, the timing and the dialog bookkeeping, and clears the
 * published state and config. Game readiness and a service reconnect start refreshes on scope. The
 * channel and version methods are synchronized, so each check and its write happen together.
 */
package com.yy.dreamer.heartmatch.model

import android.os.SystemClock
import channelstate.ChannelState
import com.duowan.mobile.lifecycle.channel.ChannelSession
import com.yy.dreamer.heartmatch.repo.HeartMatchConfigInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchEventBroadcast
import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchKeyInfoBroadcast
import com.yy.dreamer.heartmatch.repo.HeartMatchRelationCardInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchRoundReq
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HeartMatchSession(
    private val scope: CoroutineScope,
    private val sideEffects: SideEffects,
    private val elapsedRealtimeMs: () -> Long = SystemClock::elapsedRealtime
) : ChannelSession {

    private var channel: ChannelState = ChannelState(0L, 0L)
    /**
     * Starts at -1, so any snapshot with version 0 or above passes the first time after a reset.
     */
    private var stateVersion = -1L
    /**
     * Elapsed time when the last snapshot was accepted; currentRenderState measures local progress
     * from it.
     */
    private var acceptedAtMs = 0L
    /**
     * Null means no report yet, so the first report can never count as a reconnect.
     */
    private var serviceConnected: Boolean? = null
    private var lastRelationDialogRoundId: String? = null

    @Synchronized
    private fun acceptState(incoming: HeartMatchGameKeyInfo, origin: String) {
        // Drops snapshots for another room, such as an HTTP reply that arrives after the user has
        // switched channels.
        if (channel.sid != incoming.sid || channel.ssid != incoming.ssid) {
            YLog.error(TAG, "drop $origin state ${incoming.sid}/${incoming.ssid}, current=${channel.sid}/${channel.ssid}")
            return
        }
        // The check is strict, so duplicates and out-of-order snapshots are dropped. For example,
        // with the latest at 5, versions 5 and 4 are rejected and 6 is accepted.
        if (incoming.version <= stateVersion) {
            YLog.warn(TAG, "drop $origin stateVersion=${incoming.version}, latest=$stateVersion")
            return
        }

        stateVersion = incoming.version
        // The timestamp is stored before publishing, so readers of the new state compute elapsed
        // time from this acceptance.
        acceptedAtMs = elapsedRealtimeMs()
        sideEffects.publishState(incoming)
        YLog.info(
            TAG,
            "accept->$origin roundId=${incoming.roundId} " +
                "stage=${incoming.stage} stateVersion=${incoming.version} teams=${incoming.teams.size}"
        )
        if (BasicConfig.getInstance().isDebuggable) {
            for (teamInfo in incoming.teams) {
                YLog.info(TAG, "teaminfo:$teamInfo")
            }
        }
    }

    fun acceptBroadcast(broadcast: HeartMatchKeyInfoBroadcast) {
        broadcast.state?.let { acceptState(it, "broadcast") }
    }

    fun acceptHttpState(state: HeartMatchGameKeyInfo?, operation: String) {
        state?.let { acceptState(it, "http:$operation") }
    }

    @Synchronized
    fun acceptClosedState() {
        // The version is not reset here, so a later snapshot must still beat the last accepted
        // version.
        sideEffects.publishState(null)
        YLog.info(TAG, "acceptClosedState sid=${channel.sid} ssid=${channel.ssid}")
    }

    fun acceptConfig(config: HeartMatchConfigInfo?) {
        sideEffects.publishConfig(config)
    }

    fun acceptEvent(broadcast: HeartMatchEventBroadcast) {
        // Event type 0 is ignored and not emitted.
        if (broadcast.eventType == 0) return
        sideEffects.emitEvent(
            HeartMatchEvent.Broadcast(
                eventType = broadcast.eventType,
                message = broadcast.message
            )
        )
        YLog.info(
            TAG,
            "accept event type=${broadcast.eventType} messageLength=${broadcast.message.length}"
        )
    }

    fun acceptRelationCard(info: HeartMatchRelationCardInfo?) {
        info?.let { sideEffects.emitEvent(HeartMatchEvent.RelationCardEvent(it)) }
    }

    @Synchronized
    fun currentRenderState(): HeartMatchRenderState {
        val state = sideEffects.currentState()
        // For example, a snapshot accepted at 10000 ms and read at 12500 ms gives the mapper 2500.
        // The coercion keeps the value from going below zero.
        val localElapsed = (elapsedRealtimeMs() - acceptedAtMs).coerceAtLeast(0L)
        val roomState = state?.run { RenderStateMapper.map(this, localElapsed) }
        return HeartMatchRenderState(gameKeyInfo = state, roomState = roomState)
    }

    fun currentRoom(): ChannelKey? =
        channel.takeIf { it.isInChannel }?.let { ChannelKey(it.sid, it.ssid) }

    fun currentRound(): HeartMatchRoundReq? {
        val room = currentRoom() ?: return null
        // A missing or blank roundId yields no request.
        val roundId = sideEffects.currentState()?.roundId?.takeIf { it.isNotBlank() } ?: return null
        return HeartMatchRoundReq(room.sid, room.ssid, roundId)
    }

    @Synchronized
    fun onChannelChanged(next: ChannelState) {
        // The same sid and ssid is a no-op, so repeated notices don't wipe state that was already
        // accepted.
        if (channel.sid == next.sid && channel.ssid == next.ssid) return
        channel = next
        stateVersion = -1L
        acceptedAtMs = 0L
        lastRelationDialogRoundId = null
        sideEffects.publishState(null)
        sideEffects.publishConfig(null)
        YLog.info(TAG, "onChannelChanged sid=${next.sid} ssid=${next.ssid}, state reset")
    }

    /**
     * 就绪时清理前一频道残留，只有当前频道是心动时才拉取状态。
     */
    @Synchronized
    fun onHeartMatchGameReady(sid: ChannelState) {
        // The refresh runs even when the channel is unchanged and the reset above was skipped. The
        // nested synchronized call re-enters the same lock.
        onChannelChanged(sid)
        requestRefresh("gameTypeReady")
    }

    @Synchronized
    fun onServiceStateChanged(connected: Boolean) {
        val previous = serviceConnected
        serviceConnected = connected
        // Only a false-to-true change triggers a refresh, and config is not fetched again.
        if (previous == false && connected) {
            requestRefresh("serviceReconnected", includeConfig = false)
        }
    }

    /**
     * 仅在频道内且为心动玩法时发起刷新。
     */
    @Synchronized
    fun requestRefresh(reason: String, includeConfig: Boolean = true) {
        // The channel is captured so the coroutine refreshes the room that was current at launch,
        // even if the channel changes later.
        val current = channel
        if (!current.isInChannel) {
            YLog.warn(TAG, "requestRefresh skip: not in channel, reason=$reason")
            return
        }
        if (!sideEffects.isHeartMatchGame()) {
            YLog.warn(TAG, "requestRefresh skip: not heart match game, reason=$reason")
            return
        }

        YLog.info(
            TAG,
            "requestRefresh sid=${current.sid} ssid=${current.ssid}, reason=$reason " +
                "includeConfig=$includeConfig"
        )
        scope.launch {
            sideEffects.refresh(ChannelKey(current.sid, current.ssid), reason, includeConfig)
        }
    }

    fun tryMarkRelationDialogAutoShown(roundId: String): Boolean {
        // Returns true once per roundId. onChannelChanged clears the record, so the same round can
        // be shown again after a switch.
        if (roundId.isBlank() || lastRelationDialogRoundId == roundId) return false
        lastRelationDialogRoundId = roundId
        return true
    }

    companion object {
        private const val TAG = "HeartMatchSession"
    }
}
