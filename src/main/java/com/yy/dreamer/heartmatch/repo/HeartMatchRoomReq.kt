package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 缘分大乱斗请求包 - 房间
 *
 * @property sid     频道 id
 * @property ssid    子频道 id
 */
@Keep
data class HeartMatchRoomReq(
    @SerializedName("sid")
    val sid: Long,
    @SerializedName("ssid")
    val ssid: Long,
)
