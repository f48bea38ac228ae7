/*
 * MVP entry parsed by Gson that pairs an optional user with a contribution value, which defaults
 * to 0.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchMvpInfo(
    @SerializedName("user")
    val user: HeartMatchUserInfo? = null,
    @SerializedName("contribution_value")
    val contributionValue: Long = 0L,
)
