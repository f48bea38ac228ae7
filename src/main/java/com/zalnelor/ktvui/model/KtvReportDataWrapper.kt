package com.zalnelor.ktvui.model

import androidx.annotation.Keep

/** POST body of singEvent: the order, the event type, its data and the channel. */
@Keep
data class KtvReportDataWrapper(
    val orderId: Long,
    val type: Int,
    val eventData: KtvEventData?,
    val sid: Long,
    val ssid: Long
)
