/*
 * Logs how many recommended songs arrived and passes the whole list to the component's subtitle
 * binding.
 */
package com.zalnelor.ktvui.ktvstateview

import com.zalnelor.ktvprotocol.bean.SongInfoVo
import tv.athena.klog.api.KLog

/**
 * 更新推荐字幕条
 */
internal suspend fun KtvStateViewComponent.updateHotRecommend(subtitles: List<SongInfoVo>) {
    KLog.i("KtvStateViewComponent", "updateHotRecommendView=${subtitles.size}")
    invokeBindSubtitles(subtitles)
}
