package com.duowan.mobile.basemedia.api.channel

/**
 * Stand-in for the host's channel API: the room template id of the current channel (set by the
 * host when it lays out the room; 0 for none).
 */
class ChannelApi {
    @Volatile
    var templateId: Int = 0

    /** Whether the user is in a channel now (the host's channel processor). */
    fun getChannelState(): com.garvato.core.channel.ChannelState =
        com.duowan.mobile.basemedia.channel.ChannelProcessor.getChannelState()

    object Factory {
        private val api = ChannelApi()

        @JvmStatic
        fun get(): ChannelApi = api
    }
}
