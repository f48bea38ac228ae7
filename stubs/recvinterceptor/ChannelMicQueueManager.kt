package recvinterceptor

import com.solvario.gift.flow.interceptor.receive.bean.GiftRecvInterceptorType
import interceptchain.VoiceChangerService

/** Stand-in for the gift library's receive interceptor (not served): sees each received gift in turn. */
interface ChannelMicQueueManager {
    fun release()

    fun type(): GiftRecvInterceptorType?

    fun intercept(chain: VoiceChangerService.Chain): Any?
}
