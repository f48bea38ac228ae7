/*
 * Groups locked members under a team id and relation type; members defaults to an empty list.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchLockedTeamInfo(
    @SerializedName("team_id") val teamId: Int = 0,
    @SerializedName("relation_type") val relationType: Int = 0,
    @SerializedName("members") val members: List<HeartMatchLockedMemberInfo> = emptyList()
)
