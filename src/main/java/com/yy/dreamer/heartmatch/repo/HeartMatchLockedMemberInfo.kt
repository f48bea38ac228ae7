/*
 * Pairs one user with a fate value; missing JSON keys leave null and zero.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchLockedMemberInfo(
    @SerializedName("user") val user: HeartMatchUserInfo? = null,
    @SerializedName("fate_value") val fateValue: Long = 0
)
