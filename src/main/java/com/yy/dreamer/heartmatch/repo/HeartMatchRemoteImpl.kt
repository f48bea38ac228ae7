/*
 * Each call builds a new SmartRequest for service 8391 and passes it to SmartClient.observe.
 */
package com.yy.dreamer.heartmatch.repo

import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * HeartMatchRemote 的实现：按接口上 AlleLia2 的 max/min 订阅广播，负载解析为对应的广播类。
 */
class HeartMatchRemoteImpl : HeartMatchRemote {
    override fun heartMatchEventBroadcast(): ReceiveChannel<HeartMatchEventBroadcast> =
        SmartClient.observe(broadcast(1001, HeartMatchEventBroadcast::class.java))

    override fun heartMatchKeyInfoBroadcast(): ReceiveChannel<HeartMatchKeyInfoBroadcast> =
        SmartClient.observe(broadcast(1000, HeartMatchKeyInfoBroadcast::class.java))

    /**
     * The response code is the only per-stream difference; the same numbers also appear in the
     * interface's annotations, so the two must be changed together.
     */
    private fun broadcast(min: Int, type: Class<*>) = SmartRequest().apply {
        serviceId = 8391
        responseCode = min
        this.type = 1
        isBroadcast = true
        resultType = type
    }
}
