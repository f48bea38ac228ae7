/*
 * Listens for bind-channel change messages and shows a notice in whichever activity is currently
 * resumed. create records the current activity, registers for lifecycle callbacks and starts a
 * coroutine that consumes the message channel. A message that matches the current channel but
 * points elsewhere is cached in pendingBindMsg and passed to tryShowNotice on the main thread.
 * tryShowNotice posts a BindNoticeTask only when both a cached message and a resumed activity
 * exist, so a message that arrives while nothing is resumed waits for onActivityResumed. destroy
 * removes only the lifecycle callbacks.
 */
package com.yy.dreamer.obbevia.bind

import activityutil.ActivityUnwrapper
import smartapi.SmartBindChannelApi
import service.ServiceRegistry
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.ui.components.bindugc.data.BindChannelChangeMsg
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.peiwan.util.GlobleActivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.consumeEach
import tv.athena.live.channel.IChannelService

/**
 * 用于全局拦截绑定房间的事件
 */
object GlobalBindChannelWatcher : Application.ActivityLifecycleCallbacks {

    private const val TAG = "GlobalBindChannelWatcher"

    //缓存bind消息
    private var pendingBindMsg: BindChannelChangeMsg? = null

    //展示提示
    private fun tryShowNotice() {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("tryShowNotice"))
        val notice = pendingBindMsg
        val activity = resumedActivity
        // If either value is missing, the message stays cached and is retried on the next
        // onActivityResumed.
        if (notice == null || activity == null) return
        // Cancelling any task not yet run leaves at most one pending notice, the newest one.
        pendingNoticeTask?.run {
            YYTaskExecutor.cancel(this)
        }
        val supportFragmentManager =
            ActivityUnwrapper.unwrap(activity)?.supportFragmentManager
        if (supportFragmentManager != null) {
            pendingNoticeTask = BindNoticeTask(notice, supportFragmentManager).apply {
                // The notice appears after a 100 ms delay rather than during the resume callback
                // itself.
                YYTaskExecutor.postDelayed(this, 100)
            }
        } else {
            Logger.w(TAG, "supportFragmentManager null")
        }
        // The message is cleared even when no fragment manager was found, so it is shown at most
        // once and otherwise dropped.
        pendingBindMsg = null
    }

    fun create(scope: CoroutineScope, application: Application) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("create", scope, application))
        // Records the current activity in case one resumed before the callbacks were registered;
        // otherwise the first message would wait for the next resume.
        resumedActivity =
            ActivityUnwrapper.unwrap(GlobleActivityManager.getCurrentActivity())
        application.registerActivityLifecycleCallbacks(this)
        // This coroutine lives in the given scope and stops only when that scope is cancelled or
        // the channel ends; destroy does not stop it.
        scope.launch {
            LogInjectManager.info("Inject_GlobalBindChannelWatcher\$create\$1", arrayOf<Any?>("invokeSuspend", Unit))
            val consumeEach =
                SmartFlyper.getInstance().create(SmartBindChannelApi::class.java)
                    .registerBindChannelChanged()
            // A null channel ends the coroutine at once, so no bind messages are ever handled.
            if (consumeEach == null) {
                Logger.e(TAG, "registerBindChannelChanged null")
                return@launch
            }
            consumeEach.consumeEach {
                Logger.d(TAG, "registerBindChannelChanged $it")
                val channelService: IChannelService? =
                    ServiceRegistry.getService(IChannelService::class.java)
                val channelApi = channelService?.channelApi
                val currentChannel = channelApi?.currentChannel
                if (channelService == null || channelApi == null || currentChannel == null) {
                    Logger.w(TAG, "ignore message as channel found now!!!!")
                } else {
                    // Example: the current channel is topSid 100, subSid 200. A message with old
                    // 100/200 and new 100/300 is cached and shown. With new 100/200 it is ignored
                    // as already joined, and with old 100/201 it is ignored as not matching.
                    if (it.oldSid != currentChannel.topSid || it.oldSsid != currentChannel.subSid) {
                        Logger.w(TAG, "!!!!!!!! current channel not matched")
                    } else if (it.newSid == currentChannel.topSid && it.newSsid == currentChannel.subSid) {
                        Logger.w(TAG, "!!!!!!!! already joined target channel")
                    } else {
                        pendingBindMsg = it
                        // Switching to Main puts tryShowNotice on the same thread as the lifecycle
                        // callbacks that read and write resumedActivity and pendingBindMsg; the
                        // loop waits for it before taking the next message.
                        withContext(Dispatchers.Main) {
                            tryShowNotice()
                        }
                    }
                }
            }
        }
    }

    fun destroy(application: Application) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("destroy", application))
        application.unregisterActivityLifecycleCallbacks(this)
    }

    /**
     * Kept so that a newer notice can cancel one still waiting in YYTaskExecutor.
     */
    private var pendingNoticeTask: BindNoticeTask? = null

    /**
     * Non-null only between a resume and the next pause, and it gates tryShowNotice.
     */
    private var resumedActivity: FragmentActivity? = null

    override fun onActivityPaused(activity: Activity) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityPaused", activity))
        Logger.i(TAG, "onActivityPaused $resumedActivity")
        // Cleared on any activity's pause, whichever activity it is, until the next resume sets it
        // again.
        resumedActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityResumed", activity))
        resumedActivity = ActivityUnwrapper.unwrap(activity)
        Logger.i(TAG, "onActivityResumed $resumedActivity")
        tryShowNotice()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityCreated", activity, savedInstanceState))
    }

    override fun onActivityStarted(activity: Activity) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityStarted", activity))
    }

    override fun onActivityStopped(activity: Activity) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityStopped", activity))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivitySaveInstanceState", activity, outState))
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogInjectManager.info("Inject_GlobalBindChannelWatcher", arrayOf<Any?>("onActivityDestroyed", activity))
    }

}
