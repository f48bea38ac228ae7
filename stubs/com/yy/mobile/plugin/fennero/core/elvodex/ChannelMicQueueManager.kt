package com.yy.mobile.plugin.fennero.core.elvodex

import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import java.util.LinkedList
import micstate.ChannelMicStateUpdateMicQueueEvent

/**
 * Stand-in for the host's PC-room mic queue (looked up through Darts): the uids on the queue in
 * order; a join request puts the signed-in user at its end, and each change is posted.
 */
class ChannelMicQueueManager {
    val currentMicQueue = LinkedList<Long>()

    fun sessMicJoinReq() {
        val uid = LoginUserHolder.getUid()
        if (uid == 0L || currentMicQueue.contains(uid)) return
        currentMicQueue.add(uid)
        EventCenter.getInstance().post(ChannelMicStateUpdateMicQueueEvent(ArrayList<Long?>(currentMicQueue)))
    }
}
