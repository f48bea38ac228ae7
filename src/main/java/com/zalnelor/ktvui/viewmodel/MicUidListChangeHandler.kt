package com.zalnelor.ktvui.viewmodel

import elvolio.Logger2

import com.zalnelor.ktvlib.KtvHost
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv

internal class MicUidListChangeHandler(
    private val uidList: List<Long>,
    private val model: KtvViewModel
) {
    fun run() {
        Logger2.i("KtvViewModel", "onMicUidListChange uidList=$uidList")
        model.setMicUidList(uidList)
        // Skipped when singerUid2 is -1 or this user is not singing.
        if (Ktv.singerUid2 != -1L) {
            if (Ktv.isSelfSinging) {
                val ktvLib: KtvLib = KtvLib.instance
                val host: KtvHost? = ktvLib.bizApi
                // Without a host the power check is skipped, so singing continues.
                if (host != null && !host.hasSingerPower(Ktv.singerUid2)) {
                    //演唱权限更新,麦上没有原歌手,停止演唱
                    Ktv.clearSongState()
                    // Clearing the state comes first, then playback pauses and the ordered list
                    // reloads.
                    ktvLib.pausePlayer()
                    model.loadOrderedSongList()
                }
            }
        }
    }

}
