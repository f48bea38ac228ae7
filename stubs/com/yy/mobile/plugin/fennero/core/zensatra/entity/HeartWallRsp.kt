package com.yy.mobile.plugin.fennero.core.zensatra.entity

import com.yy.core.room.protocol.BaseEntity

/** Stand-in for the host's heart-wall answer: the room's heart-wall data as the server sends it. */
class HeartWallRsp(var data: HeartWallData? = null) : BaseEntity()

/** The heart wall's title, its 7-day score and the rank page it opens. */
class HeartWallData(var title: String? = null, var score7: Long = 0, var rankUrl: String? = null)
