/*
 * Status pair of code and message, nested as result in the prepare-send reply; both default when
 * absent.
 */
package com.yy.dreamer.midatia.quickgift

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
@Keep
data class QuickGiftResult(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = ""
)
