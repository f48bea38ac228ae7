/*
 * As soon as the view model is built, it starts collecting the SeatChannelModel's seat flow in
 * viewModelScope, and keeps collecting until the view model is cleared. UI readiness comes from
 * outside through setFragmentUiReady, and channel readiness is read from EventBus's current ids.
 * Both are checked again on every emission, so a change in readiness affects only the snapshots
 * that arrive after it.
 */
package com.yy.dreamer.zensatra.seat.union

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi
import com.yy.dreamer.zensatra.seat.SeatChannelModel
import com.yy.dreamer.zensatra.seat.toSeatUserMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import channelmodel.ChannelModelRegistry
import channelstate.EventBus

/**
 * Forwards each non-null seat snapshot to ZensaTraUnionDiffApi, along with whether both the UI
 * and the channel are ready.
 */
internal class UnionSeatCompactViewModel : ViewModel() {

    /**
     * Stays false until setFragmentUiReady(true) is called, so early snapshots are reported as not
     * ready.
     */
    private var uiReady = false

    init {
        viewModelScope.launch {
            registerSeatData()
        }
    }

    private fun isChannelReady(): Boolean {
        LogInjectManager.info("Inject_UnionSeatCompactViewModel", arrayOf<Any?>("isChannelReady"))
        // Either id being non-zero is enough. For example, sid 0 with ssid 5 counts as ready.
        return EventBus.currentSid != 0L || EventBus.currentSsid != 0L
    }

    private fun isSeatViewReady(): Boolean {
        LogInjectManager.info("Inject_UnionSeatCompactViewModel", arrayOf<Any?>("isSeatViewReady"))
        return isUiReady() && isChannelReady()
    }

    private fun isUiReady(): Boolean {
        LogInjectManager.info("Inject_UnionSeatCompactViewModel", arrayOf<Any?>("isUiReady"))
        return uiReady
    }

    private suspend fun registerSeatData() {
        LogInjectManager.info("Inject_UnionSeatCompactViewModel", arrayOf<Any?>("registerSeatData"))
        // If no SeatChannelModel is registered, or it has no flow, nothing is collected and the
        // launched coroutine simply ends.
        val seatData = ChannelModelRegistry.getModel(SeatChannelModel::class.java)?.getSeatWrapper()
        seatData?.collect { seatWrapper ->
            if (seatWrapper == null) {
                return@collect
            }
            val newSeatUserMap = seatWrapper.toSeatUserMap()
            // Null users were already dropped by toSeatUserMap, which ConcurrentHashMap requires.
            // If the diff API is unavailable, the snapshot is discarded.
            DartsApi.getDartsNullable(ZensaTraUnionDiffApi::class.java)?.watchAvatarLoadResult(
                isSeatViewReady(), ConcurrentHashMap(newSeatUserMap)
            )
        }
    }

    /**
     * Changing this does not resend the last snapshot. The new value is read only at the next
     * emission.
     */
    fun setFragmentUiReady(isReady: Boolean) {
        LogInjectManager.info("Inject_UnionSeatCompactViewModel", arrayOf<Any?>("setFragmentUiReady", isReady))
        uiReady = isReady
    }

}
