package com.yy.mobile.plugin.fennero.core.zensatra.entity

/**
 * Stand-in for the host's seat user (base-room plug-in): who sits on a seat, as the room server
 * sends it.
 */
class SeatUser(
    var uid: Long = 0,
    var flavorNick: String? = null,
    var userAvatar: String? = null,
    var gender: Int = 0,
    var online: Boolean = true,
    var channelCharm: Long = 0,
    var interactionValue: Long = 0
) {
    /** The avatar border's url, "" for none. */
    var avatarBorder: String = ""

    override fun toString(): String = "SeatUser(uid=$uid, flavorNick=$flavorNick)"
}
