/*
 * Flow collector that passes only the state of each incoming channel event to the session's
 * game-ready handler.
 */
package com.yy.dreamer.heartmatch.model

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.lifecycle.channel.ChannelEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 channel 事件的状态转发给 HeartMatch session。
 *
 * @param session 当前 HeartMatch 生命周期管理器
 */
internal class SessionEventCollector(
    private val session: HeartMatchSession,
) : FlowCollector<ChannelEvent> {

    override suspend fun emit(event: ChannelEvent) {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$createSession\$1\$2\$1", arrayOf<Any?>("emit", event))
        // The rest of the event is dropped, and each emission triggers one handler call.
        session.onHeartMatchGameReady(event.state)
    }
}
