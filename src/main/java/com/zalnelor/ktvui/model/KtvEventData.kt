/*
 * Mutable holder of singing figures; @Keep stops shrinkers from removing or renaming it.
 */
package com.zalnelor.ktvui.model

import androidx.annotation.Keep

@Keep
data class KtvEventData(
    var singDuration: Int,
    var totalLine: Int,
    var totalScore: Int,
    var lastLineScoreMap: Map<Int, Int>,
    var singType: Int
)
