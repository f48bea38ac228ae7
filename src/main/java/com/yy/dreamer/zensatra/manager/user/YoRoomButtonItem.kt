/*
 * Base for user-card action items that adds two helpers: reading the cached room id, and looking
 * up strings through the app context.
 */
package com.yy.dreamer.zensatra.manager.user

import roominfo.RoomInfoApi
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.usercard.mgitem.ChannelMicQueueManager
import com.yy.mobile.util.log.Logger
import tv.athena.util.DebugConfig

abstract class YoRoomButtonItem : ChannelMicQueueManager() {

    protected fun getRoomId(): Long {
        val roomId = DartsApi.getDartsNullable(
            RoomInfoApi::class.java
        )?.getCachedRoomDetailInfo()?.roomId
        // Returns the cached room id when both the room info service and its cached detail exist;
        // otherwise it logs and falls back to 0.
        roomId?.let {
            return it
        }
        Logger.error("YoRoomButtonItem", "get room detail failed")
        Logger.warn("YoRoomButtonItem", "room id 0")
        return 0
    }

    protected fun getString(resId: Int): String {
        return DebugConfig.sAppContext.getString(resId)
    }
}
