package com.yy.mobile.plugin.fennero.core.ugcliveroom

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Stand-in for the host's UGC group-chat room service (looked up through Darts and the service
 * look-up): the room's group users as the host last received them, and their changes.
 */
class ObbeViaTopicProvider {
    class UgcGroupUser(val uid: Long, val nick: String?, val seatOrder: Int, val online: Boolean, private val avatar: String? = null) {
        fun getUserAvatar(): String? = avatar
    }

    class UgcGroupUserList(val users: List<UgcGroupUser>)

    private val userList = BehaviorSubject.create<UgcGroupUserList>()

    fun onGroupUsers(list: UgcGroupUserList) = userList.onNext(list)

    fun getCacheUgcGroupUserListInfo(): UgcGroupUserList? = userList.value

    fun watchUgcGroupUserListChange(): Observable<UgcGroupUserList> = userList.hide()
}
