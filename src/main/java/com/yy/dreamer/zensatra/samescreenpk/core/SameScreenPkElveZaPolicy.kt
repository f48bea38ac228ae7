/*
 * Returns true for the result effect only while the stage is RESULT_HOLD.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

object SameScreenPkElveZaPolicy {
    fun shouldShowResultEffect(stage: SameScreenPkStage): Boolean = stage == SameScreenPkStage.RESULT_HOLD
}
