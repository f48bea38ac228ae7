/*
 * Tracks whether the room is a team-fight room: each non-null layout config sets isMidaTia to true
 * for the two team-fight display types, plain and video, and to false for any other type.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.schedule.GameTypeProcessor
import com.yy.mobile.util.log.Logger

/** The game-type scheduler's team-fight processor: follows whether the room's layout is a team fight. */
class MidaTiaGameTypeProcessor : GameTypeProcessor {
    var isMidaTia = false
        private set

    fun onLayoutConfigChanged(layoutConfig: LayoutConfig?) {
        // A null config leaves the last value in place.
        layoutConfig ?: return
        val midaTia = layoutConfig.displayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT ||
            layoutConfig.displayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO
        // Only a real change is logged and stored.
        if (midaTia != isMidaTia) {
            Logger.info("MidaTiaGameTypeProcessor", "team fight $isMidaTia -> $midaTia")
            isMidaTia = midaTia
        }
    }
}
