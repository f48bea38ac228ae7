/*
 * Registers two KtvSeatHost implementations with KtvInitHelper, one for KtvSeatType.SKILL_ROOM and
 * one for KtvSeatType.PC_ROOM. Each host supplies the seat fragment, the uid on the first mic, a
 * singer check and a manager check. The skill-room host reads everything from ZensaTraCore through
 * DartsApi and falls back to 0 or false when that service is absent. The PC-room host reads the
 * mic queue from ChannelMicQueueManager and manager status from RoomInfoHolder. Every lookup
 * happens when a method is called, not at registration, so answers follow the room state at call
 * time.
 */
package com.yy.dreamer.plugin.dreamerbaseroom

import androidx.fragment.app.Fragment
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.ktv.KtvInitHelper
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatHost
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatType
import com.yy.dreamer.baseroom.common.ktv.seat.ElvoDexKtvSeatComponent
import com.yy.dreamer.zensatra.ui.components.ktv.ZensaTraKtvSeatComponent
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.elvodex.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.core.room.RoomInfoHolder
import skillcore.ZensaTraCore
import servicelocator.ServiceLocator
import tv.athena.util.BasicConfig2

/**
 * 注册技能房和PC房的KTV麦位工厂
 */
fun initKtvSeatFactory() {
    LogInjectManager.info("Inject_KtvSeatFactoryInitKt", "initKtvSeatFactory")
    // 技能房
    KtvInitHelper.registerSeatFactory(KtvSeatType.SKILL_ROOM, object : KtvSeatHost {
        override fun createSeatFragment(): Fragment {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$1", "createSeatFragment")
            return ZensaTraKtvSeatComponent()
        }

        override fun getFirstMicUid(): Long {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$1", "getFirstMicUid")
            // Entry 0 of the cached seat list counts as the first mic; a missing service or a null
            // seat entry gives uid 0.
            val seatUser = DartsApi.getDartsNullable(ZensaTraCore::class.java)
                ?.cacheSeatListInfo?.get(0)
            val uid = seatUser?.uid
            return uid ?: 0
        }

        override fun hasSingerPower(uid: Long): Boolean {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$1", "hasSingerPower", uid)
            // Any seated user may sing in a skill room. With no ZensaTraCore available the answer
            // is false.
            val isInSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.isInSeat(uid) ?: false
            return isInSeat
        }

        override fun meIsManager(): Boolean {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$1", "meIsManager")
            val me = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsManager() ?: false
            return me
        }
    })
    // PC房
    KtvInitHelper.registerSeatFactory(KtvSeatType.PC_ROOM, object : KtvSeatHost {
        override fun createSeatFragment(): Fragment {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$2", "createSeatFragment")
            return ElvoDexKtvSeatComponent()
        }

        override fun getFirstMicUid(): Long {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$2", "getFirstMicUid")
            val serviceMic = ServiceLocator.get(ChannelMicQueueManager::class.java)
            val currentMicQueue = serviceMic.currentMicQueue
            // An empty queue reports 0L; otherwise the head of the queue is widened to Long.
            return if (!BasicConfig2.isEmpty(currentMicQueue)) {
                currentMicQueue.first.toLong()
            } else {
                0L
            }
        }

        override fun hasSingerPower(uid: Long): Boolean {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$2", "hasSingerPower", uid)
            // Only the user at the head of the mic queue may sing: with queue [1001, 1002], uid
            // 1001 gives true and 1002 false. With an empty queue the comparison is against 0L.
            return uid == getFirstMicUid()
        }

        override fun meIsManager(): Boolean {
            LogInjectManager.info("Inject_KtvSeatFactoryInitKt\$initKtvSeatFactory\$2", "meIsManager")
            // Unlike the skill room, manager status comes from room info keyed by the logged-in
            // uid, not from a seat service.
            return RoomInfoHolder.get().isManager(LoginUserHolder.getUid())
        }
    })
}
