/*
 * Both methods share appId and max, and only min tells the event stream from the key-info stream;
 * each returns a ReceiveChannel to be read from a coroutine.
 */
package com.yy.dreamer.heartmatch.repo

import com.yy.core.yyp.smart.anotation.AlleLia2
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * 心动匹配的 YYP 广播（max 8391）：1000 局面快照，1001 事件。
 */
interface HeartMatchRemote {
    @AlleLia2(appId = 1, max = 8391, min = 1001)
    fun heartMatchEventBroadcast(): ReceiveChannel<HeartMatchEventBroadcast>

    @AlleLia2(appId = 1, max = 8391, min = 1000)
    fun heartMatchKeyInfoBroadcast(): ReceiveChannel<HeartMatchKeyInfoBroadcast>
}
