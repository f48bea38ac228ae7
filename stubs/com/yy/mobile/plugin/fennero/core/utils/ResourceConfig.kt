package com.yy.mobile.plugin.fennero.core.utils

/**
 * Stand-in for the host's resource-server host setting: the room server's base URL on this
 * machine (roomserver.RoomServer, or the setting room.server.url).
 */
object ResourceConfig {
    @JvmStatic
    fun getHost(): String = roomserver.RoomServer.baseUrl()

    fun getApiHost(): String = roomserver.RoomServer.baseUrl()

    /** The gateway site (the seat-name requests), the room server here too. */
    @JvmStatic
    fun getGatewaySite(): String = roomserver.RoomServer.baseUrl()
    /** The free-gift page of the room (the room server's host). */
    val FREE_GIFT_WINDOW: String
        get() = getHost() + "web/freegift"

    /** The skill room's web API host, and its service name: the room server. */
    @JvmStatic
    fun getZensaTraUrl(): String = getHost()

    @JvmStatic
    fun getServiceName(): String = getHost()

    /** The room API host (the same room server). */
    @JvmStatic
    fun apiHost(): String = getHost()

    @JvmStatic
    fun serverUrl(): String = getHost()

    /** The red packet page: the setting red.package.url, else a page of the room server's host. */
    @JvmStatic
    val sendRedPackageUrl: String
        get() = System.getProperty("red.package.url") ?: (getHost() + "redpackage/send.html")
    /** The host of the room's game services (mini-game player states): the same server. */
    @JvmStatic
    fun getCodeUrl(): String = getHost()

    /**
     * The HongYun web game page (game id, game sp, "WxH" size): the setting hongyun.web.game.url,
     * else a page of the room server's host.
     */
    val URL_HONG_YUN_WEB_GAME: String
        get() = System.getProperty("hongyun.web.game.url") ?: (getHost() + "minigame/hongyun?gameId=%d&gameSp=%d&size=%s")

    /** The speaking-wave animation of a group seat: a file of the room server's host. */
    val WAVE_SVGA_URL: String
        get() = getHost() + "svga/wave.svga"
}
