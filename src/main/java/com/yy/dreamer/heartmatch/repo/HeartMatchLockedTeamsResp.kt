package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.duowan.mobile.dispatcher.model.ResultInfo
import com.google.gson.annotations.SerializedName

/**
 * 心动匹配-已锁队伍列表响应
 * */
@Keep
data class HeartMatchLockedTeamsResp(
    @SerializedName("result")
    val result: ResultInfo? = null,
    @SerializedName("locked_teams")
    val lockedTeams: List<HeartMatchLockedTeamInfo> = emptyList(),
)
