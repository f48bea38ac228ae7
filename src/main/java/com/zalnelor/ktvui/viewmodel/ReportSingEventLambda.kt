package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvui.model.KtvEventData
import com.zalnelor.ktvui.model.KtvReportDataWrapper
import elvolio.Logger2

suspend fun reportSingEventLambda(
    orderId: Long, type: Int, eventData: KtvEventData,
    sid: Long, ssid: Long,
    ktvViewModel: KtvViewModel
) {
    val response = RetrofitClient.instance.getKtvHttpApi().reportSingEvent(
        KtvReportDataWrapper(
            orderId, type, eventData, sid, ssid
        )
    ).await()
    // The response is only logged; nothing here checks success or retries.
    Logger2.log("KtvViewModel", "reportSingEvent $response")
}
