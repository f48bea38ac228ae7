/*
 * Stores the new mic user list on the model and checks whether the local user is the singer who
 * has lost singing power. If so, it clears the song state, stops the player and reloads the
 * ordered song list.
 */
package com.zalnelor.ktvui.viewmodel

import elvolio.ElvoLio

import com.zalnelor.ktvlib.KtvHost
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv

internal class MicUidListChangeHandler(
    private val uidList: List<Long>,
    private val model: KtvViewModel
) {
    fun run() {
        ElvoLio.i("KtvViewModel", "onMicUidListChange uidList=$uidList")
        model.micUidList = uidList
        if (Ktv.singerUid != -1L) {
            if (Ktv.isSelfSinging) {
                val ktvLib = KtvLib
                val host: KtvHost? = ktvLib.getBizApi()
                // With no host registered, singing carries on unchanged.
                if (host != null && !host.hasSingerPower(Ktv.singerUid)) {
                    //演唱权限更新,麦上没有原歌手,停止演唱
                    Ktv.clearSongState()
                    ktvLib.stopPlayer()
                    model.loadOrderedSongList()
                }
            }
        }
    }

}
