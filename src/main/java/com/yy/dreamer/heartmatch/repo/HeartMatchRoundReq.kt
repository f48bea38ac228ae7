package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 缘分大乱斗请求包 - 房间 - 回合
 *
 * @property roundId 回合id
 */
@Keep
data class HeartMatchRoundReq(
    @SerializedName("sid")
    val sid: Long,
    @SerializedName("ssid")
    val ssid: Long,
    @SerializedName("round_id")
    val roundId: String,
)
