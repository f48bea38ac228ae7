/*
 * Reports one sing event to the server: the order id, event type, optional event data and channel
 * ids go in one request body, and the reply is only logged.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvui.model.KtvEventData
import com.zalnelor.ktvui.model.KtvReportDataWrapper
import elvolio.ElvoLio

suspend fun reportSingEventLambda(
    orderId: Long, type: Int, eventData: KtvEventData?,
    sid: Long, ssid: Long,
    ktvViewModel: KtvViewModel
) {
    val response = RetrofitClient.getKtvHttpApi().reportSingEvent(
        KtvReportDataWrapper(
            orderId, type, eventData, sid, ssid
        )
    ).await()
    ElvoLio.i("KtvViewModel", "reportSingEvent $response")
}
