/*
 * Switches the live session between video and audio through the supplied LiveModeSwitcher and
 * reports the outcome through onResult. It clears liveContext.isPublishing first, then maps each
 * SwitchResult to a state update. An AUDIO success records video as down, any other success marks
 * publishing successful, and failure or cancellation report false.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil

/**
 * 执行视频/音频模式切换的 Task。
 *
 */
class PerformSwitchTask(
    private val liveContext: LantaRenLiveContext,
    private val modeSwitcher: com.yy.dreamer.plugin.liveanchorapi.LiveModeSwitcher,
    private val onResult: (Boolean) -> Unit,
) {
    suspend fun execute(scope: kotlinx.coroutines.CoroutineScope) {
        // Cleared before the switch and not set back here when the switch fails or is cancelled.
        liveContext.isPublishing = false
        val result = modeSwitcher.switch(liveContext)
        when (result) {
            is com.yy.dreamer.plugin.liveanchorapi.SwitchResult.Success -> {
                Logger.info("LantaRenLiveStarterProvider", "performSwitch success: ${result.liveType}")
                if (result.liveType == com.yy.dreamer.plugin.liveanchorapi.LiveType.AUDIO) {
                    LantaRenLiveStarterProvider.recordVideoDown()
                } else {
                    // Every non-AUDIO success type, not just VIDEO, counts as published.
                    LantaRenPublishStateManager.onPublishSuccess()
                }
                onResult(true)
            }
            is com.yy.dreamer.plugin.liveanchorapi.SwitchResult.Failure -> {
                Logger.warn("LantaRenLiveStarterProvider", "performSwitch failed: ${result.message}")
                // The failure message is shown to the user as well as logged.
                ToastUtil.show(result.message)
                onResult(false)
            }
            is com.yy.dreamer.plugin.liveanchorapi.SwitchResult.Cancelled -> {
                Logger.info("LantaRenLiveStarterProvider", "performSwitch cancelled")
                onResult(false)
            }
        }
    }
}
