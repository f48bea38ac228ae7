/*
 * Request body for PkApi.openPk, with defaults gameStatus 1, duration 60 and punishDuration 0.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import androidx.annotation.Keep

@Keep
data class OpenPkReq(
    var roomId: Long, // 房间号

    var gameStatus: Int = 1,

    var duration: Long = 60, // 组队倒计时时长,默认60

    var punishDuration: Long = 0 // 惩罚时长
)
