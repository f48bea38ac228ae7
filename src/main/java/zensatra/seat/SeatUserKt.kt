/*
 * Turns a seat map keyed by seat index into a list of web SeatUser beans in fixed order, one entry
 * for each index 0 to 8.
 */
@file:JvmName("SeatUserKt")

package zensatra.seat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import java.util.concurrent.ConcurrentHashMap

fun generateList(seatMap: ConcurrentHashMap<Int, SeatUser>): MutableList<com.yy.dreamer.zensatra.web.bean.SeatUser> {
    LogInjectManager.info("Inject_SeatUserKt", arrayOf<Any?>("generateList", seatMap))
    val seatList = mutableListOf<com.yy.dreamer.zensatra.web.bean.SeatUser>()
    // Always nine seats; empty seats get a placeholder entry.
    for (index in 0 until 9) {
        val item = seatMap.get(index)
        if (item != null) {
            // A null nick or avatar becomes an empty string, and the bean's index equals its list
            // position.
            seatList.add(
                com.yy.dreamer.zensatra.web.bean.SeatUser(
                    item.uid,
                    item.flavorNick.orEmpty(),
                    item.userAvatar.orEmpty(),
                    index
                )
            )
        } else {
            // A vacant seat becomes uid 0 with empty nick and avatar at its own index.
            seatList.add(
                com.yy.dreamer.zensatra.web.bean.SeatUser(
                    0,
                    "",
                    "",
                    index
                )
            )
        }
    }
    return seatList
}
