/*
 * Registers for sample broadcasts and logs each one until the channel closes.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvprotocol.KtvProtocolApiHolder
import kotlinx.coroutines.channels.consumeEach
import elvolio.ElvoLio

suspend fun subscribeTestBroadcast() {
    // A null channel makes this return at once.
    KtvProtocolApiHolder.api.registerSampleBroadcast()?.consumeEach {
        ElvoLio.d("KtvViewModel", "receive KtvSampleBroadcastResult = $it")
    }
}
