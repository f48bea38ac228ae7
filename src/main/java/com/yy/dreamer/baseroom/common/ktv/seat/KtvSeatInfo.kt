package com.yy.dreamer.baseroom.common.ktv.seat

/**
 * The defaults describe an empty seat: uid 0, no avatar, mic closed, unlocked and online. Callers
 * treat a uid of 0 or less as unoccupied. Only the description and mic state can change after
 * construction.
 */
class KtvSeatInfo constructor(
    val uid: Long = 0,
    val avatar: String = "", //座位头像
    /**
     * True only if the uid had an entry in the audio volume map when the seat was built. It stays
     * false when that map is null.
     */
    var micOpen: Boolean = false, //麦克风开
    val locked: Boolean = false,//座位锁
    val online: Boolean = true, //座位在线
    var stateDesc: String = "",
    val stateStyle: KtvSeatStyle = KtvSeatStyle.ROOM_OW,
    val gender: Int = 0 //性别数据
)
