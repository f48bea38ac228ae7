/*
 * Checks that FollowCenter answers from the config store's followGuideConf entry once the store is
 * marked ready, and falls back to defaults when the entry is empty. Each put is followed by ready
 * before anything is read.
 */
package com.yy.dreamer.zensatra.core.follow

import host.ClosesRooms
import com.example.configcenter.Publess
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The follow-guide config that the seat core starts, as the config centre serves it. */
@RunWith(RobolectricTestRunner::class)
class FollowCenterTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun guideComesFromTheConfigCentreElseDefaults() {
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        // The JSON turns the guide off and sets the anchor guide's popup_limit to 2.
        Publess.put("dreamer", "followGuideConf", mapOf(
            "attention_guide_config" to """{"enable":false,"anchor_guide":{"popup_limit":2,"popup_time":30,"popup_show_time":4}}"""))
        Publess.ready()

        assertFalse(FollowCenter.isEnable())
        assertEquals(2, FollowCenter.getFollowGuide().anchor_guide.popup_limit)

        // With no attention_guide_config key, isEnable reverts to true and the room guide's
        // popup_limit to 3.
        Publess.put("dreamer", "followGuideConf", emptyMap())
        Publess.ready()
        assertTrue(FollowCenter.isEnable())
        assertEquals(3, FollowCenter.getFollowGuide().room_guide.popup_limit)
    }
}
