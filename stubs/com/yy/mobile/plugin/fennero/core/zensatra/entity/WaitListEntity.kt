package com.yy.mobile.plugin.fennero.core.zensatra.entity

import com.yy.core.room.protocol.BaseEntity

/** Stand-in for the host's wait-list answer: the waiting users in order. */
class WaitListEntity(var data: List<User>? = null) : BaseEntity() {

    class User(
        var uid: String? = null,
        var flavorNick: String? = null,
        var userAvatar: String? = null,
        var gender: Int = 0
    )
}
