/*
 * Builds the seat layout for one screen of a same-screen PK by merging this side's known seats
 * with the rival guests from the session. UI slot 0 holds the self host, taken from the base map
 * or else from the session. Slots 1 to 4 copy base entries, and rival guests are shifted into
 * slots 5 to 8. The filled map is returned together with both session hosts.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import pkapi.SeatEntry
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentHashMap

internal object SameScreenPkSeatRenderMapper {

    /**
     * 将会话状态映射为当前屏幕的 UI 座位位次，结合 baseSeatInfoMap 生成新的渲染数据。
     */
    fun map(
        session: SameScreenPkSession,
        baseSeatInfoMap: Map<Int, SeatUser>
    ): SameScreenPkSeatRenderData {
        val seatInfoMap = ConcurrentHashMap<Int, SeatUser>()

        Logger.debug(
            "SameScreenPkSeatRenderMapper",
            "map: ${SameScreenPkLogFormatter.summarize(session)}, baseSeatSize=${baseSeatInfoMap.size}"
        )

        // selfSeat stays null when the base map lacks slot 0, so selfHostSeatUser is null even if
        // the session fallback fills slot 0.
        val selfSeat = baseSeatInfoMap[0]
        if (selfSeat != null) {
            Logger.debug(
                "SameScreenPkSeatRenderMapper",
                "map: selfHost source=base uiIndex=0 uid=${selfSeat.uid}"
            )
            seatInfoMap[0] = selfSeat
        } else {
            session.selfHost?.let {
                Logger.debug(
                    "SameScreenPkSeatRenderMapper",
                    "map: selfHost source=sessionFallback uiIndex=0 uid=${it.uid}"
                )
                seatInfoMap[0] = it.toSeatUser()
            }
        }

        // Only base slots 1 to 4 are copied; any base entry at 5 or above is ignored, which leaves
        // those slots to rivals.
        for (seatIndex in 1 until 5) {
            val selfGuest = baseSeatInfoMap[seatIndex]
            if (selfGuest != null) {
                seatInfoMap[seatIndex] = selfGuest
                Logger.debug(
                    "SameScreenPkSeatRenderMapper",
                    "map: selfGuest source=base uiIndex=$seatIndex uid=${selfGuest.uid}"
                )
            }
        }

        // 对手嘉宾座位 2..5 映射到 UI 位次 5..8
        val rivalSeats = session.rivalGuests.toUiIndexMap("rivalGuest") { it + 3 }
        rivalSeats.forEach { (uiIndex, seatEntry) ->
            val user = seatEntry.user ?: return@forEach
            seatInfoMap[uiIndex] = user.toSeatUser()
            Logger.debug(
                "SameScreenPkSeatRenderMapper",
                "map: rivalGuest source=session uiIndex=$uiIndex originSeatIndex=${seatEntry.seatIndex} uid=${user.uid}"
            )
        }

        return SameScreenPkSeatRenderData(
            seatInfoMap = seatInfoMap,
            selfHostSeatUser = selfSeat,
            selfHost = session.selfHost,
            rivalHost = session.rivalHost
        )
    }

    private fun List<SeatEntry>.toUiIndexMap(
        tag: String,
        uiIndexMapper: (Int) -> Int
    ): Map<Int, SeatEntry> {
        // Keeps list order; if two entries share a seat index, the later one wins.
        val seatMap = linkedMapOf<Int, SeatEntry>()
        forEach { seatEntry ->
            val seatIndex = seatEntry.seatIndex
            // For example, seat 2 maps to UI 5 and seat 5 maps to UI 8, while seat 1 or 6 is
            // dropped with a warning.
            if (seatIndex !in 2..5) {
                Logger.warn(
                    "SameScreenPkSeatRenderMapper",
                    "map: $tag drop invalidSeatIndex=${seatEntry.seatIndex} uid=${seatEntry.user?.uid ?: 0L}"
                )
                return@forEach
            }
            seatMap[uiIndexMapper(seatEntry.seatIndex)] = seatEntry
        }
        return seatMap
    }
}
