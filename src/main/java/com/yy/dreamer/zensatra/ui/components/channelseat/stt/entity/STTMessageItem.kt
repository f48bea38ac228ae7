/*
 * Mutable data class for one displayed message, whose messageId stays empty until create() sets
 * it. Since create() builds the id from uid, uid must be set before create() is called.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity

import androidx.annotation.Keep

import com.baidu.yy.mobile.pandora.base.LogInjectManager

@Keep
data class STTMessageItem(
    /**
     * 一个唯一的ID 初始化的时候赋值
     */
    var messageId: String = "",
    /**
     * 单次会话的唯一ID
     */
    var seqId: Long = 0L,
    var uid: Long = 0L,
    var nick: String = "",
    var displayText: String = "",
    var isCompleted: Boolean = false,
    var isHit: Boolean = false,
) {
    /**
     * 这个messageId是唯一的ID(使用uid拼接上纳秒字符串)
     */
    fun create(): STTMessageItem {
        LogInjectManager.info("Inject_STTMessageItem", "create")
        // Example: uid 42 with a nanoTime of 123456789 gives "42_123456789".
        messageId = "${uid}" + "_" + "${System.nanoTime()}"
        // Returns this, so create() can be chained directly onto the constructor call.
        return this
    }

    override fun toString(): String {
        return "STTMessageItem(messageId='$messageId', seqId=$seqId, uid=$uid, nick='$nick', displayText='$displayText', isCompleted=$isCompleted, isHit=$isHit)"
    }
}
