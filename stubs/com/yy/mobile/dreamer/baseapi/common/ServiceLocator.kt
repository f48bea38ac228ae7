package com.yy.mobile.dreamer.baseapi.common

import java.net.URI

/**
 * Stand-in for the host's domain settings: the activity-page domains, both pointing at the room
 * server on this machine (roomserver.RoomServer, or the setting room.server.url).
 */
class ServiceLocator private constructor() {
    private fun domain(): String = URI(roomserver.RoomServer.baseUrl()).authority

    fun hdYoDomain(): String = domain()

    fun hdYoTestDomain(): String = domain()

    companion object {
        private val INSTANCE = ServiceLocator()

        @JvmStatic
        fun getInstance(): ServiceLocator = INSTANCE

        @JvmStatic
        fun getDomainConfig(): ServiceLocator = INSTANCE
    }
}
