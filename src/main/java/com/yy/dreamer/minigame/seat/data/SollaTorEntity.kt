/*
 * Body holding the players' seat states; the list has a private setter, so other code only reads
 * it.
 */
package com.yy.dreamer.minigame.seat.data

import androidx.annotation.Keep

import com.yy.core.room.protocol.BaseEntity

@Keep
class SollaTorEntity : BaseEntity() {
    var player: List<UserState>? = null
        private set

    override fun toString(): String {
        return "SollaTorEntity(player=$player)"
    }
}
