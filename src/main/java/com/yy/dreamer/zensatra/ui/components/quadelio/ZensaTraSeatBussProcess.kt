package com.yy.dreamer.zensatra.ui.components.quadelio

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import voicechanger.ChannelMicQueueManager
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore
import java.util.concurrent.ConcurrentHashMap

/**
 * <p> 技能房麦序业务处理类
 */
class ZensaTraSeatBussProcess : ChannelMicQueueManager {

    /**
     * Every method looks up ZensaTraCore on each call and returns its answer as is. This class
     * holds no seat state, so results always reflect the core's current seats, including nulls.
     */
    override fun getAllSeatPosition(): ConcurrentHashMap<Long, SeatPosition>? {
        LogInjectManager.info("Inject_ZensaTraSeatBussProcess", "getAllSeatPosition")
        return ServiceLocator.getCore(ZensaTraCore::class.java).getAllSeatPosition()
    }

    override fun getSeatOrder(uid: Long): Int {
        LogInjectManager.info("Inject_ZensaTraSeatBussProcess", "getSeatOrder", uid)
        return ServiceLocator.getCore(ZensaTraCore::class.java).getSeatOrder(uid)
    }

    override fun getSeatPositionByOrder(order: Int): SeatPosition? {
        LogInjectManager.info("Inject_ZensaTraSeatBussProcess", "getSeatPositionByOrder", order)
        return ServiceLocator.getCore(ZensaTraCore::class.java).getSeatPositionByOrder(order)
    }

    override fun getSeatPositionByOrderList(orderList: MutableList<Int>): MutableList<SeatPosition?>? {
        LogInjectManager.info("Inject_ZensaTraSeatBussProcess", "getSeatPositionByOrderList", orderList)
        return ServiceLocator.getCore(ZensaTraCore::class.java).getSeatPositionByOrderList(orderList)
    }
}
