package com.yy.mobile.plugin.fennero.core

/** Stand-in for the host's room-template service (looked up through Darts): the room's kind. */
open class ITemplateManager {
    var ugc: Boolean = false
    var roomKind: String = "zensatra"

    fun isUGC(): Boolean = ugc

    val isZensaTra: Boolean get() = roomKind == "zensatra"

    val isMiniGameRoom: Boolean get() = roomKind == "minigame"

    val isKtvRoom: Boolean get() = roomKind == "ktv"

    /** The kind of a UGC room ("lorleno5": the five-seat room, "groupchat": the group call). */
    var ugcKind: String = ""

    fun isWeldaZoRoom(): Boolean = roomKind == "weldazo"

    fun isUGCLorleNo5Seat(): Boolean = ugc && ugcKind == "lorleno5"

    fun isUGCGroupChat(): Boolean = ugc && ugcKind == "groupchat"
}
