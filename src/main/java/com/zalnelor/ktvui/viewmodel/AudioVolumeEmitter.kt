/*
 * While the local user is singing, stores the playback position in shared Ktv state and emits the
 * sync JSON on the order-song bus; otherwise does nothing.
 */
package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvui.base.Ktv

internal class AudioVolumeEmitter(
    private val currentMs: Long,
    private val totalMs: Long,
    private val model: KtvViewModel
) {
    suspend fun run() {
        if (Ktv.isSelfSinging) {
            Ktv.currentMs = currentMs
            Ktv.totalMs = totalMs
            val audioSyncInfo: String = Ktv.toAudioSyncInfoJson()
            model.orderSongBus.emit(audioSyncInfo)
        }
    }

}
