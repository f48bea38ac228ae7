package com.yy.dreamer.heartmatch.model

import channelstate.ChannelState
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * 持续接收当前 channel 的状态。
 *
 * @param channelState 当前 channel 的状态流
 * @param current 当前 HeartMatch session 生命周期管理器
 */
internal class ChannelStateCollection(
    private val channelState: StateFlow<ChannelState>,
    private val current: HeartMatchSession,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$createSession\$1\$1", arrayOf<Any?>("invoke", scope))
        // Collecting suspends for as long as the flow keeps emitting. This call only returns when
        // the flow completes or the coroutine is cancelled.
        channelState.collect(SessionStateCollector(current))
    }
}
