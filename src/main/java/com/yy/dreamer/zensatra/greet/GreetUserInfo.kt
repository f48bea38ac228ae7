/*
 * One greet row: user, registration and receive text, plus status and online codes that default to
 * 0.
 */
package com.yy.dreamer.zensatra.greet

import androidx.annotation.Keep

@Keep
data class GreetUserInfo(
    val user: GreetSimpleUser? = null,
    val regTimeDesc: String? = null,
    val receiveTime: String? = null,
    val supportStatus: Int = 0,
    val imOnline: Int = 0,
)
