/*
 * Turns a player callback (event code plus error code) into the shared Ktv song and room state,
 * after first passing it to the host if one is registered. With a zero error code, events 2 and 5
 * mark singing, 4 marks paused, 3 clears the song state, 6 asks the model to finish the current
 * song, and others are ignored. With a nonzero error code, every event except 7 resets the song
 * state to NONE.
 */
package com.zalnelor.ktvui.viewmodel

import elvolio.ElvoLio

import com.zalnelor.ktvlib.KtvHost
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.SongState

import tv.athena.klog.api.KLog

internal class AudioFileStateHandler(
    private val event: Int,
    private val errorCode: Int,
    private val model: KtvViewModel
) {
    fun run() {
        KLog.i("KtvViewModel", "event=$event, errorCode=$errorCode")
        val host: KtvHost? = KtvLib.getBizApi()
        // The host hears about every event, errors included, before any local state changes.
        host?.onPlayerEvent(Ktv.currentSongId, event, errorCode)
        if (errorCode == 0) { //无错误
            when (event) {
                4 -> {
                    Ktv.songState = SongState.PAUSE
                    Ktv.ktvState = KtvState.MOBILE_PAUSE
                }

                5 -> {
                    Ktv.songState = SongState.PLAYING
                    Ktv.ktvState = KtvState.MOBILE_SINGING
                }

                3 -> {
                    Ktv.songState = SongState.NONE
                }

                2 -> {
                    Ktv.ktvState = KtvState.MOBILE_SINGING
                    Ktv.songState = SongState.PLAYING
                }

                6 -> {
                    model.finishCurrentSong()
                }

                else -> {}
            }
        } else {
            if (event == 7) {
                /**
                 * 伴奏播放进度校准回调,忽略
                 */
                ElvoLio.i("KtvViewModel", "伴奏播放进度校准回调，不处理")
            } else { //有错误
                Ktv.songState = SongState.NONE
            }
        }
    }

}
