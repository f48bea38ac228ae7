package com.yy.dreamer.plugin.game.factory

import android.content.Intent
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomStartTest {

    @Test
    fun startLaysOutTheRoomForItsLayoutConfig() {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_TEAM_FIGHT.name)
        val activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()

        assertEquals(RoomDisplayType.PC_SKILL_TEAM_FIGHT, activity.layoutConfig.displayType)
        assertEquals(AudioLayoutConfigCenter.SkillDefault.bizComponentClassList,
            AudioLayoutConfigCenter.audioBelroToFinder.findMatchedComponentList(activity.layoutConfig))
    }
}
