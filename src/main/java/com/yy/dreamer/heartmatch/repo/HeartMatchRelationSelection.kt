package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 补充关系选择
 *
 * @property teamId       选择的队伍
 * @property relationType 关系类型
 */
@Keep
data class HeartMatchRelationSelection(
    @SerializedName("team_id")
    val teamId: Int,
    @SerializedName("relation_type")
    val relationType: Int,
)
