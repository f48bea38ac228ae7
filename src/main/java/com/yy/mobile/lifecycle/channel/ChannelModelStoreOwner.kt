/*
 * Gives one channel, identified by its top and sub ids, its own lifecycle and its own set of
 * models. It observes some outer lifecycle and hands each of those events to an
 * OrganizedStateRegistry, which holds UI events back until the channel's create signal. Models
 * fetched through get, plus the live pooled models present at construction, are registered once
 * each as observers of that registry.
 */
package com.yy.mobile.lifecycle.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.yy.mobile.util.log.Logger

class ChannelModelStoreOwner(
    private val topSid: Long,
    private val subSid: Long,
) : LifecycleObserver, LifecycleOwner {
    private val registry = OrganizedStateRegistry(this)
    private val mProvider by lazy {
        ChannelModelProvider(ChannelModelStore())
    }
    private val models = LinkedHashSet<ChannelModel>()

    /**
     * Runs after registry and models are set, so lifecycle and the set are ready here; moving it
     * above them would use them before they exist.
     */
    init {
        ChannelModelReusePool.getLiveModels()
            .forEach {
                if (models.add(it)) {
                    lifecycle.addObserver(it)
                }
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        Logger.i("ChannelModelStoreOwner", "onCreate")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        Logger.i("ChannelModelStoreOwner", "onDestroy")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onHidden() {
        Logger.i("ChannelModelStoreOwner", "onHidden")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        Logger.i("ChannelModelStoreOwner", "onStart")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        Logger.i("ChannelModelStoreOwner", "onStop")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onVisible() {
        Logger.i("ChannelModelStoreOwner", "onVisible")
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Detaches every model and empties the store, so the next get builds new instances; the reuse
     * pool itself is not touched.
     */
    fun clear() {
        Logger.d("ChannelModelStoreOwner", "clear self $topSid:$subSid")
        models.forEach {
            lifecycle.removeObserver(it)
        }
        models.clear()
        mProvider.clear()
    }

    /**
     * The model of this channel for the class; from the first call on it follows this owner.
     */
    fun <T : ChannelModel> get(modelClass: Class<T>): T {
        val model = mProvider.get(modelClass)
        // The set keeps a model that get returns again from being added as an observer twice.
        if (models.add(model)) {
            lifecycle.addObserver(model)
        }
        return model
    }

    fun isMatch(sid: Long, ssid: Long): Boolean {
        return topSid == sid && subSid == ssid
    }

    override fun getLifecycle(): Lifecycle {
        return registry
    }
}
