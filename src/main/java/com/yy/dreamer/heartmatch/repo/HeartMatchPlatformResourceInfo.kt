package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 平台资源地址信息（心动匹配）
 * */

@Keep
data class HeartMatchPlatformResourceInfo(
    @SerializedName("app_url")
    val appUrl: String = "",
    @SerializedName("pc_plugin_url")
    val pcPluginUrl: String = "",
    @SerializedName("pc_chat_url")
    val syroVioUrl: String = "",
    @SerializedName("web_url")
    val webUrl: String = "",
)
