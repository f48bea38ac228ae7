/*
 * Holds one player's uid, role and state code, which SollaTorImpl maps to a MiniGameState; a new
 * instance starts with role 1 and state 1, preparing.
 */
package com.yy.dreamer.minigame.seat.data

import androidx.annotation.Keep

@Keep
class UserState {

    /**用户账号*/
    var uid: Long = 0L

    var role: Int = 1

    /**状态: 0 idle, 1 preparing, 2 playing, -1 none*/
    var state: Int = 1


    override fun toString(): String {
        return "UserState(uid=$uid, role=$role, state=$state)"
    }

}
