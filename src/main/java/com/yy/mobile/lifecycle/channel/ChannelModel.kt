/*
 * Base for per-channel models, turning each channel lifecycle event into one open hook. Through
 * ChannelLifecycleOwner, a successful join gives onJoinedChannel, the page starting and becoming
 * visible give onCreateView and onVisible, and leaving gives onDestroyView and then
 * onLeaveChannel.
 */
package com.yy.mobile.lifecycle.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.util.log.Logger

/**
 * Maps channel lifecycle events to channel callbacks that subclasses can override.
 */
open class ChannelModel : LifecycleObserver {
    /**
     * The handlers are private, so subclasses change behaviour only through the open hooks below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        LogInjectManager.info("Inject_ChannelModel", "onCreate")
        Logger.info("ChannelModel", "onCreate $this")
        onJoinedChannel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        LogInjectManager.info("Inject_ChannelModel", "onStart")
        Logger.info("ChannelModel", "onStart $this")
        onCreateView()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        LogInjectManager.info("Inject_ChannelModel", "onResume")
        Logger.info("ChannelModel", "onResume $this")
        onVisible()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        LogInjectManager.info("Inject_ChannelModel", "onPause")
        Logger.info("ChannelModel", "onPause $this")
        onHidden()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        LogInjectManager.info("Inject_ChannelModel", "onStop")
        Logger.info("ChannelModel", "onStop $this")
        // ON_STOP also comes from leaving a channel, so onDestroyView runs then as well as when
        // the page stops.
        onDestroyView()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        LogInjectManager.info("Inject_ChannelModel", "onDestroy")
        Logger.info("ChannelModel", "onDestroy $this")
        onLeaveChannel()
    }

    /**
     * The default hooks only log, so an override loses nothing by not calling super.
     */
    protected open fun onJoinedChannel() {
        LogInjectManager.info("Inject_ChannelModel", "onJoinedChannel")
    }

    protected open fun onCreateView() {
        LogInjectManager.info("Inject_ChannelModel", "onCreateView")
    }

    protected open fun onVisible() {
        LogInjectManager.info("Inject_ChannelModel", "onVisible")
    }

    protected open fun onHidden() {
        LogInjectManager.info("Inject_ChannelModel", "onHidden")
    }

    protected open fun onDestroyView() {
        LogInjectManager.info("Inject_ChannelModel", "onDestroyView")
    }

    protected open fun onLeaveChannel() {
        LogInjectManager.info("Inject_ChannelModel", "onLeaveChannel")
    }

    companion object
}
