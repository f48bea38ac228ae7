/*
 * Carries one HeartMatchGameKeyInfo snapshot as a BaseEntity, which Gson fills from the JSON key
 * state.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yy.core.room.protocol.BaseEntity

@Keep
data class HeartMatchKeyInfoBroadcast(
    @SerializedName("state")
    val state: HeartMatchGameKeyInfo? = null
) : BaseEntity()
