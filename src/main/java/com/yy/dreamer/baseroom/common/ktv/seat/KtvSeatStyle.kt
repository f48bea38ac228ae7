package com.yy.dreamer.baseroom.common.ktv.seat

/** The colour of a KTV seat's state text: the singer's gradient, or the owner's / reception's. */
enum class KtvSeatStyle {
    SINGER,
    ROOM_OW
}
