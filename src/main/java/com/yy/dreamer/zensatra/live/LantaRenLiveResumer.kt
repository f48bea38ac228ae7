/*
 * Resumes a live publish after a recovery, working from the publish render state, an in-memory or
 * persisted live context, and the current room layout. onCreate builds the coroutine scope and
 * onDestroy cancels it, so onCreate must run before tryResumeLiveIfNeeded for the in-memory path
 * to publish. tryResumeLiveIfNeeded picks one path: skip, resume the in-memory context here, or
 * hand off to LantaRenLiveStarterProvider. The in-memory path first overwrites role and liveType
 * from server state, marks the publish started, then launches doPublish, which applies the bridge
 * result only if the render state is still Ready.
 */
package com.yy.dreamer.zensatra.live

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.PublishBridge
import com.yy.dreamer.plugin.liveanchorapi.PublishResult
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import skillcore.ZensaTraCore
import java.util.concurrent.CancellationException

class LantaRenLiveResumer {

    /**
     * Null until onCreate. After onDestroy it stays non-null but cancelled, and coroutines
     * launched into a cancelled scope do not run their body.
     */
    private var scope: CoroutineScope? = null

    fun onCreate() {
        LogInjectManager.info("Inject_LantaRenLiveResumer", arrayOf<Any?>("onCreate"))
        Logger.info(TAG, "onCreate")
        // SupervisorJob keeps one failed publish coroutine from cancelling the scope for later
        // resumes.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    fun onDestroy() {
        LogInjectManager.info("Inject_LantaRenLiveResumer", arrayOf<Any?>("onDestroy"))
        Logger.info(TAG, "onDestroy")
        // A running doPublish sees this as a CancellationException, which it rethrows, so no
        // failure state or onLiveStopped is applied.
        scope?.cancel("LantaRenLiveResumer onDestroy")
    }

    fun tryResumeLiveIfNeeded() {
        LogInjectManager.info("Inject_LantaRenLiveResumer", arrayOf<Any?>("tryResumeLiveIfNeeded"))
        val currentState = LantaRenPublishStateManager.renderStateFlow.value

        // A Ready or Failed render state ends the check here, so none of the resume paths below
        // runs.
        if (currentState is LinkStatus.Failed || currentState is LinkStatus.Ready) {
            Logger.info(
                TAG,
                "tryResumeLiveIfNeeded: skip, renderState=$currentState, stream is active or publishing"
            )
            return
        }

        val provider = LantaRenLiveStarterProvider
        val liveContext = provider.liveContext

        // The in-memory context with its pendingRecovery flag takes priority over the persisted
        // type and layout checks. The flag is only read here, not cleared.
        if (liveContext != null && liveContext.pendingRecovery.get()) {
            tryResumeLive(liveContext)
            return
        }

        // The persisted type only decides that a retry is due. Its value is not passed on, and
        // retryPublish receives null.
        val persistedType = LantaRenLiveContext.loadLiveType()
        if (persistedType != null) {
            Logger.info(
                TAG,
                "tryResumeLiveIfNeeded: persisted recovery, liveType=$persistedType, delegating to retryPublish"
            )
            provider.retryPublish(null)
            return
        }

        // Last fallback, used only when nothing was persisted.
        if (LantaRenPublishStateManager.isCurrentVideoLayout()) {
            Logger.info(
                TAG,
                "tryResumeLiveIfNeeded: no persistence but video layout detected, delegating to retryPublishFromVideoLayout"
            )
            provider.retryPublishFromVideoLayout()
            return
        }

        Logger.info(
            TAG,
            "tryResumeLiveIfNeeded: no persisted liveType and not video layout, skip"
        )
    }

