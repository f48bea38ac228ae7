package com.zalnelor.ktvweb.bean

import androidx.annotation.Keep

/** An event sent to JS: its key and the message object. */
@Keep
data class EventData(
    val key: String = "",
    val msg: Any? = null
)
