package com.yy.dreamer.baseroom.common.ktv.seat

/** The kinds of room that register a KTV seat host with KtvInitHelper. */
enum class KtvSeatType {
    SKILL_ROOM,
    PC_ROOM
}
