/*
 * Runs a video publish retry against shared singletons: the provider supplies the starter, live
 * context, bridge and biz API, and LantaRenPublishStateManager holds the publish state that is
 * read back after the suspending publish call. Every precheck failure exits the same way: it logs,
 * calls onPublishFailed, passes Error(-1, reason) to the callback and returns without publishing.
 * A biz snapshot is stored as pending before the seat check, and only the post-publish failure
 * path and the exception path clear it.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.PublishResult
import com.yy.mobile.util.log.Logger
import java.util.concurrent.CancellationException

/**
 * 从视频开播页重试推流，走完整链路：
 * getLiveContext -> ensurePluginActivated -> getBizApi -> isMeOnCompereSeat -> publish -> onLiveSuccess -> updateState -> inform callback
 * 状态在推流期间已变化时不更新状态，也不回调。
 */
internal suspend fun retryPublishFromVideoLayout(callback: ((PublishResult?) -> Unit)?) {
    val provider = LantaRenLiveStarterProvider.instance
    try {
        val starter = provider.getLiveStarter()
        if (starter == null) {
            Logger.e("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: liveStarter not available")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(PublishResult.Error(-1, "liveStarter not available"))
            return
        }

        // 创建 LiveContext
        val liveCtx = provider.createLiveContextFromVideoLayout()
        if (liveCtx == null) {
            Logger.e("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: liveContext not available")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(PublishResult.Error(-1, "liveContext not available"))
            return
        }

        // 获取 publishBridge
        val bridge = provider.publishBridge
        if (bridge == null) {
            Logger.e("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: publishBridge not available")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(PublishResult.Error(-1, "publishBridge not available"))
            return
        }

        // 确保直播插件已激活
        if (!provider.ensurePluginActivated()) {
            Logger.e("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: plugin activate timeout")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(PublishResult.Error(-1, "plugin activate timeout"))
            return
        }

        // 取 bizApi 打快照，isMeOnCompereSeat 前置检查
        val api = liveCtx.createBizApi()
        val snapshot = provider.captureBizSnapshot(api)
        LantaRenLiveStarterProvider.setPendingBizSnapshot(snapshot)
        if (!provider.isMeOnCompereSeat()) {
            Logger.w("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: user not on compere seat, abort publish")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(PublishResult.Error(-1, "用户不在主持坐席"))
            return
        }

        // 推流
        val result = bridge.publish(LiveType.VIDEO, liveCtx)
        Logger.i("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout result=$result")

        // 结果处理
        val currentScenario = LantaRenPublishStateManager.renderStateFlow.value
        if (currentScenario is LinkStatus.Ready) {
            when (result) {
                is PublishResult.PublishSuccess -> {
                    // 回调 onLiveSuccess + 更新状态
                    liveCtx.onLiveSuccess(LiveType.VIDEO, liveCtx.liveId)
                    LantaRenPublishStateManager.onPublishSuccess()
                    LantaRenLiveStarterProvider.instance.updateSwipeInterceptors()
                }
                else -> {
                    // Any other result clears the pending snapshot before marking failure.
                    LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
                    LantaRenPublishStateManager.onPublishFailed()
                }
            }
        } else {
            Logger.w("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: state changed to $currentScenario during publish, skipping state transition")
            return
        }

        // Reached only in Ready state, so the callback gets the raw publish result for success and
        // failure alike.
        callback?.invoke(result)
    } catch (e: CancellationException) {
        Logger.i("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout: cancelled by concurrent stopLive")
        // Rethrown so that coroutine cancellation is not swallowed by the generic catch below,
        // which would report a failure.
        throw e
    } catch (e: Exception) {
        LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
        Logger.e("LantaRenLiveStarterProvider", "retryPublishFromVideoLayout error: ${e.message}")
        LantaRenPublishStateManager.onPublishFailed()
        // e.message may be null and is forwarded unchanged.
        callback?.invoke(PublishResult.Error(-1, e.message))
    }
}
