/*
 * Mirrors each non-null state from the model onto the seat component. The stage picks a seat
 * layout and then the part to show. After that, the key info, the seat views and the stage are
 * applied in that order. With collectLatest, a newer state cancels an unfinished block for the
 * older one at its next suspension point.
 */
package com.yy.dreamer.heartmatch

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.heartmatch.HeartMatchSeatComponent.HeartMatchPart
import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.heartmatch.model.HeartMatchSeatLayout
import com.yy.mobile.util.log.YLog
import skillcore.ZensaTraCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private const val TAG = "HeartMatchSeatComponent"

/**
 * Collects the key info state of the channel model and updates the seat component.
 */
internal class KeyInfoStateLauncher(
    private val model: HeartMatchChannelModel,
    private val component: HeartMatchSeatComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.state.collectLatest { state ->
            if (state != null) {
                val stage = state.stage
                val layout = HeartMatchSeatLayout.fromStage(stage)
                val part = HeartMatchPart.fromLayout(layout)
                YLog.info(TAG, "handleKeyInfo state stage=$stage, targetPart=$part")
                YLog.info(TAG, "handleKeyInfo teams=${state.teams}")
                component.showPart(part)
                component.applyKeyInfo(state)

                // The seat list comes from the seat core's cached copy, not from the state itself.
                val seatList = DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo
                component.updateSeatView(seatList)

                component.updateStage(state)
                // Seats are cleared after updateStage for every stage but 2, so only stage 2 keeps
                // the seat views just set.
                if (stage != 2) {
                    component.clearSeats()
                }
            } else {
                // A null state is only logged, and the views keep what the last non-null state
                // set.
                YLog.warn(TAG, "handleKeyInfo: state is null")
            }
        }
    }
}
