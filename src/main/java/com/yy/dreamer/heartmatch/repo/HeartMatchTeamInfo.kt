/*
 * Holds one team's state from a heart-match payload, with seats as HeartMatchSeatInfo entries;
 * Gson binds each snake_case key to the matching property.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchTeamInfo(
    @SerializedName("team_id") val teamId: Int = 0,
    @SerializedName("seats") val seats: List<HeartMatchSeatInfo> = listOf(),
    @SerializedName("team_fate_value") val teamFateValue: Long = 0L,
    @SerializedName("team_locked_fate_value") val teamLockedFateValue: Long = 0L,
    @SerializedName("team_rank") val teamRank: Int = 0,
    @SerializedName("team_rank_locked") val teamRankLocked: Boolean = false,
    @SerializedName("team_relation_unlocked") val teamRelationUnlocked: Boolean = false,
    @SerializedName("team_relation_type") val teamRelationType: Int = 0,
    @SerializedName("matched") val matched: Boolean = false
)
