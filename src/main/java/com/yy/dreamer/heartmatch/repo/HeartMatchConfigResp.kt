/*
 * Response wrapper that pairs a result status with the heart-match configuration.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.duowan.mobile.dispatcher.model.ResultInfo
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so callers must null-check them.
 */
@Keep
data class HeartMatchConfigResp(
    @SerializedName("result")
    val result: ResultInfo? = null,
    @SerializedName("config")
    val config: HeartMatchConfigInfo? = null,
)
