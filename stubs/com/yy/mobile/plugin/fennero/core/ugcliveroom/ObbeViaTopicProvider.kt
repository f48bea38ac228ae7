package com.yy.mobile.plugin.fennero.core.ugcliveroom

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's UGC room topic provider (looked up through Darts and the service
 * look-up): the menu modules whose red dot is unread (until marked read), whether the UGC room's
 * game live is open, and the group-chat room's users as the host last received them, with their
 * changes; the room's topic as the host last received it (issue 14), each new one posted as
 * RoomSeatChannelEvent.
 */
class ObbeViaTopicProvider {
    val unread: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    var isUgcLiveRoomOpen: Boolean = false

    fun findHasUnReadByModuleId(moduleId: Int): Boolean = unread.contains(moduleId)

    fun markRedDotReadReq(moduleId: Int) {
        unread.remove(moduleId)
    }

    // issue 14: the room's topic
    var cacheObbeViaTopicInfo: com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo? = null
        private set

    fun onTopicInfo(info: com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo?) {
        cacheObbeViaTopicInfo = info
        com.yy.mobile.EventCenter.getInstance().post(roomtopic.RoomSeatChannelEvent(info))
    }

    class UgcGroupUser(val uid: Long, val nick: String?, val seatOrder: Int, val online: Boolean, private val avatar: String? = null) {
        fun getUserAvatar(): String? = avatar
    }

    class UgcGroupUserList(val users: List<UgcGroupUser>)

    private val userList = BehaviorSubject.create<UgcGroupUserList>()

    fun onGroupUsers(list: UgcGroupUserList) = userList.onNext(list)

    fun getCacheUgcGroupUserListInfo(): UgcGroupUserList? = userList.value

    fun watchUgcGroupUserListChange(): Observable<UgcGroupUserList> = userList.hide()
}
