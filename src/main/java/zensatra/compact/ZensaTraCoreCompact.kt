/*
 * Holds one relay for seat-list changes and pushes each non-null SeatWrapper into it as the
 * Int-keyed map built by toSeatUserMap. setSeatRelay must run first, because emit does nothing
 * while the relay is unset.
 */
package zensatra.compact

import com.jakewharton.rxrelay2.Relay
import com.yy.dreamer.zensatra.seat.toSeatUserMap
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentHashMap

object ZensaTraCoreCompact {
    private var seatRelay: Relay<ConcurrentHashMap<Int, SeatUser?>?>? = null

    fun setSeatRelay(seatListInfoChangeRelay: Relay<ConcurrentHashMap<Int, SeatUser?>?>) {
        seatRelay = seatListInfoChangeRelay
    }

    fun emit(wrapper: SeatWrapper?) {
        if (wrapper != null) {
            val seatListInfo = wrapper.toSeatUserMap()
            Logger.info(
                "ZensaTraCoreCompact",
                "emit seatListInfoChangeRelay size " + seatListInfo.size
            )
            // Each emit hands subscribers a fresh ConcurrentHashMap copy of the converted map.
            seatRelay?.accept(ConcurrentHashMap(seatListInfo))
        }
    }
}
