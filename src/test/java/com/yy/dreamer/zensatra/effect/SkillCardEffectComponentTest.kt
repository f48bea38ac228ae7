/*
 * Drives the skill-card effect component in a started room. setUp sets the room kind before the
 * activity is built, then takes the single component of this type and its skill_card_root view,
 * and clears the effect report history. Tests feed gifts through RoomDetailProvider.receive. They
 * read the play order from the start and end entries in GiftEffectReport.history, and read whether
 * an effect is showing from the children of the root. tearDown takes the activity through pause,
 * stop and destroy.
 */
package com.yy.dreamer.zensatra.effect

import host.ClosesRooms
import android.os.Looper
import android.view.ViewGroup
import com.solvario.gift.buss.RoomDetailProvider
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.buss.bean.CCSendGiftRequest
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4Utils
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.widget.Mp4PlayerView
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.report.GiftEffectReport
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import tv.athena.gift.core.giftapi.bean.GiftInfo
import java.time.Duration

/**
 * The skill-card gift effect that the started room places in its gift position: the card model
 * intercepts each received skill card, queues it, and the component plays one card at a time
 * (enter, effect, exit).
 */
@RunWith(RobolectricTestRunner::class)
class SkillCardEffectComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var root: ViewGroup
    private lateinit var controller: ActivityController<RoomActivity>
    /**
     * A getter, so baseUrl is read again on each use and follows the server's current address.
     */
    private val mp4Url get() = RoomServer.baseUrl() + "web/effect/card.mp4"

    /**
     * Up to 300 rounds of 100 ms looper time and a 10 ms real sleep. It returns as soon as until
     * holds and otherwise leaves the failure to the next assertion.
     */
    private fun settle(until: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(10)
        }
    }

    /**
     * The card's value is the second field of the pricing entry whose first field is 68, times the
     * count. Level 2 needs 100 and carries the mp4, so a count of 1 gives 20 and the plain effect,
     * and a count of 5 gives 100 and the mp4.
     */
    private fun gift(cover: String) = GiftInfo(
        propsId = 9001, name = "技能卡", iconUrl = RoomServer.baseUrl() + "web/gift/$cover.png",
        pricingList = listOf(GiftInfo.Pricing(68, 20)),
        effectList = listOf(
            GiftInfo.Effect(level = 1, requiredValue = 0),
            GiftInfo.Effect(level = 2, requiredValue = 100, effectUrls = """{"fullscreen_effect_mp4":"$mp4Url"}""")
        )
    )

    /**
     * Defaults make the gift a skill card sent in this room's sub channel, from 20002 to the test
     * user. The parameters let a test turn either condition off.
     */
    private fun send(cover: String, count: Int, skillCard: Boolean = true, ssid: Long = RoomActivity.SUB_SID) =
        RoomDetailProvider.receive(CCSendGiftRequest(gift(cover), count, CCSendGiftExpand(
            20_002L, listOf(CCSendGiftExpand.Receiver(HostServices.TEST_UID)), RoomActivity.TOP_SID, ssid,
            skillCard, 9001L)))

    @Before
    fun setUp() {
        RoomServer.reset()
        HostServices.templateManager.roomKind = "zensatra"
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        val component = controller.get().componentRoot.components().values.filterIsInstance<SkillCardEffectComponent>().single()
        root = component.requireView().findViewById(R.id.skill_card_root)
        GiftEffectReport.history.clear()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun twoSkillCardsPlayOneAfterTheOther() {
        val first = RoomServer.baseUrl() + "web/gift/first.png"
        val second = RoomServer.baseUrl() + "web/gift/second.png"
        // Value 20 x 1 = 20.
        send("first", 1)
        // Value 20 x 5 = 100.
        send("second", 5)

        // the first card (value 20: the plain effect) plays through while the second waits; the
        // second (value 100) plays the mp4 effect that the first one's arrival fetched: a
        // placeholder shape in the player
        settle { (0 until root.childCount).any { root.getChildAt(it) is Mp4PlayerView } }
        assertNotNull(Mp4Utils.findCached(mp4Url))
        assertEquals(listOf("start $first", "end $first", "start $second"), GiftEffectReport.history)

        settle { GiftEffectReport.history.size == 4 }
        assertEquals("end $second", GiftEffectReport.history[3])
        // After the last card ends, nothing is left under the root.
        assertEquals(0, root.childCount)
    }

    @Test
    fun onlySkillCardsOfThisChannelAreQueued() {
        // This gift is not a skill card.
        send("plain", 1, skillCard = false)
        // A skill card for another sub channel.
        send("elsewhere", 1, ssid = 1L)
        // Five seconds of looper time is far past a normal play, so an empty history means neither
        // gift was queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(GiftEffectReport.history.isEmpty())
        assertEquals(0, root.childCount)
    }
}
