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
        listenGiftBroadcasts()
    }

    /** The same registration under the library's other name. */
    @JvmStatic
    fun addListener(interceptor: ChannelMicQueueManager) = register(interceptor)

    @JvmStatic
    fun removeListener(interceptor: ChannelMicQueueManager) = unregister(interceptor)

    private var broadcasts: AutoCloseable? = null
    private val gson = com.google.gson.Gson()

    /**
     * The room server's gift broadcasts (6288/3204), each received as a single gift with
     * its send data.
     */
    @Synchronized
    private fun listenGiftBroadcasts() {
        if (broadcasts != null) return
        val link = com.yy.core.yyp.smart.SmartClient.link ?: roomserver.RoomServer.link
        broadcasts = link.subscribe(6288, 3204) { payload ->
            val json = gson.fromJson(payload, com.google.gson.JsonObject::class.java)
            fun long(key: String) = json.get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
            val receiver = long("receiverUid")
            val expand = com.solvario.gift.buss.bean.CCSendGiftExpand(
                long("sendUid"), listOf(com.solvario.gift.buss.bean.CCSendGiftExpand.Receiver(receiver)), long("sid"), long("ssid")
            ).apply {
                receiverUid = receiver
                randomMode = long("randomMode").toInt()
                sendPropScene = json.get("sendPropScene")?.takeUnless { it.isJsonNull }?.asString
                randomGiftRequestId = json.get("randomGiftRequestId")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                quickTeam = long("quickTeam").toInt()
            }
            receive(com.solvario.gift.buss.bean.CCReceiveSingleGiftBrod(tv.athena.gift.core.giftapi.bean.GiftInfo(), 1, expand))
        }
    }

    @JvmStatic
    fun unregister(interceptor: ChannelMicQueueManager) {
        if (interceptors.remove(interceptor)) interceptor.release()
    }

    /** A gift broadcast arrived: it goes down the chain of interceptors. */
    @JvmStatic
    fun receive(request: BaseReceiveGiftRequest): InterceptorResult =
        Chain(interceptors.sortedBy { it.type()?.ordinal ?: 0 }, 0, request).process(request) as InterceptorResult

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
