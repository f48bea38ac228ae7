/*
 * Audio state of both rooms in one PK round.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

data class SameScreenPkAudioSnapshot(
    val roundId: Long,
    val self: RoomAudioState,
    val opponent: RoomAudioState,
)
