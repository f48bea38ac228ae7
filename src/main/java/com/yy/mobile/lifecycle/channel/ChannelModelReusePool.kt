package com.yy.mobile.lifecycle.channel

import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

/**
 * 频道Model复用池
 */
object ChannelModelReusePool {

    /**
     * Keys are weakly held, so an entry can vanish once its key string is unreachable.
     */
    val map = WeakHashMap<String, ChannelModel>()

    fun getLiveModels() : List<ChannelModel> {
        return map.values.filterNotNull()
    }

    /**
     * Pools the model under the key until the owner is destroyed; only the owner's observer holds
     * the key.
     */
    fun registerLifecycle(owner: LifecycleOwner, key: String, model: ChannelModel) {
        map[key] = model
        owner.lifecycle.addObserver(ReuseLifecycleObserver(key))
    }
}
