/*
 * Subscribes once to the repository's event broadcast and forwards each event to the model's
 * current session. The session is read again for every event, so events that arrive while no
 * session exists are consumed and dropped.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.mobile.repository.RepoResult
import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

/**
 * 订阅事件广播，并按接收顺序转交会话模型。
 *
 * 该订阅不解析事件内容；广播通道结束或父作用域取消时结束，不做重连。
 *
 * @receiver 订阅运行所在协程作用域。
 * @param model 提供仓库广播订阅入口和会话模型的实例。
 */
internal suspend fun CoroutineScope.subscribeEventBroadcasts(model: HeartMatchChannelModel) {
    when (val result = model.yypRepo.pullHeartMatchEventBroadcast()) {
        is RepoResult.Success -> {
            YLog.info("HeartMatchChannelModel", "event broadcast channel connected")
            // consumeEach suspends until the channel closes, and it cancels the channel if the
            // loop exits abnormally.
            result.data.consumeEach { event ->
                model.session?.acceptEvent(event)
            }
            // This is reached only when the channel closes normally.
            YLog.info("HeartMatchChannelModel", "event broadcast channel completed")
        }
        is RepoResult.Failure -> {
            YLog.warn(
                "HeartMatchChannelModel",
                "event broadcast subscribe failed result=$result",
            )
        }
    }
}
