package com.yy.mobile.plugin.fennero.ui.api

/**
 * Stand-in for the host's mic-queue panel settings (one of the host classes scrambled to this
 * name): the room's panels below the STT strip move down by the strip's offset.
 */
object ChannelMicQueueManager {
    @Volatile
    private var offset: Int = 0

    @JvmStatic
    fun getSttOffset(): Int = offset

    @JvmStatic
    fun setSttOffset(offset: Int) {
        this.offset = offset
    }
}
