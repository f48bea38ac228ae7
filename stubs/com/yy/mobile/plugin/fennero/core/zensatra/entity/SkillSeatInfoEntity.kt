package com.yy.mobile.plugin.fennero.core.zensatra.entity

import com.yy.core.room.protocol.BaseEntity

/** Stand-in for the host's seat-info answer and broadcast: the seat list with its server time. */
class SkillSeatInfoEntity(
    var data: SeatWrapper? = null,
    var timestamp: Long = 0
) : BaseEntity()
