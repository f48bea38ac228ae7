/*
 * Sends one sample request through the shared protocol API and logs whatever result comes back.
 */
package com.zalnelor.ktvui.viewmodel

import app.ktv.request.KtvSampleRequest
import com.zalnelor.ktvprotocol.KtvProtocolApiHolder
import elvolio.ElvoLio

suspend fun setTestReq() {
    val result = KtvProtocolApiHolder.api.sampleReq(KtvSampleRequest())
    ElvoLio.i("KtvViewModel", "sampleReq result = $result")
}
