/*
 * Greet list payload: counts and rule text as strings, an open flag and the user rows.
 */
package com.yy.dreamer.zensatra.greet

import androidx.annotation.Keep

@Keep
data class GreetUserData(
    val dispatchCount: String? = null,
    val clickCount: String? = null,
    val ruleDesc: String? = null,
    val open: Int = 0,
    val users: List<GreetUserInfo>? = null,
)
