/*
 * Keeps the audio snapshot for the current round and at most one pending switch request per
 * AudioSwitchType. beginUpdate records a request, and onUpdateSucceeded or onUpdateFailed settles
 * it. apply accepts pushed snapshots from the same round and also settles any pending request that
 * the snapshot already shows.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

internal class SameScreenPkAudioStore {

    var snapshot: AudioSnapshot? = null
        private set

    private val pendingOperations = mutableMapOf<AudioSwitchType, AudioSwitchState>()

    fun pending(type: AudioSwitchType): AudioSwitchState? = pendingOperations[type]

    /**
     * Returns false until beginRound has set a snapshot, or while a request for this type is still
     * pending, so each type has at most one request outstanding.
     */
    fun beginUpdate(type: AudioSwitchType, expected: Int, requestedAt: Long): Boolean {
        if (snapshot == null || pendingOperations.containsKey(type)) return false
        pendingOperations[type] = AudioSwitchState(expected, requestedAt)
        return true
    }

    fun apply(snapshot: AudioSnapshot): Boolean {
        val current = this.snapshot ?: return false
        // Snapshots from another round are rejected, so only beginRound can move the store to a
        // new round.
        if (snapshot.round != current.round) return false

        this.snapshot = snapshot
        // 新快照已体现的待确认操作不再保留
        pendingOperations.entries.removeAll { (type, value) -> snapshot.valueOf(type) == value.expected }
        return true
    }

    fun clear() {
        snapshot = null
        pendingOperations.clear()
    }

    fun beginRound(snapshot: AudioSnapshot) {
        val current = this.snapshot
        // A new round drops all pending requests, but a same-round snapshot keeps them.
        if (current == null || current.round != snapshot.round) {
            pendingOperations.clear()
        }
        this.snapshot = snapshot
    }

    fun onUpdateSucceeded(type: AudioSwitchType, value: Int) {
        pendingOperations.remove(type)
        snapshot = snapshot?.applyExpectedValue(type, value)
    }

    fun onUpdateFailed(type: AudioSwitchType) {
        pendingOperations.remove(type)
    }

    fun onReceptionLost() {
        pendingOperations.clear()
    }

    private fun AudioSnapshot.applyExpectedValue(type: AudioSwitchType, value: Int): AudioSnapshot {
        // Any non-zero value enables the flag, so 2 becomes true and valueOf later reads it back
        // as 1.
        val enabled = value != 0
        return when (type) {
            AudioSwitchType.LISTEN_RIVAL -> copy(flags = flags.copy(listenRival = enabled))
            AudioSwitchType.SEND_TO_RIVAL -> copy(flags = flags.copy(sendToRival = enabled))
        }
    }

    private fun AudioSnapshot.valueOf(type: AudioSwitchType): Int {
        return when (type) {
            AudioSwitchType.LISTEN_RIVAL -> flags.listenRival
            AudioSwitchType.SEND_TO_RIVAL -> flags.sendToRival
        }.toInt()
    }

    private fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }

    companion object
}
