package com.yy.mobile.plugin.fennero.core.zensatra.entity

import com.yy.core.home.bean.UserInSeatInfo

/**
 * Stand-in for the host's seat user (base-room plug-in): who sits on a seat, as the room server
 * sends it.
 */
class SeatUser(
    var uid: Long = 0,
    var nick: String? = null,
    var avatar: String? = null,
    flavorNick: String? = null,
    var userAvatar: String? = null,
    var gender: Int = 0,
    var online: Boolean = true,
    var channelCharm: Long = 0,
    var interactionValue: Long = 0
) {
    /** The nick shown for the app's flavour: the nick unless the server sent another. */
    var flavorNick: String? = flavorNick
        get() = field ?: nick

    /** The avatar border's url, "" for none. */
    var avatarBorder: String = ""

    /** The nick's suffix (a PK member's room), the avatar shown while the real one loads, and the user's contribution value. */
    var nickExt: String? = null
    var preloadAvatar: String? = null
    var contribution: Long = 0

    /** The entrance animation of a user who just took the seat, "" for none. */
    var seatOnEffectUrl: String = ""

    /** The anchor grade shown on the seat, null for none. */
    var draraTecSimple: String? = null

    override fun toString(): String = "SeatUser(uid=$uid, flavorNick=$flavorNick)"

    /** Whether the user took this seat in the latest seat list (set by the seat model). */
    var newlySeated: Boolean = false

    companion object {
        /** The seat user of a seated-user summary handed over between rooms. */
        @JvmStatic
        fun fromUserInfo(info: UserInSeatInfo): SeatUser =
            SeatUser(uid = info.uid, nick = info.nick, avatar = info.avatar, gender = info.gender)
    }
}
