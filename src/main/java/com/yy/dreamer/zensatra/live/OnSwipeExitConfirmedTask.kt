/*
 * Stops the live broadcast through LantaRenLiveStarterProvider when a swipe exit is confirmed, and
 * logs stop failures instead of passing them to the caller.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.util.log.Logger

import java.util.concurrent.CancellationException

/**
 * 滑动退出确认时停止直播。
 */
class OnSwipeExitConfirmedTask {

    suspend fun execute(scope: kotlinx.coroutines.CoroutineScope) {
        try {
            LantaRenLiveStarterProvider.stopLive()
        } catch (e: CancellationException) {
            // 主动重新抛出取消异常，通知 Coroutine 取消状态
            throw e
        } catch (e: Exception) {
            // Any other exception ends here, so the caller simply resumes after a failed stop.
            Logger.error("LantaRenLiveStarterProvider", "onSwipeExitConfirmed: stopLive error", e)
        }
    }
}
