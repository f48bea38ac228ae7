/*
 * Reply of openPk, which adds status, durations and gameStatus to BaseEntity, each 0 until parsed.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import androidx.annotation.Keep

import com.yy.core.room.protocol.BaseEntity

@Keep
class PkState : BaseEntity() {

    var status = 0

    var duration = 0

    var punishDuration = 0

    var gameStatus = 0

}
