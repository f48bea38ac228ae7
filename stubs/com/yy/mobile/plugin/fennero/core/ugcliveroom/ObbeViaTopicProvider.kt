package com.yy.mobile.plugin.fennero.core.ugcliveroom

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's UGC room topic provider (looked up through Darts): the menu modules
 * whose red dot is unread (until marked read) and whether the UGC room's game live is open.
 */
class ObbeViaTopicProvider {
    val unread: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    var isUgcLiveRoomOpen: Boolean = false

    fun findHasUnReadByModuleId(moduleId: Int): Boolean = unread.contains(moduleId)

    fun markRedDotReadReq(moduleId: Int) {
        unread.remove(moduleId)
    }
}
