/*
 * Checks the compere's publish-setting menu action: its menu name, and the panel dialog that each
 * onClick opens. Each tap on a row changes the camera settings in LiveApiRegistry, and the rows of
 * the next panel follow those settings. Every onClick shows a new dialog, and latestDialogTexts
 * and clickInLatestDialog always act on the newest one.
 */
package com.yy.dreamer.zensatra.live

import host.ClosesRooms
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import menuaction.ActionCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The compere's "视频设置" menu entry and its panel. */
@RunWith(RobolectricTestRunner::class)
class PublishSettingTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @After
    fun tearDown() = LiveRoom.closeCurrent()

    @Test
    fun settingsPanelSwitchesTheCameraAndItsMirror() {
        val room = LiveRoom()
        val action = LantaRenPublishSettingAction(true)
        assertEquals("视频设置", action.getData()!!.menuName)
        var closed: Boolean? = null
        action.onClick(room.activity, room.activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) {
                closed = dismissMenu
            }
        })
        // The callback fires before onClick returns, asking the menu to dismiss.
        assertEquals(true, closed)
        assertEquals(listOf("美颜", "切换摄像头", "镜像"), latestDialogTexts())

        clickInLatestDialog("镜像")
        // Tapping mirror turns mirroring on in the registry.
        assertTrue(LiveApiRegistry.isUseMirror)

        action.onClick(room.activity, room.activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) = Unit
        })
        clickInLatestDialog("切换摄像头")
        // The front camera is the starting state, so one tap moves to the back camera.
        assertFalse(LiveApiRegistry.isFrontCamera)

        // The back camera has no mirror.
        action.onClick(room.activity, room.activity.supportFragmentManager, object : ActionCallback {
            override fun onClickFinished(dismissMenu: Boolean) = Unit
        })
        // The rows are rebuilt from the current camera, so with the back camera the mirror row is
        // left out.
        assertEquals(listOf("美颜", "切换摄像头"), latestDialogTexts())
    }
}
