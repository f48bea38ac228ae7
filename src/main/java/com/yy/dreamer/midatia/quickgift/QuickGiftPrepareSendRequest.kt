package com.yy.dreamer.midatia.quickgift

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

/**
 * 快捷礼物发送预处理请求
 */
@DontProguardClass
@Keep
data class QuickGiftPrepareSendRequest(
    @SerializedName("sid")
    val sid: Long,

    @SerializedName("ssid")
    val ssid: Long,

    @SerializedName("team")
    val team: Int,

    @SerializedName("request_id")
    val requestId: String,

    @SerializedName("request_source")
    val requestSource: Int,

    @SerializedName("client_mode")
    val clientMode: Int,
)
