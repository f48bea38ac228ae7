/*
 * Pairs one user on a relation card with a fate value, which stays 0 when absent.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchRelationCardUserInfo(
    @SerializedName("user")
    val user: HeartMatchUserInfo? = null,
    @SerializedName("fate_value")
    val fateValue: Long = 0
)
