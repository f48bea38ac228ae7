package com.zalnelor.ktvui.viewmodel

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvhttp.bean.BaseEntity
import com.zalnelor.ktvprotocol.bean.SongInfoList
import com.zalnelor.ktvprotocol.bean.SongInfoVo

import tv.athena.klog.api.KLog

internal class HotRecommendSongListLoader(
    private val sid: Long,
    private val ssid: Long,
    private val model: KtvViewModel
) {
    suspend fun run() {
        val hotSongInfoVoHttpResult: BaseEntity<SongInfoList>? =
            RetrofitClient.getKtvHttpApi()
                .getRecommendSongs(0, "", sid, ssid).await()
        val hotSongInfoVo : SongInfoList? = hotSongInfoVoHttpResult?.data
        // A failed request or null data emits an empty list so observers clear, and the replace
        // step is skipped.
        if (hotSongInfoVo == null) {
            model.orderedSongListBus.emit(emptyList<SongInfoVo>())
            KLog.i("KtvViewModel", "updateHotRecommendList : null")
            return
        }
        model.orderedSongListBus.emit(hotSongInfoVo.songInfoList)
        // On success the same list is both emitted and passed on for replacement.
        model.replaceSongList(hotSongInfoVo.songInfoList)
        KLog.i("KtvViewModel", "updateHotRecommendList : $hotSongInfoVo")
    }

}
