package com.yy.mobile.plugin.fennero.core.zensatra.entity

import com.yy.core.room.protocol.BaseEntity

/** Stand-in for the host's heart-wall answer: the room's heart-wall data as the server sends it. */
class HeartWallRsp(var data: Map<String, Any?>? = null) : BaseEntity()
