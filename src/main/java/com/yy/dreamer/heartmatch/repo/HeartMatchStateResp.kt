package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.duowan.mobile.dispatcher.model.ResultInfo
import com.google.gson.annotations.SerializedName

/**
 * 查询状态回包
 *
 * @property state  状态信息，可能为空
 */
@Keep
data class HeartMatchStateResp(
    @SerializedName("result")
    val result: ResultInfo? = null,
    @SerializedName("state")
    val state: HeartMatchGameKeyInfo? = null,
)
