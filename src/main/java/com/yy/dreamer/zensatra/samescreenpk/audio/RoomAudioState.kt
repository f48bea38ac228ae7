/*
 * Host send and listen flags for one room, both on by default.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

data class RoomAudioState(
    val hostAudioSend: Boolean = true,
    val hostAudioListen: Boolean = true,
)
