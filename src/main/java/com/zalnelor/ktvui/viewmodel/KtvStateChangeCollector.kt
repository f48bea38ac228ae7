/*
 * Logs a room state change and republishes it on the state bus; reaching END also re-enables song
 * ordering.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvui.base.KtvState

import tv.athena.klog.api.KLog

internal class KtvStateChangeCollector(
    private val state: KtvState,
    private val model: KtvViewModel
) {
    suspend fun run() {
        KLog.i("KtvViewModel", "onKtvStateChange: $state")
        if (state == KtvState.END) {
            model.setOrderSongEnabled()
            // The flag lets one delayed end sync go out per END, and any other state clears it for
            // the next END.
            if (model.endSyncSent.compareAndSet(false, true)) {
                model.delaySendEndSync()
            }
        } else {
            model.endSyncSent.compareAndSet(true, false)
        }
        model.ktvStateBus.emit(state)
    }

}
