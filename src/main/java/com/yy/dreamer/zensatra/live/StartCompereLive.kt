/*
 * Starts the compere live through the provider's starter, taking a pending biz snapshot first only
 * for video contexts. After the suspending start returns, the result drives state only while the
 * render state is still Ready: Started becomes success, Cancelled becomes stopped, and anything
 * else shows a toast and becomes failed. Exceptions other than cancellation clear the snapshot,
 * mark failure and report a Failed result.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.StartResult
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import java.util.concurrent.CancellationException

/**
 * 开主推流。
 * 状态在开播期间已变化时不更新状态，也不回调。
 */
internal suspend fun startCompereLive(callback: ((StartResult?) -> Unit)?, liveContext: LantaRenLiveContext) {
    try {
        val provider = LantaRenLiveStarterProvider.instance
        // 拿 starter
        val starter = provider.getLiveStarter()
        // Fails before any snapshot is taken, so nothing pending needs clearing.
        if (starter == null) {
            Logger.e("LantaRenLiveStarterProvider", "startCompereLive: liveStarter not available")
            LantaRenPublishStateManager.onPublishFailed()
            callback?.invoke(StartResult.Failed("liveStarter not available"))
            return
        }

        // 视频类型时取 bizApi 打快照
        val ctx = liveContext
        // Audio contexts never set a snapshot here, but later failure paths still clear it to null
        // regardless of type.
        if (ctx.liveType == LiveType.VIDEO) {
            val api = ctx.createBizApi()
            val snapshot = provider.captureBizSnapshot(api)
            LantaRenLiveStarterProvider.setPendingBizSnapshot(snapshot)
        }

        // 开主推流
        val result = starter.start(ctx)
        Logger.i("LantaRenLiveStarterProvider", "startCompereLive result=$result")

        // 结果处理
        val currentScenario = LantaRenPublishStateManager.renderStateFlow.value
        if (currentScenario is LinkStatus.Ready) {
            if (result is StartResult.Started) {
                // 语音房音频模式：从视频布局切到语音布局
                if (result.liveType == LiveType.AUDIO && ctx.liveType == LiveType.VIDEO) {
                    Logger.i("LantaRenLiveStarterProvider", "startCompereLive: audio live in video layout, switching to audio layout")
                    LantaRenLiveStarterProvider.peekRoomLiveBridge()?.switchToAudioLayout()
                }
                // 更新状态 + updateSwipeInterceptors
                LantaRenPublishStateManager.onPublishSuccess()
                LantaRenLiveStarterProvider.instance.updateSwipeInterceptors()
            } else if (result is StartResult.Cancelled) {
                Logger.i("LantaRenLiveStarterProvider", "startCompereLive: user cancelled")
                LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
                LantaRenPublishStateManager.onPublishStopped()
            } else {
                LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
                // Uses the Failed reason for the toast, or a fixed fallback text when the result
                // is not Failed or has no reason.
                val reason = (result as? StartResult.Failed)?.reason
                ToastUtil.show(reason ?: "开播失败")
                LantaRenPublishStateManager.onPublishFailed()
            }
        } else {
            Logger.w("LantaRenLiveStarterProvider", "startCompereLive: state changed to $currentScenario during start, skipping state transition")
            return
        }

        // Reached only in Ready state, for every result kind.
        callback?.invoke(result)
    } catch (e: CancellationException) {
        Logger.i("LantaRenLiveStarterProvider", "startCompereLive: cancelled by concurrent stopLive")
        throw e
    } catch (e: Exception) {
        LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
        Logger.e("LantaRenLiveStarterProvider", "startCompereLive error: ${e.message}")
        LantaRenPublishStateManager.onPublishFailed()
        callback?.invoke(StartResult.Failed(e.message ?: "startCompereLive error"))
    }
}
