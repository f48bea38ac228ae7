package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 心动匹配-已锁队伍列表请求
 *
 * @property sid    频道 sid
 * @property ssid   子频道 ssid
 * @property roundId 轮次 id
 * */
@Keep
data class HeartMatchLockedTeamsReq(
    @SerializedName("sid")
    val sid: Long,
    @SerializedName("ssid")
    val ssid: Long,
    @SerializedName("round_id")
    val roundId: String,
)
