/*
 * Checks the team-fight result layer by adding MidaTiaResultComponent to a plain RoomActivity's
 * content view and finishing rounds on MidaTiaServer. setUp opens a room with one red and one blue
 * player, registers a ZensaTraApi through DartsApi, then attaches the component in a FrameLayout
 * it creates. Each finished round should make the layer play an SVGA animation whose colour and
 * dynamic texts follow the round's gifts. playing() finds that animation and settle waits for it,
 * and the layer must be empty again afterwards.
 */
package com.yy.dreamer.midatia

import host.ClosesRooms
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import app.zensatra.api.ZensaTraApi
import com.opensource.svgaplayer.SVGADrawable
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.opensource.svgaplayer.SVGAImageView
import com.yy.dreamer.baseroom.common.channelseat.widget.MidaTiaResultComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.MidaTiaServer
import roomserver.RoomServer
import java.time.Duration

/**
 * The team-fight result layer in the started room (nothing in the tree places it; the test adds it
 * to the room screen as such a place would): the room server's result of a round.
 */
@RunWith(RobolectricTestRunner::class)
class MidaTiaResultComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val red = 43_001L
    private val blue = 43_005L
    private lateinit var result: MidaTiaResultComponent

    @Before
    fun setUp() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 43_000L).apply {
            seats[0] = 43_000L
            seats[1] = red
            seats[5] = blue
        }
        // No display type is passed here; the component is added by hand below.
        val activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        // The plug-in's Darts proxy maps ZensaTraApi to the template's ZensaTraApiImpl, which is not
        // built yet: the interface's own answers (its support check) stand in its place here.
        DartsApi.register(ZensaTraApi::class.java, Darts(false) {
            object : ZensaTraApi {
                override fun initializeConfig() {}
                override fun parseSkillSeatListFromOther(bundle: android.os.Bundle?) = null
                override fun parseLayoutConfigFromOther(bundle: android.os.Bundle?) = null
                override fun preloadSkillSeatAvatar() {}
                override fun onLivePreSelect(model: com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel,
                    call: (MutableMap<Int, com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser>) -> Unit) {}
            }
        })
        // A container with the CONTAINER id is added to the content view, so the fragment
        // transaction has a place for the component.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(FrameLayout(activity).apply { id = CONTAINER })
        result = MidaTiaResultComponent()
        // commitNow attaches the component at once, so its view exists when the tests begin.
        activity.supportFragmentManager.beginTransaction().add(CONTAINER, result).commitNow()
    }

    /**
     * Runs at most 50 steps of 100 ms of looper time (5 s) with a short real sleep between steps;
     * when time runs out it returns without a result, and the asserts are what fail.
     */
    private fun settle(until: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun layer() = result.requireView().findViewById<FrameLayout>(R.id.drb_play_result_container)
    /**
     * Returns the first animation view in the layer whose drawable is already an SVGADrawable, or
     * null when no child has one.
     */
    private fun playing() = (0 until layer().childCount).map { layer().getChildAt(it) }
        .filterIsInstance<SVGAImageView>().firstOrNull { it.drawable is SVGADrawable }

    @Test
    fun roundResultPlaysWithItsContributorsThenLeaves() {
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-w", 60)
        // Red receives 30 and 80 from two users and blue receives 50, so red's total of 110 beats
        // blue's 50.
        MidaTiaServer.gift(RoomActivity.SUB_SID, 43_101L, red, 30)
        MidaTiaServer.gift(RoomActivity.SUB_SID, 43_102L, red, 80)
        MidaTiaServer.gift(RoomActivity.SUB_SID, 43_103L, blue, 50)
        MidaTiaServer.finish(RoomActivity.SUB_SID)
        settle { playing() != null }
        val drawable = playing()!!.drawable as SVGADrawable
        assertEquals(Color.parseColor("#2BD17E"), drawable.videoItem.color)
        val texts = drawable.dynamicItem.dynamicTexts
        // The first two name slots hold red's two contributors, both with the same expected name,
        // and the last two hold the placeholder text.
        assertEquals(listOf("用户431", "用户431", "虚位以待", "虚位以待"), listOf("key5", "key6", "key7", "key8").map { texts[it] })
        // Amounts come highest first, 80 before 30, and empty slots read -1.
        assertEquals(listOf("80", "30", "-1", "-1"), listOf("key9", "key10", "key11", "key12").map { texts[it] })

        // Two seconds of looper time let the animation finish and leave the layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(playing())

        // A round finished with no gifts plays with a colour other than the one asserted above.
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-d", 60)
        MidaTiaServer.finish(RoomActivity.SUB_SID)
        settle { playing() != null }
        assertEquals(Color.parseColor("#9E9E9E"), (playing()!!.drawable as SVGADrawable).videoItem.color)
    }

    @Test
    fun aResultDuringAnotherLeavesNoViewBehind() {
        // Two rounds finished back to back deliver a second result while the first may still be
        // playing; even so, the layer must end with no child views.
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-1", 60)
        MidaTiaServer.finish(RoomActivity.SUB_SID)
        MidaTiaServer.start(RoomActivity.SUB_SID, "round-2", 60)
        MidaTiaServer.finish(RoomActivity.SUB_SID)
        settle { playing() != null }
        settle { layer().childCount == 0 }
        assertEquals(0, layer().childCount)
    }

    companion object {
        const val CONTAINER = 0x7f0b7e01
    }
}
