/*
 * One relation card as Gson reads it: ids, relation type, user entries, two millisecond times and
 * two URLs.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor and missing JSON keys keep
 * these values.
 */
@Keep
data class HeartMatchRelationCardInfo(
    @SerializedName("card_id")
    val cardId: String = "",
    @SerializedName("team_id")
    val teamId: Int = 0,
    @SerializedName("relation_type")
    val relationType: Int = 0,
    @SerializedName("users")
    val users: List<HeartMatchRelationCardUserInfo> = emptyList(),
    @SerializedName("achieved_time_ms")
    val achievedTimeMs: Long = 0,
    @SerializedName("expire_time_ms")
    val expireTimeMs: Long = 0,
    @SerializedName("image_url")
    val imageUrl: String = "",
    @SerializedName("share_url")
    val shareUrl: String = ""
)
