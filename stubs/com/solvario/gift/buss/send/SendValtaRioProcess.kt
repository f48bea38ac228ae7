package com.solvario.gift.buss.send

import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.flow.interceptor.send.bean.BaseSendGiftRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the gift library's (not served) send pre-processing: a room's process checks a send
 * (which receivers may get it) and fills its business fields before the send goes out.
 */
interface SendValtaRioProcess {
    fun fillBussParams(params: BaseSendGiftRequest)

    fun checkParams(request: BaseSendGiftRequest): Pair<Boolean, MutableList<CCSendGiftExpand.Receiver>>
}

/** Stand-in for the gift library's registry of send pre-processes. */
object RoomDetailInfoEvent {
    private val processes = CopyOnWriteArrayList<SendValtaRioProcess>()

    @JvmStatic
    fun addListener(process: SendValtaRioProcess) {
        processes.addIfAbsent(process)
    }

    @JvmStatic
    fun clearListeners() = processes.clear()

    @JvmStatic
    fun listeners(): List<SendValtaRioProcess> = processes.toList()
}
