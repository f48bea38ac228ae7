/*
 * Subscribes once to the repository's snapshot broadcast and forwards each snapshot to the model's
 * current session. The session is looked up for every snapshot, so snapshots received with no
 * session are discarded.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.mobile.repository.RepoResult
import com.yy.mobile.util.log.YLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach

/**
 * 订阅局面快照广播，并转交会话模型处理。
 *
 * 广播通道结束或父作用域取消时订阅结束，不做重连。
 *
 * @receiver 订阅运行所在协程作用域。
 * @param model 提供仓库广播订阅入口和会话模型的实例。
 */
internal suspend fun CoroutineScope.subscribeStateBroadcasts(model: HeartMatchChannelModel) {
    when (val result = model.yypRepo.pullHeartMatchKeyInfoBroadcast()) {
        is RepoResult.Success -> {
            YLog.info("HeartMatchChannelModel", "state broadcast channel connected")
            // The loop suspends here until the channel closes, and cancellation of the scope ends
            // it.
            result.data.consumeEach { info ->
                model.session?.acceptBroadcast(info)
            }
            YLog.info("HeartMatchChannelModel", "state broadcast channel completed")
        }
        is RepoResult.Failure -> {
            // A failed subscribe is only logged, and no retry is made here.
            YLog.warn(
                "HeartMatchChannelModel",
                "state broadcast subscribe failed result=$result",
            )
        }
    }
}
