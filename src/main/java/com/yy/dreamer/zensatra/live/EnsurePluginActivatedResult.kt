/*
 * Turns the callback-based plugin activation task into a suspending call. It starts the task and
 * resumes with true when the callback fires. If the coroutine is cancelled first, the task is
 * cancelled too.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.plugin.PluginTaskHelper
import com.yy.mobile.plugin.manager.DreamerPlugin
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 挂起直到直播插件激活任务回调，回调后恢复为 true；
 * 协程被取消时取消对应的插件任务。
 */
internal suspend fun awaitPluginActivated(): Boolean {
    return suspendCancellableCoroutine { continuation ->
        var taskId: String? = null
        taskId = PluginTaskHelper.startTask(
            targetPackageId = DreamerPlugin.DreamerMelveTec,
            callback = {
                if (continuation.isActive) {
                    // The isActive check stops a callback that arrives late from resuming a
                    // continuation that has already been cancelled.
                    continuation.resume(true)
                }
            }
        )
        continuation.invokeOnCancellation {
            taskId?.let {
                Logger.info("LantaRenLiveStarterProvider", "ensurePluginActivated: cancelling task $it")
                PluginTaskHelper.cancelTask(it)
            }
        }
    }
}
