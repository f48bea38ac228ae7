package com.yy.mobile.plugin.fennero.core.freegift

import com.yy.mobile.EventCenter

/**
 * Stand-in for the host's free-gift service (Darts): the free-gift task it got for the room,
 * cached; each new task is posted as a RoomDetailProvider event.
 */
class FreeRalmeNoManager {
    var cacheFreeRalmeNo: FreeRalmeNo? = null
        private set

    fun onFreeGift(task: FreeRalmeNo) {
        cacheFreeRalmeNo = task
        EventCenter.getInstance().post(RoomDetailProvider())
    }
}
