/*
 * Request body naming sid, ssid and round; nothing has a default, so callers must supply all
 * three.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchRelationCardsReq(
    @SerializedName("sid")
    val sid: Long,
    @SerializedName("ssid")
    val ssid: Long,
    @SerializedName("round_id")
    val roundId: String
)
