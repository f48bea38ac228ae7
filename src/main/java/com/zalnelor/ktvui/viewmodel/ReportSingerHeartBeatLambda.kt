/*
 * Sends one singer heartbeat for the given order and channel ids over HTTP, then only logs the
 * reply, which may be null.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import elvolio.ElvoLio

suspend fun reportSingerHeartBeatLambda(orderId: Long, sid: Long, ssid: Long, ktvViewModel: KtvViewModel) {
    val response = RetrofitClient.getKtvHttpApi()
        .reportSingerHeartBeat(orderId, sid, ssid).await()
    ElvoLio.i("KtvViewModel", "heartBeat: $response")
}
