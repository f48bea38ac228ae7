/*
 * Retries publishing the stream for the saved retry context and moves LantaRenPublishStateManager
 * to success, timeout or failure. Preconditions are checked in this order: starter, retry context,
 * publish bridge, plugin activation in video mode, and the compere seat. The first one that fails
 * marks publishing failed and passes Error(-1, reason) to callback. Video mode stores a business
 * snapshot before publishing, and it is cleared on timeout, failure or exception. Results are
 * applied only while renderStateFlow is still Ready. Cancellation is rethrown without touching
 * state or callback.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.util.log.Logger

import java.util.concurrent.CancellationException

/**
 * 执行重试发布的 Task。
 *
 */
class RetryPublishTask(
    private val callback: ((com.yy.dreamer.plugin.liveanchorapi.PublishResult) -> Unit)?,
) {
    suspend fun execute(scope: kotlinx.coroutines.CoroutineScope) {
        try {
            // The starter is only checked for presence here, and publishing itself goes through
            // the bridge.
            val starter = LantaRenLiveStarterProvider.getLiveStarter()
            if (starter == null) {
                Logger.debug("LantaRenLiveStarterProvider", "retryPublish: liveStarter not available")
                LantaRenPublishStateManager.onPublishFailed()
                callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, "liveStarter not available"))
                return
            }
            val liveContext = LantaRenLiveStarterProvider.getRetryLiveContext()
            if (liveContext == null) {
                Logger.debug("LantaRenLiveStarterProvider", "retryPublish: liveContext not available")
                LantaRenPublishStateManager.onPublishFailed()
                callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, "liveContext not available"))
                return
            }
            val bridge = LantaRenLiveStarterProvider.getPublishBridge()
            if (bridge == null) {
                Logger.debug("LantaRenLiveStarterProvider", "retryPublish: publishBridge not available")
                LantaRenPublishStateManager.onPublishFailed()
                callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, "publishBridge not available"))
                return
            }
            // A context without a liveType is treated as VIDEO, so it goes through plugin
            // activation and snapshot capture.
            val liveType = liveContext.liveType ?: com.yy.dreamer.plugin.liveanchorapi.LiveType.VIDEO
            // 视频模式下需先确保插件已激活。
            if (liveType == com.yy.dreamer.plugin.liveanchorapi.LiveType.VIDEO) {
                val ok = LantaRenLiveStarterProvider.ensurePluginActivated()
                if (!ok) {
                    Logger.debug("LantaRenLiveStarterProvider", "retryPublish: plugin activate timeout")
                    LantaRenPublishStateManager.onPublishFailed()
                    callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, "plugin activate timeout"))
                    return
                }
            }
            // 视频模式下保存业务层快照。
            if (liveType == com.yy.dreamer.plugin.liveanchorapi.LiveType.VIDEO) {
                // Captured only after activation succeeded, so an activation timeout never stores
                // a snapshot.
                LantaRenLiveStarterProvider.setPendingBizSnapshot(LantaRenLiveStarterProvider.captureBizSnapshot(liveContext.createBizApi()))
            }
            // 发布前校验用户是否在主持座位上。
            if (!LantaRenLiveStarterProvider.isMeOnCompereSeat()) {
                Logger.warn("LantaRenLiveStarterProvider", "retryPublish: user not on compere seat, abort publish")
                LantaRenPublishStateManager.onPublishFailed()
                callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, "用户不在主持坐席"))
                return
            }
            // While publish suspends, other code can move renderStateFlow away from Ready. The
            // check below then returns without changing state, clearing the snapshot or calling
            // callback.
            val result = bridge.publish(liveType, liveContext)
            Logger.info("LantaRenLiveStarterProvider", "retryPublish result=$result")
            // 若发布期间状态已被切走，则跳过状态转换。
            val currentState = LantaRenPublishStateManager.renderStateFlow.value
            if (currentState !is LinkStatus.Ready) {
                Logger.warn("LantaRenLiveStarterProvider", "retryPublish: state changed to $currentState during publish, skipping state transition")
                return
            }
            when (result) {
                is com.yy.dreamer.plugin.liveanchorapi.PublishResult.PublishSuccess -> {
                    // The context is notified first, then the state is set to success, and then
                    // swipe interceptors are refreshed.
                    liveContext.onLiveSuccess(liveType, liveContext.getSessionId())
                    LantaRenPublishStateManager.onPublishSuccess()
                    LantaRenLiveStarterProvider.updateSwipeInterceptors()
                }
                is com.yy.dreamer.plugin.liveanchorapi.PublishResult.PublishTimeout -> {
                    // 清理业务层快照。
                    LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
                    // A timeout gets its own state transition rather than being treated as a
                    // generic failure.
                    LantaRenPublishStateManager.onPublishTimeout()
                }
                else -> {
                    // 清理业务层快照。
                    LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
                    // Any other result, such as Error, counts as a failure.
                    LantaRenPublishStateManager.onPublishFailed()
                }
            }
            // Runs for every result once the state was still Ready, so the callback receives the
            // raw publish result, including a timeout.
            callback?.invoke(result)
        } catch (e: CancellationException) {
            // Cancellation skips snapshot cleanup, the state update and the callback.
            Logger.info("LantaRenLiveStarterProvider", "retryPublish: cancelled by concurrent stopLive")
            // 重新抛出取消异常，保证协程取消语义正确
            throw e
        } catch (e: Exception) {
            // 清理业务层快照。
            LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
            Logger.debug("LantaRenLiveStarterProvider", "retryPublish error: ${e.message}")
            LantaRenPublishStateManager.onPublishFailed()
            // e.message can be null, in which case the callback receives Error(-1, null).
            callback?.invoke(com.yy.dreamer.plugin.liveanchorapi.PublishResult.Error(-1, e.message))
        }
    }
}
