package com.duowan.mobile.basemedia.api.channel

/**
 * Stand-in for the host's channel API: the room template id of the current channel (set by the
 * host when it lays out the room; 0 for none).
 */
class ChannelApi {
    @Volatile
    var templateId: Int = 0

    object Factory {
        private val api = ChannelApi()

        @JvmStatic
        fun get(): ChannelApi = api
    }
}
