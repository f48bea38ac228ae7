package com.yy.mobile.lifecycle.channel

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
}
