package com.zalnelor.ktvui.base

/** The KTV play state of the room, as the singer and the server see it. */
enum class KtvState {
    UNKNOW,
    NONE,
    DOWNLOAD,
    PREPARE,
    MOBILE_SINGING,
    PC_SINGING,
    MOBILE_PAUSE,
    END
}
