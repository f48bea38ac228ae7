/*
 * Response bean with no fields of its own, whose toString prints the result and msg it inherits
 * from BaseResult.
 */
package com.zalnelor.ktvprotocol.bean

import ktv.protocol.BaseResult

import androidx.annotation.Keep

@Keep
class KtvSampleRspResult(): BaseResult() {

    override fun toString(): String {
        return "KtvSampleRspResult(result=$result, msg=$msg)"
    }
}
