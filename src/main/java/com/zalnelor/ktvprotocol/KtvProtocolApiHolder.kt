/*
 * Keeps one KtvProtocolApi whose methods forward straight to KtvProtocolManager. Each broadcast
 * registration passes a max/min command pair and a result class to the private register helper,
 * which returns that broadcast's channel or null. Requests hand the given BaseRequest to
 * sendCoroutines unchanged.
 */
package com.zalnelor.ktvprotocol

import com.zalnelor.ktvprotocol.bean.KtvCommonToastBroadcastResult
import com.zalnelor.ktvprotocol.bean.KtvCutSongBroadcastResult
import com.zalnelor.ktvprotocol.bean.KtvOrderSongBroadcastResult
import com.zalnelor.ktvprotocol.bean.KtvSampleBroadcastResult
import com.zalnelor.ktvprotocol.bean.KtvUpdateSongListBroadcastResult
import kotlinx.coroutines.channels.Channel
import ktv.feedback.FeedbackBroadcastResult
import ktv.protocol.BaseRequest
import ktv.protocol.BaseResult

/**
 * The KTV protocol calls, over KtvProtocolManager: each register*Broadcast gives the channel of
 * one server broadcast (6188 with min 2630 song list, 2631 order, 2632 toast, 2633 feedback, 2634
 * cut song; the sample broadcast is 6188/204, beside the sample request 6188/203), and the
 * requests suspend until the reply, or null on timeout or error.
 */
object KtvProtocolApiHolder {

    /**
     * The constructor is internal, so code outside this module reaches the calls only through this
     * instance.
     */
    val api = KtvProtocolApi()

    class KtvProtocolApi internal constructor() {

        // Song list, order, cut and toast broadcasts take their command pair from the result
        // class's own max and min. Feedback and sample use the constants at the bottom of this
        // object.
        fun registerUpdateSongListBroadcast(): Channel<KtvUpdateSongListBroadcastResult>? =
            register(KtvUpdateSongListBroadcastResult.max, KtvUpdateSongListBroadcastResult.min, KtvUpdateSongListBroadcastResult::class.java)

        fun registerOrderSongBroadcast(): Channel<KtvOrderSongBroadcastResult>? =
            register(KtvOrderSongBroadcastResult.max, KtvOrderSongBroadcastResult.min, KtvOrderSongBroadcastResult::class.java)

        fun registerCutSongBroadcast(): Channel<KtvCutSongBroadcastResult>? =
            register(KtvCutSongBroadcastResult.max, KtvCutSongBroadcastResult.min, KtvCutSongBroadcastResult::class.java)

        fun registerCommonToastBroadcast(): Channel<KtvCommonToastBroadcastResult>? =
            register(KtvCommonToastBroadcastResult.max, KtvCommonToastBroadcastResult.min, KtvCommonToastBroadcastResult::class.java)

        fun registerKtvFeedbackBroadcast(): Channel<FeedbackBroadcastResult>? =
            register(BROADCAST_MAX, FEEDBACK_MIN, FeedbackBroadcastResult::class.java)

        fun registerSampleBroadcast(): Channel<KtvSampleBroadcastResult>? =
            register(BROADCAST_MAX, SAMPLE_MIN, KtvSampleBroadcastResult::class.java)

        // Both requests pass the request through unchanged, so its own command decides what is
        // sent; the two methods differ only in name.
        suspend fun sampleReq(req: BaseRequest): BaseResult? = KtvProtocolManager.sendCoroutines(req)

        suspend fun upToSeat(req: BaseRequest): BaseResult? = KtvProtocolManager.sendCoroutines(req)

        // The cast to Channel<T> is unchecked, so a channel holding other items would fail only
        // where an item is read as T.
        @Suppress("UNCHECKED_CAST")
        private fun <T : BaseResult> register(max: Int, min: Int, cls: Class<T>): Channel<T>? =
            KtvProtocolManager.registerCoroutinesBroadcast(max, min, cls) as Channel<T>?
    }

    /**
     * BROADCAST_MAX is the max shared by the feedback and sample registrations.
     */
    private const val BROADCAST_MAX = 6188
    private const val FEEDBACK_MIN = 2633
    private const val SAMPLE_MIN = 204
}
