/*
 * Message holder with nullable code, msg, msgTpl and appMsg; every field defaults to null.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

@Keep
data class MessageBroadCastEntity(
    var code: Int? = null,
    var msg: String? = null,
    var msgTpl: String? = null,
    var appMsg: AppMsgEntity? = null
)
