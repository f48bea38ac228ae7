/*
 * Wraps a single relation card with its result status, and both stay null when the JSON omits
 * them.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.duowan.mobile.dispatcher.model.ResultInfo
import com.google.gson.annotations.SerializedName

@Keep
data class HeartMatchRelationCardResp(
    @SerializedName("result")
    val result: ResultInfo? = null,
    @SerializedName("relation_card")
    val relationCard: HeartMatchRelationCardInfo? = null
)
