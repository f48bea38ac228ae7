/*
 * Holds a nullable key and name; @Keep stops code shrinking from renaming or removing it.
 */
package com.yy.dreamer.obbevia.domain

import androidx.annotation.Keep

@Keep
data class GameCardItem(
    val key: String?,
    val name: String?
)
