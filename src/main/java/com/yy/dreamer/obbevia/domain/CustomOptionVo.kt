/*
 * Pairs a nullable field name with its nullable, mutable list of option strings.
 */
package com.yy.dreamer.obbevia.domain

import androidx.annotation.Keep

@Keep
data class CustomOptionVo(
    val fieldName: String?,
    val options: MutableList<String>?
)
