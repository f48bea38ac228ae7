/*
 * Decoded prepare-send reply: a nested status result plus selection, gift, receiver and
 * confirmation fields. Every parameter has a default, so Kotlin emits a no-arg constructor and
 * JSON keys that are absent keep these values.
 */
package com.yy.dreamer.midatia.quickgift

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yy.mobile.util.DontProguardClass

@DontProguardClass
@Keep
data class QuickGiftPrepareSendResponse(
    @SerializedName("result") val result: QuickGiftResult? = null,
    @SerializedName("selection_id") val selectionId: String = "",
    @SerializedName("request_id") val requestId: String = "",
    @SerializedName("mode") val mode: Int = 0,
    @SerializedName("team") val team: Int = 0,
    @SerializedName("gift_id") val giftId: Long = 0L,
    @SerializedName("gift_count") val giftCount: Int = 0,
    @SerializedName("receiver_uid") val receiverUid: Long = 0L,
    @SerializedName("receiver_seat") val receiverSeat: Int = 0,
    @SerializedName("popup_url") val popupUrl: String = "",
    @SerializedName("confirm_scene") val confirmScene: Int = 0,
    @SerializedName("rule_version") val ruleVersion: Long = 0L,
    @SerializedName("amount_threshold") val amountThreshold: Int = 0,
    @SerializedName("server_time") val serverTime: Long = 0L
)
