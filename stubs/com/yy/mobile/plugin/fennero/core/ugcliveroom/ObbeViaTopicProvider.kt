package com.yy.mobile.plugin.fennero.core.ugcliveroom

import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUserListInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's UGC room topic provider (looked up through Darts and the service
 * look-up): the menu modules whose red dot is unread (until marked read), whether the UGC room's
 * game live is open, and the group-chat room's users as the host last received them, with their
 * changes, and whether a user holds a group seat or is online in it; the room's topic as the host
 * last received it, each new one posted as RoomSeatChannelEvent.
 */
class ObbeViaTopicProvider {
    val unread: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    var isUgcLiveRoomOpen: Boolean = false

    fun findHasUnReadByModuleId(moduleId: Int): Boolean = unread.contains(moduleId)

    fun markRedDotReadReq(moduleId: Int) {
        unread.remove(moduleId)
    }

    private val userList = BehaviorSubject.create<UgcGroupUserListInfo>()

    fun onGroupUsers(list: UgcGroupUserListInfo) = userList.onNext(list)

    fun getCacheUgcGroupUserListInfo(): UgcGroupUserListInfo? = userList.value

    fun watchUgcGroupUserListChange(): Observable<UgcGroupUserListInfo> = userList.hide()

    private fun cachedUser(uid: Long): UgcGroupUser? = userList.value?.users?.firstOrNull { it.uid == uid }

    /** the room's topic as last received; a new one is posted as RoomSeatChannelEvent. */
    var cacheObbeViaTopicInfo: com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo? = null
        private set

    fun onTopicInfo(info: com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo?) {
        cacheObbeViaTopicInfo = info
        com.yy.mobile.EventCenter.getInstance().post(roomtopic.RoomSeatChannelEvent(info))
    }

    /** Whether the user holds a group seat (seat order above 0) in the last list. */
    fun isInGroupChatSeat(uid: Long): Boolean = (cachedUser(uid)?.seatOrder ?: 0) > 0

    fun isGroupUserOnline(uid: Long): Boolean = cachedUser(uid)?.online == true

    fun meInGroupChatSeat(): Boolean = isInGroupChatSeat(LoginUserHolder.getUid())
}
