package com.zalnelor.ktvui.viewmodel

import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState

suspend fun receiveSyncLambda(dataJson: String?, ktvViewModel: KtvViewModel) {
    // A null payload is ignored.
    dataJson?.let {
        val audioSyncInfo = Ktv.parseAudioSyncInfo(it)
        // Only the first queued order is compared, so an empty queue drops every sync.
        val orderInfo = ktvViewModel.orderedSongs.firstOrNull()
        if (audioSyncInfo.ktvState == KtvState.END) {
            // nothing to sync once singing has ended
        } else if (audioSyncInfo.singerUid <= 0 || KtvLib.getLoginUid() == audioSyncInfo.singerUid) {
            // no singer, or the local user is the singer
        } else if ((Ktv.singResult != null && audioSyncInfo.currentOrderId == Ktv.singResult?.orderId)) {
            // this order already has a result
        } else if (orderInfo == null || orderInfo.orderId != audioSyncInfo.currentOrderId) {
            // the synced order is not at the head of the local queue
        } else {
            // Sync state is applied before the raw JSON is emitted to listeners.
            Ktv.updateAudioSyncInfo(audioSyncInfo)
            ktvViewModel.orderSongBus.emit(it)
        }
    }
}