    private fun tryResumeLive(liveContext: LantaRenLiveContext) {
        LogInjectManager.info("Inject_LantaRenLiveResumer", arrayOf<Any?>("tryResumeLive", liveContext))
        Logger.info(TAG, "tryResumeLive: liveType=${liveContext.liveType}")

        // Recovery runs before the null checks, so the context is updated even when the resume
        // then aborts.
        recoveryFromServerState(liveContext)

        val provider = LantaRenLiveStarterProvider
        if (provider.liveStarter == null) {
            Logger.error(TAG, "tryResumeLive: liveStarter is null")
            return
        }

        val publishBridge = provider.publishBridge
        if (publishBridge == null) {
            Logger.error(TAG, "tryResumeLive: publishBridge is null")
            return
        }

        // Read after recovery, so it reflects the server layout when one was obtained.
        val liveType = liveContext.liveType
        if (liveType == null) {
            Logger.error(TAG, "tryResumeLive: liveType is null after recovery")
            return
        }

        // The started state is set before the scope check below, so it is already set if that
        // check returns.
        LantaRenPublishStateManager.onPublishStarted()

        val resumer = scope
        if (resumer == null) {
            Logger.error(TAG, "tryResumeLive: scope is null")
            return
        }

        // Only VIDEO waits for plugin activation. A false result marks the publish failed without
        // calling publish and without onLiveStopped.
        if (liveType == LiveType.VIDEO) {
            resumer.launch {
                val ok = provider.ensurePluginActivated()
                if (!ok) {
                    Logger.warn(TAG, "tryResumeLive: plugin activate timeout")
                    LantaRenPublishStateManager.onPublishFailed()
                    return@launch
                }
                doPublish(publishBridge, liveType, liveContext)
            }
        } else {
            resumer.launch {
                doPublish(publishBridge, liveType, liveContext)
            }
        }
    }

    /**
     * 用后台服务器权威状态覆盖推流上下文中的角色和直播类型（布局 ID）。
     */
    private fun recoveryFromServerState(liveContext: LantaRenLiveContext) {
        LogInjectManager.info("Inject_LantaRenLiveResumer", arrayOf<Any?>("recoveryFromServerState", liveContext))

        // Role is 1 for compere and 0 otherwise, and 0 also when ZensaTraCore is unavailable.
        // Only an exception keeps the existing role.
        val role = try {
            val zensaTraCore = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            if (zensaTraCore != null && zensaTraCore.meIsCompere()) 1 else 0
        } catch (e: Exception) {
            Logger.warn(TAG, "recoveryFromServerState: meIsCompere failed, use existing role=${liveContext.role}")
            liveContext.role
        }

        val layoutId = try {
            GameCenterDispatcher.getInstance().getLayoutConfig()?.layoutId
        } catch (e: Exception) {
            Logger.warn(
                TAG,
                "recoveryFromServerState: getLayoutConfig failed, use existing liveType=${liveContext.liveType}"
            )
            null
        }

        // A null layoutId leaves liveType untouched. For example, a non-video layout with liveType
        // null gives AUDIO, while an existing VIDEO is kept.
        layoutId?.let {
            liveContext.liveType = if (it == RoomLayout.LAYOUT_1_8_VIDEO.id) LiveType.VIDEO
            else liveContext.liveType ?: LiveType.AUDIO
        }

        // Always written. On the exception path above it is the same value it already had.
        liveContext.role = role

        Logger.info(
            TAG,
            "recoveryFromServerState: role=$role, liveType=${liveContext.liveType}, layoutId=$layoutId"
        )
    }

    private suspend fun doPublish(
        publishBridge: PublishBridge,
        liveType: LiveType,
        liveContext: LantaRenLiveContext
    ) {
        LogInjectManager.info(
            "Inject_LantaRenLiveResumer",
            arrayOf<Any?>("doPublish", publishBridge, liveType, liveContext)
        )
        try {
            val result = publishBridge.publish(liveType, liveContext)

            // The result is applied only if the state is still Ready when publish returns.
            // Otherwise neither state nor context is changed.
            val currentState = LantaRenPublishStateManager.renderStateFlow.value
            if (currentState !is LinkStatus.Ready) {
                Logger.warn(
                    TAG,
                    "tryResumeLive: state changed to $currentState during publish, skipping state transition"
                )
                return
            }

            // Every result other than PublishSuccess is handled as a failure.
            when (result) {
                is PublishResult.PublishSuccess -> {
                    Logger.info(TAG, "tryResumeLive: publish success, liveType=$liveType")
                    liveContext.onLiveSuccess(liveType, liveContext.role)
                    LantaRenPublishStateManager.onPublishSuccess()
                }
                else -> {
                    Logger.error(TAG, "tryResumeLive: publish failed, result=$result, clearing live state")
                    LantaRenPublishStateManager.onPublishFailed()
                    liveContext.onLiveStopped()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.errorWithCause(TAG, "tryResumeLive: exception, clearing live state", e)
            LantaRenPublishStateManager.onPublishFailed()
            liveContext.onLiveStopped()
        }
    }

    companion object {
        private const val TAG = "LantaRenLiveResumer"
    }
}
