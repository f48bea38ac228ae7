package com.duowan.mobile.dispatcher.model

import com.google.gson.annotations.SerializedName

/** Stand-in for the host's result of an HTTP answer: code 0 is success, message the server's text. */
data class ResultInfo(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = "",
)
