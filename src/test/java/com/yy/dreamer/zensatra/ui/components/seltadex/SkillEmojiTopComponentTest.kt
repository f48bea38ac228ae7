/*
 * Checks the seat-emoji panel of a skill room for a seated user. The room has owner 20_001 on seat
 * 0 and the test user on seat 1, and the panel is opened only after ZensaTraCore reports meInSeat.
 * Through the API registered with CoreApiManager, the panel must hold SkillEmojiTopComponent as
 * its single child fragment. That component's first row lists "#40" first and includes "#29" and
 * "#24", and tapping "#29" must post exactly one ChannelSeltaDexStatusEvent.
 */
package com.yy.dreamer.zensatra.ui.components.seltadex

import host.ClosesRooms
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.adapter.InteractionMenuAdapter
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.event.ChannelSeltaDexStatusEvent
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.api.ChannelSeltaDexPanel
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.ylink.bridge.CoreApiManager
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The seat-emoji panel's top row of the skill room: the host's panel shows the row that the
 * plug-in's start put for the voice room, with the entries for a seated user.
 */
@RunWith(RobolectricTestRunner::class)
class SkillEmojiTopComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * Polls up to 40 rounds of 100 ms looper time with a 20 ms real sleep, returning once until
     * holds.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun seatedUserGetsTheSeatEntriesAndATapIsReported() {
        RoomServer.reset()
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_001L)
        room.seats[0] = 20_001L
        room.seats[1] = HostServices.TEST_UID
        val activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        // Opening the panel before the seat is known could give the entries for a user without a
        // seat.
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).meInSeat() }

        CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
            .showSeltaDexComponent(activity, activity.supportFragmentManager, Bundle())
        settle()
        // The panel fragment is found by its PANEL_TITLE tag, and the !! fails if the API did not
        // add it.
        val panel = activity.supportFragmentManager.findFragmentByTag(ChannelSeltaDexPanel.PANEL_TITLE)!!
        // single() and the cast fail if the panel holds any other child fragment.
        val top = panel.childFragmentManager.fragments.single() as SkillEmojiTopComponent
        val row = top.requireView().findViewById<RecyclerView>(R.id.recycle_row_one)
        val adapter = row.adapter as InteractionMenuAdapter
        // Each item must carry data; a null fails here.
        val names = adapter.items.map { it.data!!.menuName }
        assertEquals("#40", names.first())
        assertTrue(names.containsAll(listOf("#29", "#24")))

        var reported = 0
        // Counts every status event from subscription on, and the subscription is disposed before
        // the assert so later posts are not counted.
        val watch = EventCenter.getInstance().observe(ChannelSeltaDexStatusEvent::class.java).subscribe { reported++ }
        // A RecyclerView creates view holders only after measure and layout, so without these two
        // calls findViewHolderForAdapterPosition returns null.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        row.layout(0, 0, 1080, row.measuredHeight)
        row.findViewHolderForAdapterPosition(names.indexOf("#29"))!!.itemView.performClick()
        settle { reported > 0 }
        watch.dispose()
        assertEquals(1, reported)
    }
}
