/*
 * Response wrapper holding a timestamp, an integer result and an optional red packet record, null
 * unless set.
 */
package com.yy.dreamer.zensatra.core.entity

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class RedPackageBroadcastInfoRsp(
        var timestamp: Long,
        var result: Int,
        var data: RedPackageBroadcastInfo? = null

) : Serializable
