/*
 * Builds short one-line seat descriptions for logging.
 */
package com.yy.dreamer.zensatra.seat.utils

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper

/**
 * Shows the border only as whether it is non-blank.
 */
fun SeatUser.simpleLog() = "Seat{uid=${uid}, nick=${nick}, avatar=${avatar}, avatarBorder=${avatarBorder.isNotBlank()}}"
/**
 * Empty seats print as null, and setting shows only its ssid.
 */
fun SeatWrapper.simpleLog() = "SeatWrapper{setting=${setting?.ssid}, users=[${users?.joinToString(separator = ", ") { it?.simpleLog() ?: "null" }}]"
