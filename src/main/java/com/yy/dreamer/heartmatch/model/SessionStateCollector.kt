/*
 * Flow collector that hands every channel state it receives to the session's channel-change
 * handler, one call per emission, with an info log entry written before each call.
 */
package com.yy.dreamer.heartmatch.model

import channelstate.ChannelState
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 channel 状态转发给 HeartMatch session。
 *
 * @param session 当前 HeartMatch 生命周期管理器
 */
internal class SessionStateCollector(
    private val session: HeartMatchSession,
) : FlowCollector<ChannelState> {

    override suspend fun emit(state: ChannelState) {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$createSession\$1\$1\$1", arrayOf<Any?>("emit", state))
        session.onChannelChanged(state)
    }
}
