/*
 * Describes a same-screen PK seat arrangement as counts, offsets, a layout resource and a scene.
 * Two fixed presets exist, one for 5v5 and one for 9v9. resolve returns the 9v9 preset only for
 * the PC_SKILL_SAME_SCREEN_PK_VIDEO_9V9 display type and the 5v5 preset for every other type.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.pk.bean.SameScreenPkScene

internal data class SameScreenPkSeatLayout(
    /**
     * 当前 PK 场景下，己方连麦嘉宾的“有效上限”（按 UI 槽位口径）。
     */
    val selfGuestUiEnd: Int,
    val guestSlotMax: Int,
    val rivalGuestUiOffset: Int,
    val rivalSeatStartIndex: Int,
    val totalSeatViewCount: Int,
    val layoutResId: Int,
    val scene: SameScreenPkScene
) {
    companion object {
        /**
         * In both presets totalSeatViewCount equals selfGuestUiEnd plus guestSlotMax (4+5=9,
         * 8+9=17), rivalSeatStartIndex equals guestSlotMax, and rivalGuestUiOffset is one less
         * than selfGuestUiEnd.
         */
        val LAYOUT_5V5 = SameScreenPkSeatLayout(
            selfGuestUiEnd = 4,
            guestSlotMax = 5,
            rivalGuestUiOffset = 3,
            rivalSeatStartIndex = 5,
            totalSeatViewCount = 9,
            layoutResId = R.layout.drbase_layout_same_screen_pk_video_room_seat_5v5,
            scene = SameScreenPkScene.SAME_SCREEN_5V5
        )

        val LAYOUT_9V9 = SameScreenPkSeatLayout(
            selfGuestUiEnd = 8,
            guestSlotMax = 9,
            rivalGuestUiOffset = 7,
            rivalSeatStartIndex = 9,
            totalSeatViewCount = 17,
            layoutResId = R.layout.drbase_layout_same_screen_pk_video_room_seat_9v9,
            scene = SameScreenPkScene.SAME_SCREEN_9V9
        )

        internal fun resolve(currentRoomDisplayType: RoomDisplayType): SameScreenPkSeatLayout {
            return when (currentRoomDisplayType) {
                RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO_9V9 -> LAYOUT_9V9
                else -> LAYOUT_5V5
            }
        }
    }
}
