/*
 * Result bean for a general toast-text broadcast that carries the text, with a max and min pair of
 * 6188 and 2632 in its companion.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

/**
 * 通用提示文案广播
 */
@Keep
class KtvCommonToastBroadcastResult: BaseResult() {
    val content: String = "" // 提示文案
    override fun toString(): String {
        return "KtvCommonToastBroadcastResult(content='$content')"
    }
    companion object {
        const val max = 6188
        const val min = 2632
    }
}
