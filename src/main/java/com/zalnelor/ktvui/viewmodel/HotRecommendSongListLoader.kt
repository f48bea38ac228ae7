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
        // On success the same list replaces the model's list before it is emitted, so a refresh
        // that the panel asks for while the list is on its way hands on this list, not the old one.
        model.replaceSongList(hotSongInfoVo.songInfoList)
        model.orderedSongListBus.emit(hotSongInfoVo.songInfoList)
        KLog.i("KtvViewModel", "updateHotRecommendList : $hotSongInfoVo")
    }

}
