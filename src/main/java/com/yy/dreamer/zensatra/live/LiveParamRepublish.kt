/*
 * Republishes the live parameters after a change and commits the pending business snapshot only
 * when publishing succeeds. It first checks that the provider still holds this same live context.
 * If not, it clears the pending snapshot and the republishing and pending flags, then returns.
 * Otherwise it awaits the bridge's republish, reports the outcome to the publish state manager and
 * clears the republishing flag. If another change arrived in the meantime, it starts a new round.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.PublishBridge
import com.yy.dreamer.plugin.liveanchorapi.PublishResult
import com.yy.mobile.util.log.Logger

internal suspend fun handleLiveParamChanged(
    liveContext: LantaRenLiveContext,
    publishBridge: PublishBridge,
    liveType: LiveType,
    bizApi: BizApi
) {
    // This is an identity comparison, so any different context instance counts as a replaced
    // session, even one with equal contents.
    if (LantaRenLiveStarterProvider.peekLiveContext() !== liveContext) {
        Logger.warn("LantaRenLiveStarterProvider", "handleLiveParamChanged liveContext changed during coroutine, skip republish")
        LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
        LantaRenLiveStarterProvider.setRepublishing(false)
        LantaRenLiveStarterProvider.setPublishPending(false)
        return
    }
    val result = publishBridge.republish(liveType, bizApi)
    when (result) {
        is PublishResult.PublishSuccess -> {
            // 发布成功，确认快照
            LantaRenLiveStarterProvider.setLastBizSnapshot(LantaRenLiveStarterProvider.peekPendingBizSnapshot())
            // The pending snapshot is copied into the last snapshot first and only then cleared;
            // reversing the order would commit null.
            LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
            LantaRenPublishStateManager.onPublishSuccess()
            Logger.info("LantaRenLiveStarterProvider", "handleLiveParamChanged republish success, snapshot committed")
        }
        is PublishResult.Error -> {
            // 发布失败，保留旧快照
            LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
            LantaRenPublishStateManager.onPublishFailed()
            Logger.error("LantaRenLiveStarterProvider", "handleLiveParamChanged republish failed, code=${result.code}, msg=${result.msg}")
        }
        is PublishResult.PublishTimeout -> {
            // 超时，保留旧快照
            LantaRenLiveStarterProvider.setPendingBizSnapshot(null)
            LantaRenPublishStateManager.onPublishTimeout()
            Logger.error("LantaRenLiveStarterProvider", "handleLiveParamChanged republish timeout")
        }
    }
    LantaRenLiveStarterProvider.setRepublishing(false)
    // 如果在 republish 期间又有新的变更，再触发一轮
    if (LantaRenLiveStarterProvider.isPublishPending()) {
        // The pending flag is cleared before re-entering, so the new round does not trigger yet
        // another one for the same change.
        LantaRenLiveStarterProvider.setPublishPending(false)
        LantaRenLiveStarterProvider.handleLiveParamChanged()
    }
}
