package com.yy.dreamer.statisticmonitor.biz.ktv

import com.yy.dreamer.statisticmonitor.Sampling
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's KTV report sampling: the room, song, audio and report fields of one
 * report, which sendToDataPool hands on (here: kept as the last report and logged).
 */
class KtvRoomSampling : Sampling() {
    private val fields = LinkedHashMap<String, Any?>()

    @Volatile
    var lastReport: Map<String, Any?> = emptyMap()
        private set

    fun setRoomInfo(roomId: String, sid: String, ssid: String) = apply {
        fields["roomId"] = roomId; fields["sid"] = sid; fields["ssid"] = ssid
    }

    fun setSongInfo(songType: Int, songName: String, songId: Long, singMode: Int) = apply {
        fields["songType"] = songType; fields["songName"] = songName; fields["songId"] = songId; fields["singMode"] = singMode
    }

    fun setKtvExt(route: Int, voice: Int, bgm: Int, effect: Int, earMonitor: Int) = apply {
        fields["route"] = route; fields["voice"] = voice; fields["bgm"] = bgm; fields["effect"] = effect; fields["earMonitor"] = earMonitor
    }

    fun setReportExt(status: Int, remark: String, quitSource: Int) = apply {
        fields["status"] = status; fields["remark"] = remark; fields["quitSource"] = quitSource
    }

    fun sendToDataPool() {
        lastReport = LinkedHashMap(fields)
        Logger.info("KtvRoomSampling", "report $lastReport")
    }
}
