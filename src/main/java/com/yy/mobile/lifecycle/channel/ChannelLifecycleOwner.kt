/*
 * Gives the current channel a process-wide Lifecycle and a store of ChannelModel objects for each
 * channel. init wires it to the application through component callbacks, the process lifecycle,
 * and an activity callback that reports when the channel page is shown or hidden. The process's
 * ON_CREATE binds the event proxy. A join with new top and sub ids swaps in a fresh model store,
 * and a successful join moves the registry to CREATED. Page callbacks drive START, RESUME, PAUSE
 * and STOP, while leaving, timing out or finding no channel sends STOP then DESTROY. The current
 * store is kept as an observer of this lifecycle.
 */
package com.yy.mobile.lifecycle.channel

import channelstate.ChannelPageEvent
import channelstate.ChannelStateEvent

import channelevent.JoinChannelStartArgs
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.util.log.Logger
import com.garvato.core.channel.ChannelState
import event.ChannelEventD

object ChannelLifecycleOwner : LifecycleOwner, ComponentCallbacks2, LifecycleObserver, EventCompat {
    /**
     * The Lifecycle handed out by getLifecycle; every state change made here goes through its
     * handleLifecycleEvent.
     */
    private val registry = OrganizedStateRegistry(this)
    /**
     * Starts with ids 0 and 0, the same values sid and ssid give for an event with no channelInfo,
     * so such an event matches it. It is replaced whenever a join carries other ids.
     */
    private var modelStoreOwner = ChannelModelStoreOwner(0L, 0L)
    /**
     * Created on the first bind and kept, so later binds reuse the same proxy.
     */
    private var eventBinder: EventBinder? = null

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    override fun getLifecycle(): Lifecycle {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "getLifecycle")
        return registry
    }

    /**
     * The current channel's model of the class, made on first use in this channel.
     */
    fun <T : ChannelModel> get(modelClass: Class<T>): T {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "get", modelClass)
        return modelStoreOwner.get(modelClass)
    }

    /**
     * As get, but the model is pooled while the owner lives, so the channels joined later keep
     * the same model.
     */
    fun <T : ChannelModel> get(owner: LifecycleOwner, modelClass: Class<T>): T {
        // The key joins the class name and the owner's identity hash, for example "FooModel@12345"
        // when the owner hashes to 12345. On a hit the pooled model is returned even if the
        // channel has changed since. On a miss the model comes from the current store and is
        // registered with the pool against the owner.
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "get", owner, modelClass)
        val key = "${modelClass.name}@${System.identityHashCode(owner)}"
        ChannelModelReusePool.map[key]?.let { return modelClass.cast(it)!! }
        val model = modelStoreOwner.get(modelClass)
        ChannelModelReusePool.registerLifecycle(owner, key, model)
        return model
    }

    /**
     * Nothing here is driven until this runs: attach registers the process observer that binds
     * events and the activity callback that reports pages.
     */
    fun init(context: Context) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "init", context)
        attach(context)
    }

    /**
     * Called by the process lifecycle, not by the registry. It binds events first, then moves the
     * channel registry to CREATED.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onCreate")
        Logger.info("ChannelLifecycleOwner", "onCreate")
        onEventBind()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Only unbinds events; the channel registry stays in whatever state it is in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onDestroy")
        Logger.info("ChannelLifecycleOwner", "onDestroy")
        onEventUnBind()
    }

    /**
     * STOP is sent before DESTROY, so models run onDestroyView before onLeaveChannel.
     */
    fun onJoinChannelNoChannel(event: ChannelPageEvent) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onJoinChannelNoChannel", event)
        Logger.info("ChannelLifecycleOwner", "onJoinChannelNoChannel $event")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun onJoinChannelStart(event: JoinChannelStartArgs) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onJoinChannelStart", event)
        Logger.info("ChannelLifecycleOwner", "onJoinChannelStart $event")
        // A join to the same ids keeps the store and its models. Other ids detach the old store
        // from the lifecycle before clearing it, so the cleared store gets no more events, and
        // then attach a fresh store.
        if (!modelStoreOwner.isMatch(event.topSid, event.subSid)) {
            lifecycle.removeObserver(modelStoreOwner)
            modelStoreOwner.clear()
            modelStoreOwner =
                ChannelModelStoreOwner(event.topSid, event.subSid)
            lifecycle.addObserver(modelStoreOwner)
        }
    }

    fun onJoinChannelSuccess(event: JoinChannelArgs) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onJoinChannelSuccess", event)
        Logger.info("ChannelLifecycleOwner", "onJoinChannelSuccess $event")
        // Repeats the check from onJoinChannelStart, so a success that arrives without a matching
        // start still gets the right store.
        if (!modelStoreOwner.isMatch(event.topSid, event.subSid)) {
            lifecycle.removeObserver(modelStoreOwner)
            modelStoreOwner.clear()
            modelStoreOwner =
                ChannelModelStoreOwner(event.topSid, event.subSid)
            lifecycle.addObserver(modelStoreOwner)
        }
        // For a channel, CREATED is reached on success, not at join start.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun onLeaveChannel(event: LeaveChannelArgs) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onLeaveChannel", event)
        Logger.info("ChannelLifecycleOwner", "onLeaveChannel $event")
        // Same teardown order as a no-channel result and as a timeout.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun onJoinChannelTimeout(event: ChannelStateEvent) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onJoinChannelTimeout", event)
        Logger.info("ChannelLifecycleOwner", "onJoinChannelTimeout $event")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Configuration changes do not touch channel state.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onConfigurationChanged", newConfig)
    }

    override fun onLowMemory() {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onLowMemory")
        Logger.info("ChannelLifecycleOwner", "onLowMemory")
        // Models are dropped only when there is no channel; while in a channel the store keeps
        // them.
        if (ChannelState.No_Channel == ChannelProcessor.getChannelState()) {
            Logger.info("ChannelLifecycleOwner", "onLowMemory clear as no channel")
            modelStoreOwner.clear()
        }
    }

    /**
     * Only logs; no trim level clears models.
     */
    override fun onTrimMemory(level: Int) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onTrimMemory", level)
        Logger.info("ChannelLifecycleOwner", "onTrimMemory level:$level")
    }

    private fun attach(context: Context) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "attach", context)
        // Callbacks are registered on the application, so they are not tied to any single
        // activity.
        val application = context.applicationContext as Application
        application.registerComponentCallbacks(this)
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this)
        registerChannelActivity(application)
        Logger.info("ChannelLifecycleOwner", "attach...")
    }

    private fun registerChannelActivity(application: Application) {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "registerChannelActivity", application)
        application.registerActivityLifecycleCallbacks(
            ChannelActivityLifecycleCallback(
                PageCallback()
            )
        )
    }

    /**
     * Turns channel-page visibility into registry events: start gives ON_START, visible gives
     * ON_RESUME, hidden gives ON_PAUSE and stop gives ON_STOP. It reaches the private registry
     * through the enclosing singleton.
     */
    class PageCallback internal constructor() : PageVisibilityListener {
        override fun onPageHidden() {
            LogInjectManager.info(
            "Inject_ChannelLifecycleOwner\$registerChannelActivity\$1",
            "onPageHidden"
        )
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }

        override fun onPageStart() {
            LogInjectManager.info("Inject_ChannelLifecycleOwner\$registerChannelActivity\$1", "onPageStart")
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        override fun onPageStop() {
            LogInjectManager.info("Inject_ChannelLifecycleOwner\$registerChannelActivity\$1", "onPageStop")
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }

        override fun onPageVisible() {
            LogInjectManager.info("Inject_ChannelLifecycleOwner\$registerChannelActivity\$1", "onPageVisible")
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onEventBind")
        if (eventBinder == null) {
            eventBinder = ChannelLifecycleEventProxy()
        }
        eventBinder!!.bindEvent(this)
        Logger.info("ChannelLifecycleOwner", "onEventBind")
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_ChannelLifecycleOwner", "onEventUnBind")
        // Unbinding before any bind does nothing.
        if (eventBinder != null) {
            eventBinder!!.unBindEvent()
        }
        Logger.info("ChannelLifecycleOwner", "onEventUnBind")
    }
}

/**
 * Gives 0 when the event has no channelInfo, and ssid below does the same.
 */
internal val ChannelEventD.sid
    get() = channelInfo?.topSid ?: 0L

internal val ChannelEventD.ssid
    get() = channelInfo?.subSid ?: 0L
