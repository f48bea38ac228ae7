/*
 * Opens a live-start preview panel and suspends until it reports a BeautyPanelChoice.
 * launchAndWait first cancels any earlier waiting call. It skips the panel for audio-initial or
 * downgraded rooms. Otherwise it resets the front camera, registers a LantaRenBeautyPanelBizImpl
 * holding a CompletableDeferred, adds the preview component through the bridge and awaits that
 * deferred. A video choice made while still in audio state must also pass a confirm dialog.
 * pendingRequest is the state shared between overlapping calls, and it decides which call may
 * remove the preview component.
 */
package com.yy.dreamer.zensatra.live

import android.os.Bundle

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.BeautyPanelChoice
import com.yy.dreamer.plugin.liveanchorapi.CapabilityState
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.dreamer.plugin.liveanchorapi.LiveBridgeApi
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.MicOpenerFactory
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import confirmdialog.ConfirmDialogBase.ConfirmDialogCallback

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LantaRenBeautyPanelLauncher(
    private val roomLiveBridge: LiveBridgeApi
) : MicOpenerFactory {

    /**
     * The deferred of the call currently awaiting a choice, or null when none is waiting. Only the
     * call whose deferred is stored here, or a call finishing while it is null, removes the
     * preview.
     */
    private var pendingRequest: CompletableDeferred<BeautyPanelChoice>? = null

    /**
     * Cancelling an unfinished deferred makes the older call's await throw CancellationException,
     * which that call rethrows. A deferred that is already completed is left alone and only
     * dropped from the field.
     */
    private fun cancelCurrentRequest() {
        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher", "cancelCurrentRequest")
        pendingRequest?.let {
            if (!it.isCompleted) {
                it.cancel()
            }
        }
        pendingRequest = null
    }

    /**
     * Only Video and VideoAndAudio give true, so any other capability opens the panel with the
     * video stream disabled.
     */
    private fun hasVideo(capability: CapabilityState): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher", "hasVideo", capability)
        return capability is CapabilityState.Video || capability is CapabilityState.VideoAndAudio
    }

    /**
     * Shows a confirmation dialog before switching the layout for video live.
     * Proceeds without asking when there is no current activity.
     *
     * @return true if the user confirmed (proceed with start), false if cancelled.
     */
    private suspend fun showLayoutSwitchConfirmDialog(): Boolean {
        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher", "showLayoutSwitchConfirmDialog")
        val activity = YYActivityManager.currentActivity
        if (activity == null) {
            Logger.w(TAG, "showLayoutSwitchConfirmDialog: activity is null, proceeding")
            return true
        }
        // The coroutine is resumed exactly once, from whichever dialog button fires, with true for
        // OK and false for cancel.
        return suspendCancellableCoroutine { cont ->
            ActionSheetDialog(activity).showOkCancelDialog(
                activity.getString(R.string.layout_switch_confirm_title),
                activity.getString(R.string.layout_switch_confirm_message),
                activity.getString(R.string.layout_switch_confirm_ok),
                activity.getString(R.string.layout_switch_confirm_cancel),
                true,
                object : ConfirmDialogCallback {
                    override fun onCancel() {
                        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher\$showLayoutSwitchConfirmDialog\$2\$1", "onCancel")
                        Logger.i(TAG, "showLayoutSwitchConfirmDialog: user cancelled")
                        cont.resume(false)
                    }

                    override fun onOk() {
                        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher\$showLayoutSwitchConfirmDialog\$2\$1", "onOk")
                        Logger.i(TAG, "showLayoutSwitchConfirmDialog: user confirmed")
                        cont.resume(true)
                    }
                }
            )
        }
    }

    /**
     * Returns StartGarneDex without showing any UI for audio-initial or downgraded rooms.
     * Otherwise it returns the panel's choice, or Cancel when the layout switch is declined or a
     * non-cancellation exception occurs. Cancellation is propagated.
     */
    override suspend fun launchAndWait(capability: CapabilityState, state: LiveContext): BeautyPanelChoice {
        LogInjectManager.info("Inject_LantaRenBeautyPanelLauncher", "launchAndWait", capability, state)
        Logger.i(TAG, "launchAndWait capability=$capability, currentLiveType=${state.currentLiveType}")
        // 发起新请求前先取消上一次未完成的请求
        cancelCurrentRequest()
        // 初始为音频直播或已降级时不弹美颜面板，直接音频开播
        if (state.initialLiveType == LiveType.AUDIO || state.isDowngraded) {
            Logger.i(TAG, "launchAndWait: skip beauty panel, initialLiveType=${state.initialLiveType}, isDowngraded=${state.isDowngraded}")
            return BeautyPanelChoice.StartGarneDex
        }
        // The deferred is stored so a later call can cancel it, and handed to
        // LantaRenBeautyPanelBizImpl, which supplies the choice.
        val deferred = CompletableDeferred<BeautyPanelChoice>()
        pendingRequest = deferred
        try {
            // 打开美颜面板前先重置摄像头
            LiveApiRegistry.resetFrontCamera()
            Logger.i(TAG, "launchAndWait: resetFrontCamera before beauty panel")
            LantaRenLiveInjectHelper.register(LantaRenBeautyPanelBizImpl(state, deferred))
            val params = Bundle().apply {
                // For example, a CapabilityState.Video capability sends true here, while the audio
                // flag below is false for every capability.
                putBoolean("support_video_stream", hasVideo(capability))
                putBoolean("support_audio_stream", false)
                putInt("btn_disable_style", 1)
                putString("video_start_btn_text", "上座开播")
                putBoolean("hide_preview_tips", true)
                putString("preview_aspect_ratio", "16:9")
                putInt("preview_corner_radius", 16)
            }
            try {
                Logger.i(TAG, "launchAndWait: addPreviewComponent")
                roomLiveBridge.addPreviewComponent(params)
            } catch (e: Exception) {
                // 添加预览组件失败：提示稍后重试，并继续抛出
                ToastUtil.show("初始化中，请稍后重试")
                // The rethrown exception reaches the outer catch (Exception) and becomes Cancel,
                // so the caller sees a Cancel choice after the toast rather than an exception.
                throw e
            }

            // Read before suspending so the check below does not depend on anything that happens
            // while waiting. For example, AUDIO here plus StartVideoLive leads to the dialog,
            // while VIDEO here returns the choice unchanged.
            val typeBeforeAwait = state.currentLiveType
            val choice = deferred.await()
            Logger.i(TAG, "launchAndWait result: $choice")

            // 以 await 前的直播类型为准：音频态下选择视频开播时需弹窗确认
            if (choice == BeautyPanelChoice.StartVideoLive && typeBeforeAwait == LiveType.AUDIO) {
                // With no current activity the dialog is skipped and returns true, so
                // StartVideoLive passes through as chosen.
                if (!showLayoutSwitchConfirmDialog()) {
                    Logger.i(TAG, "launchAndWait: user cancelled layout switch")
                    return BeautyPanelChoice.Cancel
                }
            }
            return choice
        } catch (e: CancellationException) {
            // 不吞取消异常
            throw e
        } catch (e: Exception) {
            Logger.e(TAG, "launchAndWait error", e)
            return BeautyPanelChoice.Cancel
        } finally {
            // 无论结果如何都移除美颜面板预览组件
            if (pendingRequest == null || pendingRequest === deferred) {
                roomLiveBridge.removePreviewComponent()
                pendingRequest = null
            }
        }
    }

    companion object {
        private const val TAG = "LantaRenBeautyPanelLauncher"
    }
}
