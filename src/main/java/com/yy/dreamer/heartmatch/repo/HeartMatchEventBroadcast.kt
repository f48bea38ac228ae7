/*
 * Heart-match event broadcast that carries a type code and a message, built on BaseEntity.
 */
package com.yy.dreamer.heartmatch.repo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.yy.core.room.protocol.BaseEntity

/**
 * Missing keys leave eventType at 0 and message empty.
 */
@Keep
data class HeartMatchEventBroadcast(
    @SerializedName("event_type")
    val eventType: Int = 0,
    @SerializedName("message")
    val message: String = "",
) : BaseEntity()
