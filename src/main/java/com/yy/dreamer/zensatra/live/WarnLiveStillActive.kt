/*
 * Stops the provider's live. Coroutine cancellation is rethrown so callers still see it, while any
 * other exception is only logged.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.util.log.Logger
import java.util.concurrent.CancellationException

/**
 * 停止仍在进行的直播，出错时只记录日志。
 */
private suspend fun warnLiveStillActive() {
    try {
        LantaRenLiveStarterProvider.instance.stopLive()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("LantaRenLiveStarterProvider", "warnLiveStillActive: stopLive error", e)
    }
}
