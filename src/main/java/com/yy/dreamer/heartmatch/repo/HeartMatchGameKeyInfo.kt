package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 关键信息（stage、倒计时、版本）
 */
@Keep
data class HeartMatchGameKeyInfo(
    @SerializedName("sid")
    val sid: Long = 0L,
    @SerializedName("ssid")
    val ssid: Long = 0L,
    @SerializedName("round_id")
    val roundId: String = "",
    @SerializedName("stage")
    val stage: Int = 0,
    @SerializedName("phase_start_time_ms")
    val phaseStartTimeMs: Long = 0L,
    @SerializedName("phase_end_time_ms")
    val phaseEndTimeMs: Long = 0L,
    @SerializedName("server_time_ms")
    val serverTimeMs: Long = 0L,
    @SerializedName("version")
    val version: Long = 0L,
    @SerializedName("teams")
    val teams: List<HeartMatchTeamInfo> = emptyList(),
    @SerializedName("mvp")
    val mvp: HeartMatchMvpInfo? = null,
    @SerializedName("top1_wing_resource")
    val top1WingResource: HeartMatchPlatformResourceInfo? = null
)
