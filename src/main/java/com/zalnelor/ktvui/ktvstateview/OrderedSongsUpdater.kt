/*
 * Passes the possibly null ordered-song list to the component's status update, then has the view
 * model, if one exists, schedule the singer heartbeat.
 */
package com.zalnelor.ktvui.ktvstateview

import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import tv.athena.klog.api.KLog

internal suspend fun KtvStateViewComponent.updateKtvStatusWithOrderedSongs(orderedSongs: List<OrderedSongInfo>?) {
    KLog.i("KtvStateViewComponent", "updateKtvStatus orderedSongs")
    invokeUpdateKtvStatus(orderedSongs)
    viewModel?.scheduleSingerHeartbeat()
}
