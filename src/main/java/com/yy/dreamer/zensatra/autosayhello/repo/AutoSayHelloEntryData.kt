/*
 * Carries the auto-greet switch and red-dot count, defaulting to off and zero.
 */
package com.yy.dreamer.zensatra.autosayhello.repo

import androidx.annotation.Keep

@Keep
data class AutoSayHelloEntryData(
    val autoGreetEnabled: Boolean = false,
    val redCount: Int = 0
)
