/*
 * Adapts the same-screen PK video seat component to the 9v9 layout by overriding the room display
 * type and log tag it reports, with each override logging its call through LogInjectManager first.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType

class SameScreenPkVideoSeatComponent9v9 : SameScreenPkVideoSeatComponent() {


    override fun getCurrentRoomDisplayType(): RoomDisplayType {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent9v9", arrayOf<Any>("getCurrentRoomDisplayType"))
        return RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO_9V9
    }

    override fun getLogTAG(): String {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent9v9", arrayOf<Any>("getLogTAG"))
        return TAG
    }

    companion object {
        /**
         * getLogTAG returns this, so logs from this subclass carry their own tag.
         */
        private const val TAG = "SameScreenPkVideoSeatComponent9v9"
    }
}
