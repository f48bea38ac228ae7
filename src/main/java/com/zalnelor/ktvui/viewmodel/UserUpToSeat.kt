/*
 * Sends an up-to-seat request built from ssid and uid and logs the result.
 */
package com.zalnelor.ktvui.viewmodel

import app.ktv.request.ZensaTraUpToSeatRequest
import com.zalnelor.ktvprotocol.KtvProtocolApiHolder
import elvolio.ElvoLio

suspend fun KtvViewModel.userUpToSeat(ssid: Long, uid: Long) {
    // The middle request argument is always passed as 0.
    val result =
        KtvProtocolApiHolder.api.upToSeat(ZensaTraUpToSeatRequest(ssid, 0, uid))
    ElvoLio.d("KtvViewModel", "ZensaTraUpToSeatReq result = $result")
}
