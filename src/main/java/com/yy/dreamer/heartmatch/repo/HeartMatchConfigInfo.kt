/*
 * Heart-match configuration read by Gson, holding a relation threshold, durations in seconds, day
 * counts, a version string and an optional platform resource.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor. Keys missing from the JSON
 * then keep 0, an empty string or null.
 */
@Keep
data class HeartMatchConfigInfo(
    @SerializedName("relation_threshold")
    val relationThreshold: Long = 0,
    @SerializedName("challenge_duration_sec")
    val challengeDurationSec: Int = 0,
    @SerializedName("result_duration_sec")
    val resultDurationSec: Int = 0,
    @SerializedName("add_duration_sec")
    val addDurationSec: Int = 0,
    @SerializedName("max_remaining_sec")
    val maxRemainingSec: Int = 0,
    @SerializedName("relation_days")
    val relationDays: Int = 0,
    @SerializedName("top1_frame_days")
    val top1FrameDays: Int = 0,
    @SerializedName("config_version")
    val configVersion: String = "",
    @SerializedName("top1_wing_resource")
    val top1WingResource: HeartMatchPlatformResourceInfo? = null,
)
