/*
 * Holds the audio snapshot, the reception flag and the pending listen and send flags.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

internal data class SameScreenPkAudioUiState(
    val snapshot: SameScreenPkAudioSnapshot? = null,
    val isCurrentReception: Boolean = false,
    val listenPending: Boolean = false,
    val sendPending: Boolean = false,
)
