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

    /**
     * The skill room's video kind (WeldaZo), whose compere may go live with video: a skill room
     * of a video display type (the plain skill room is not one).
     */
    val isWeldaZoRoom: Boolean
        get() = isZensaTra && roomDisplayType?.name?.let { it.startsWith("PC_SKILL") && it.contains("VIDEO") } != false

    /** The id of the room's template (DreamerTemplate.tpl). */
    fun getCurrentTemplateId(): String = roomKind

    /** The kind of a UGC room ("lorleno5": the five-seat room, "groupchat": the group call). */
    var ugcKind: String = ""

    fun isUGCLorleNo5Seat(): Boolean = ugc && ugcKind == "lorleno5"

    fun isUGCGroupChat(): Boolean = ugc && ugcKind == "groupchat"
}
