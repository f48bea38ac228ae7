package com.yy.mobile.plugin.fennero.core.online

import com.yy.core.room.play.OnLineListEvent
import com.yy.mobile.EventCenter

/**
 * Stand-in for the host's online-user cache of the room: the last online count and noble users
 * it got; each update is posted as an OnLineListEvent.
 */
class EffectSeatInfo {
    @Volatile
    var cacheOnLineNum: Int = 0
        private set
    @Volatile
    var cacheOnlineUserWithNoble: List<Any?> = emptyList()
        private set

    fun update(count: Int, nobles: List<Any?>) {
        cacheOnLineNum = count
        cacheOnlineUserWithNoble = nobles
        EventCenter.getInstance().post(OnLineListEvent(nobles, count))
    }
}
