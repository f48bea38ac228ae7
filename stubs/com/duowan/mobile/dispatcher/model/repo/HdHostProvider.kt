package com.duowan.mobile.dispatcher.model.repo

/**
 * Stand-in for the host's activity-server host setting: the room server's base URL on this
 * machine (roomserver.RoomServer, or the setting room.server.url).
 */
class HdHostProvider private constructor() {
    val host: String get() = roomserver.RoomServer.baseUrl()

    companion object {
        private val INSTANCE = HdHostProvider()

        @JvmStatic
        fun getInstance(): HdHostProvider = INSTANCE
    }
}
