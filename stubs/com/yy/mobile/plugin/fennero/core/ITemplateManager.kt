package com.yy.mobile.plugin.fennero.core

/** Stand-in for the host's room-template service (looked up through Darts): the room's kind. */
open class ITemplateManager {
    var ugc: Boolean = false
    var roomKind: String = "zensatra"

    /** The room's display type, as its layout config gives it. */
    var roomDisplayType: com.duowan.mobile.dispatcher.model.RoomDisplayType? = null

    fun isUGC(): Boolean = ugc

    val isZensaTra: Boolean get() = roomKind == "zensatra"

    val isMiniGameRoom: Boolean get() = roomKind == "minigame"

    val isKtvRoom: Boolean get() = roomKind == "ktv"

    /** A UGC room that shows a member's game live. */
    var ugcLive: Boolean = false

    val isUGCLive: Boolean get() = ugc && ugcLive

    /** The skill room, whose compere may go live with video. */
    val isWeldaZoRoom: Boolean get() = isZensaTra

    /** The id of the room's template (DreamerTemplate.tpl). */
    fun getCurrentTemplateId(): String = roomKind
}
