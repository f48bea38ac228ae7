/*
 * Handles a new seat-list result in order: it drops null, turns the result into a map with
 * toSeatUserMap, refreshes the seat views with it, asks for grab-hat info, and then records the
 * seat-loaded statistic "event7".
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.seat.toSeatUserMap
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger

import java.util.concurrent.ConcurrentHashMap

internal suspend fun BaseZensaTraSeatComponent.onSeatListInfoChanged(result: SeatWrapper?) {
    LogInjectManager.info(
        "Inject_BaseZensaTraSeatComponent\$listenSeatListInfoChanged\$1\$1",
        arrayOf<Any?>("invoke", result)
    )
    Logger.i("ZensaTraSeatComponent", "listenSeatListInfoChanged result:${result?.hashCode()}")
    // Returning early here means a null result causes no view update, no hat request and no
    // statistic event.
    if (result == null) {
        Logger.i("ZensaTraSeatComponent", "收到null数据，跳过处理")
        return
    }

    // The copy goes into a ConcurrentHashMap, so the map handed to updateSeatView supports
    // concurrent reads and writes.
    val seatMap = ConcurrentHashMap(result.toSeatUserMap())

    updateSeatView(seatMap)

    // This runs only after updateSeatView returns, and the statistic is recorded only after this
    // call.
    reqHandleGrabHatInfo()
    //统计7 房间麦位加载完成
    StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event7")
}
