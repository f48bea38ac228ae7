package com.yy.dreamer.starlight

import android.view.View

/**
 * Stand-in for the host's gift-effect screen service (looked up through Darts): the room's
 * provider of the views that full-screen gift effects keep clear of.
 */
class ChannelMicQueueManager {
    @Volatile
    var excludeViewProvider: RoomDetailProvider? = null
        private set

    fun setExcludeViewProvider(provider: RoomDetailProvider?) {
        excludeViewProvider = provider
    }

    fun excludeViews(): List<View> = excludeViewProvider?.onGetExcludeViews() ?: emptyList()
}

/** Stand-in for the host's contract of a room that tells the views gift effects keep clear of. */
interface RoomDetailProvider {
    fun onGetExcludeViews(): MutableList<View>
}
