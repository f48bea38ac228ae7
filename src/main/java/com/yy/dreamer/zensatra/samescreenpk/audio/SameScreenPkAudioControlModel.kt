/*
 * Controls two audio switches for a same-screen PK round: listening to the rival and sending to
 * the rival. Incoming snapshots go through onSnapshot into the store, and update requests go
 * through update to the gateway. An update is applied optimistically: it is marked pending in the
 * store, guarded by a five-second timer, and settled by handleUpdateResult, which runs on the
 * scope after the gateway calls back. Failure and timeout both roll the switch back, show a
 * message and ask the gateway to refresh. Every state change is rebuilt from the store and pushed
 * through onStateChanged.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SameScreenPkAudioControlModel(
    private val scope: CoroutineScope,
    private val gateway: AudioSwitchGateway = AudioGatewayProvider.default,
    private val nowProvider: () -> Long = { System.currentTimeMillis() },
    private val onStateChanged: (AudioUiState) -> Unit = {},
    private val onMessage: (String) -> Unit = {},
    private val timeoutMessageProvider: (AudioSwitchType) -> String = ::defaultTimeoutMessage,
    private val blockedMessageProvider: (AudioSwitchType) -> String = ::defaultBlockedMessage,
    private val failureMessageProvider: () -> String = ::defaultFailureMessage,
) {

    companion object {
        private const val Tag = "SameScreenPkAudioControlModel"
        private const val TimeoutMs = 5_000L
    }

    private val store = SameScreenPkAudioStore()
    // Holds at most one timer per switch type; startTimeout cancels and replaces any existing
    // timer for that type.
    private val timeoutJobs = linkedMapOf<AudioSwitchType, Job>()
    private var uiState = AudioUiState()

    fun clear() {
        cancelTimeouts()
        store.clear()
        uiState = AudioUiState()
        notifyStateChanged()
    }

    fun onSnapshot(snapshot: AudioSnapshot?, active: Boolean) {
        // A missing snapshot or a round id of zero or less counts as no round, so everything is
        // reset.
        if (snapshot == null || snapshot.roundId <= 0L) {
            clear()
            return
        }
        val isRoundChanged = store.snapshot?.roundId != snapshot.roundId
        val isActiveChanged = uiState.active != active
        // Timers started for the previous round or active state are cancelled so none can roll
        // back the new state.
        if (isRoundChanged || isActiveChanged) {
            cancelTimeouts()
            store.onReceptionLost()
        }
        // A new round starts fresh in the store, while a snapshot of the same round is merged into
        // it.
        if (isRoundChanged) {
            store.beginRound(snapshot)
        } else {
            store.apply(snapshot)
        }
        uiState = currentUiState(active = active)
        // A snapshot can settle a pending switch, so timers are dropped for any type the store no
        // longer marks pending.
        cancelCompletedTimeouts()
        notifyStateChanged()
    }

    fun update(type: AudioSwitchType, ssid: Long) {
        val snapshot = store.snapshot ?: return
        // Requests are ignored while inactive or when ssid is zero or negative.
        if (!uiState.active || ssid <= 0L) {
            return
        }
        // Each direction needs permission on both sides, for example listening needs the rival to
        // send and the local side to listen.
        val nextAllowed = when (type) {
            AudioSwitchType.LISTEN_RIVAL -> snapshot.rival.canSend && snapshot.local.canListen
            AudioSwitchType.SEND_TO_RIVAL -> snapshot.rival.canListen && snapshot.local.canSend
        }
        // A request is blocked only when the local side lacks the permission. If only the rival
        // lacks it, the request still goes ahead with the value for false.
        val blockedMessage = blockedMessageFor(type = type, allowed = nextAllowed, snapshot = snapshot)
        if (blockedMessage != null) {
            YLog.info(Tag, "update: blocked locally, roundId=${snapshot.roundId}, code=${type.code}")
            onMessage(blockedMessage)
            return
        }
        val nextValue = AudioSwitchValues.expectedValue(nextAllowed)
        // When the store refuses to begin the update, nothing is sent and no timer starts.
        if (!store.beginUpdate(type = type, expectedValue = nextValue, startedAtMs = nowProvider())) {
            return
        }
        updateUiState()
        startTimeout(type = type, roundId = snapshot.roundId)
        YLog.info(
            Tag,
            "update: roundId=${snapshot.roundId}, code=${type.code}, value=$nextValue, ssid=$ssid",
        )
        gateway.update(
            ssid = ssid,
            roundId = snapshot.roundId,
            type = type,
            value = nextValue,
        ) { result, msg ->
            scope.launch {
                // The round id captured here is compared later so that a late callback from an
                // earlier round is dropped.
                handleUpdateResult(
                    roundId = snapshot.roundId,
                    type = type,
                    value = nextValue,
                    result = result,
                    msg = msg,
                )
            }
        }
    }

    // Rolls back a pending switch that got no result in time for the same round.
    private fun startTimeout(type: AudioSwitchType, roundId: Long) {
        timeoutJobs.remove(type)?.cancel()
        timeoutJobs[type] = scope.launch {
            delay(TimeoutMs)
            // The rollback happens only if the same round is current and the switch is still
            // pending when the timer fires.
            val currentSnapshot = store.snapshot ?: return@launch
            if (currentSnapshot.roundId != roundId) {
                return@launch
            }
            if (store.getPending(type) == null) {
                return@launch
            }
            store.onUpdateFailed(type)
            // The map entry is removed without cancel because this coroutine is the job itself.
            timeoutJobs.remove(type)
            updateUiState()
            onMessage(timeoutMessageProvider(type))
            YLog.warn(
                Tag,
                "timeout: roundId=$roundId, code=${type.code}, pendingElapsedMs=$TimeoutMs",
            )
            gateway.refresh()
        }
    }

    private fun cancelCompletedTimeouts() {
        for (type in AudioSwitchType.values()) {
            if (store.getPending(type) == null) {
                timeoutJobs.remove(type)?.cancel()
            }
        }
    }

    private fun cancelTimeouts() {
        timeoutJobs.values.forEach { it.cancel() }
        timeoutJobs.clear()
    }

    private fun handleUpdateResult(
        roundId: Long,
        type: AudioSwitchType,
        value: Int,
        result: Int,
        msg: String,
    ) {
        val pending = store.getPending(type)
        val currentSnapshot = store.snapshot
        // A result is stale if the round changed, nothing is pending, or the pending value differs
        // because a newer request for that type replaced it.
        if (currentSnapshot?.roundId != roundId || pending == null || pending.value != value) {
            YLog.info(
                Tag,
                "handleUpdateResult: ignore stale result, roundId=$roundId, code=${type.code}, result=$result",
            )
            return
        }
        YLog.info(
            Tag,
            "handleUpdateResult: roundId=$roundId, code=${type.code}, value=$value, result=$result",
        )
        // A result of zero means success, and any other code is handled as a failure.
        if (result == 0) {
            timeoutJobs.remove(type)?.cancel()
            store.onUpdateSucceeded(type = type, value = value)
            updateUiState()
            YLog.info(
                Tag,
                "handleUpdateResult: optimistic applied, roundId=$roundId, code=${type.code}, value=$value",
            )
            return
        }
        timeoutJobs.remove(type)?.cancel()
        store.onUpdateFailed(type)
        updateUiState()
        // A blank server message falls back to the default failure text.
        onMessage(msg.ifBlank { failureMessageProvider() })
        gateway.refresh()
    }

    private fun updateUiState() {
        // Keeps the current active flag and rebuilds only the snapshot and pending flags from the
        // store.
        uiState = currentUiState(active = uiState.active)
        notifyStateChanged()
    }

    private fun currentUiState(active: Boolean): AudioUiState {
        return AudioUiState(
            snapshot = store.snapshot,
            active = active,
            listenPending = store.getPending(AudioSwitchType.LISTEN_RIVAL) != null,
            sendPending = store.getPending(AudioSwitchType.SEND_TO_RIVAL) != null,
        )
    }

    private fun notifyStateChanged() {
        onStateChanged(uiState)
    }

    private fun blockedMessageFor(
        type: AudioSwitchType,
        allowed: Boolean,
        snapshot: AudioSnapshot,
    ): String? {
        if (allowed) {
            return null
        }
        // This runs only when the request is not allowed, and it returns null when the block comes
        // from the rival side.
        when (type) {
            AudioSwitchType.LISTEN_RIVAL -> {
                if (!snapshot.local.canListen) {
                    return blockedMessageProvider(type)
                }
            }
            AudioSwitchType.SEND_TO_RIVAL -> {
                if (!snapshot.local.canSend) {
                    return blockedMessageProvider(type)
                }
            }
        }
        return null
    }
}
