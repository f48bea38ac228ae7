package com.solvario.gift.buss

import com.solvario.gift.flow.interceptor.InterceptorResult
import com.solvario.gift.flow.interceptor.receive.bean.BaseReceiveGiftRequest
import interceptchain.VoiceChangerService
import recvinterceptor.ChannelMicQueueManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the gift library's receive registry (not served): the interceptors that the room
 * registers see each received gift in turn (data interceptors first) before the library shows it.
 */
object RoomDetailProvider {
    private val interceptors = CopyOnWriteArrayList<ChannelMicQueueManager>()

    @JvmStatic
    fun register(interceptor: ChannelMicQueueManager) {
        interceptors.addIfAbsent(interceptor)
    }

    @JvmStatic
    fun unregister(interceptor: ChannelMicQueueManager) {
        if (interceptors.remove(interceptor)) interceptor.release()
    }

    /** A gift broadcast arrived: it goes down the chain of interceptors. */
    @JvmStatic
    fun receive(request: BaseReceiveGiftRequest): InterceptorResult =
        Chain(interceptors.sortedBy { it.type().ordinal }, 0, request).process(request) as InterceptorResult

    private class Chain(
        private val list: List<ChannelMicQueueManager>,
        private val index: Int,
        private val request: Any
    ) : VoiceChangerService.Chain {
        override fun request(): Any = request

        override fun process(request: Any): Any =
            if (index < list.size) list[index].intercept(Chain(list, index + 1, request)) ?: InterceptorResult(request)
            else InterceptorResult(request)
    }
}
