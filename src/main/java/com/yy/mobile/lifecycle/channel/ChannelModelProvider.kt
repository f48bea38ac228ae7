package com.yy.mobile.lifecycle.channel

class ChannelModelProvider @JvmOverloads constructor(
    private val modelStore: ChannelModelStore,
    private val factory: ChannelModelFactory = DefaultFactory()
) {

    /**
     * Clearing goes entirely to the store. The factory plays no part.
     */
    fun clear() {
        modelStore.clear()
    }
}
