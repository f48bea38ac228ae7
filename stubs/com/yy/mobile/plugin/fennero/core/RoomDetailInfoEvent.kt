package com.yy.mobile.plugin.fennero.core

import com.yy.android.sniper.api.darts.DartsApi

/** Stand-in for the host's room-kind flags holder: what the room template says the room is. */
class RoomDetailInfoEvent private constructor() {
    private val template: ITemplateManager? get() = DartsApi.getDartsNullable(ITemplateManager::class.java)

    val isZensaTra: Boolean get() = template?.isZensaTra == true

    val isKtvRoom: Boolean get() = template?.isKtvRoom == true

    companion object {
        private val INSTANCE = RoomDetailInfoEvent()

        @JvmStatic
        fun getInstance(): RoomDetailInfoEvent = INSTANCE
    }
}
