package com.yy.dreamer.zensatra.seat

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import zensatra.compact.ZensaTraCoreCompact

/**
 * Told each seat list that the seat model publishes.
 */
interface SeatUpdateNotifier {
    fun onSeatUpdated(wrapper: SeatWrapper?)

    /**
     * The process-wide notifier: relays the published seats to the seat core's seat relay
     * (ZensaTraCoreCompact), for the code that still reads the seats from the core.
     */
    object Global : SeatUpdateNotifier {
        override fun onSeatUpdated(wrapper: SeatWrapper?) {
            ZensaTraCoreCompact.emit(wrapper)
        }
    }
}
