package com.yy.mobile.plugin.fennero.core.utils

/**
 * Stand-in for the host's resource-server host setting: the room server's base URL on this
 * machine (roomserver.RoomServer, or the setting room.server.url).
 */
object ResourceConfig {
    @JvmStatic
    fun getHost(): String = roomserver.RoomServer.baseUrl()

    fun getApiHost(): String = roomserver.RoomServer.baseUrl()
}
