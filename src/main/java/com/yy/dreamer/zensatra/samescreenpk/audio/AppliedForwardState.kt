/*
 * Records the forward target and media type last sent, compared by value equality.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

internal data class AppliedForwardState(
    val target: ForwardTarget,
    val mediaType: Int,
)
