/*
 * Acts as the camera-permission step before a live starts, and never blocks the start. Audio lives
 * skip the check. Video lives suspend on a wrapper around a callback-based permission request. If
 * that request ends in a refusal, the user sees a toast and the shared LiveContext is switched to
 * audio. Each callback resumes the coroutine only while it is still active, so once the coroutine
 * has been resumed or cancelled, any later callback is ignored.
 */
package com.yy.dreamer.zensatra.live

import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.yy.core.permissionutils.PermissionUtils
import com.yy.dreamer.plugin.liveanchorapi.CameraAccessRequester
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class LantaRenCameraAccessRequester : CameraAccessRequester {

    companion object {
        private const val TAG = "LantaRenCameraAccessRequester"
    }

    /**
     * Returns true on every path, so the caller never aborts here. A refusal only changes
     * liveContext to audio.
     */
    override suspend fun request(liveContext: LiveContext): Boolean {
        if (liveContext.liveType == LiveType.AUDIO) {
            Logger.info(TAG, "request: skip, initialLiveType=AUDIO")
            return true
        }
        val cameraResult = doRequestCameraPermission()
        if (!cameraResult) {
            // Without camera access the live falls back to audio instead of failing
            Logger.info(TAG, "request: camera denied, downgrading to audio")
            ToastUtil.show("无相机权限")
            liveContext.switchToAudio()
        }
        return true
    }

    /**
     * Resumes with false when there is no current activity. It resumes with true at once if the
     * CAMERA group is already granted. Otherwise it waits for the Runnables passed to
     * PermissionUtils.requestPermissions: the first resumes true and the other two resume false.
     */
    private suspend fun doRequestCameraPermission(): Boolean =
        suspendCancellableCoroutine { cont ->
            val activity = YYActivityManager.currentActivity
            if (activity == null) {
                Logger.warn(TAG, "doRequestCameraPermission: activity is null")
                // The isActive guard stops a cancelled or already-resumed continuation from being
                // resumed again, which would throw.
                if (cont.isActive) cont.resume(false)
                return@suspendCancellableCoroutine
            }
            if (AndPermission.hasPermissions(activity, Permission.Group.CAMERA)) {
                Logger.info(TAG, "doRequestCameraPermission: already has camera permission")
                if (cont.isActive) cont.resume(true)
                return@suspendCancellableCoroutine
            }
            PermissionUtils.requestPermissions(
                activity,
                Runnable {
                    Logger.info(TAG, "doRequestCameraPermission: camera permission granted")
                    if (cont.isActive) cont.resume(true)
                },
                Runnable {
                    Logger.info(TAG, "doRequestCameraPermission: camera permission denied")
                    if (cont.isActive) cont.resume(false)
                },
                Runnable {
                    Logger.info(TAG, "doRequestCameraPermission: camera permission rationale, go settings")
                    if (cont.isActive) cont.resume(false)
                }
            )
            // Cancellation only logs. The pending callbacks stay registered and are neutralised by
            // their isActive checks.
            cont.invokeOnCancellation {
                Logger.info(TAG, "doRequestCameraPermission: cancelled")
            }
        }
}
