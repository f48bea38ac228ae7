/*
 * Request body that confirms heart-match relation selections for one round in a room, identified
 * by sid and ssid.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfirmHeartMatchRelationsReq(
    @SerializedName("sid")
    val sid: Long,
    @SerializedName("ssid")
    val ssid: Long,
    @SerializedName("round_id")
    val roundId: String,
    @SerializedName("selections")
    val selections: List<HeartMatchRelationSelection>,
)
