/*
 * Removes one key from the reuse pool when the observed lifecycle reaches ON_DESTROY, then logs
 * each entry left, so a leftover model shows in the log.
 */
package com.yy.mobile.lifecycle.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yy.mobile.util.log.Logger

class ReuseLifecycleObserver(private val key: String) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        ChannelModelReusePool.map.remove(key)
        Logger.d("ChannelModelReusePool", "registerLifecycle..onDestroy..")
        ChannelModelReusePool.map.forEach {
            Logger.v("ChannelModelReusePool", "left entry:${it.key}:${it.value}")
        }
    }
}
