/*
 * Basic user fields shown in a greet row; every field may be null.
 */
package com.yy.dreamer.zensatra.greet

import androidx.annotation.Keep

@Keep
data class GreetSimpleUser(
    val uid: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val gender: String? = null,
)
