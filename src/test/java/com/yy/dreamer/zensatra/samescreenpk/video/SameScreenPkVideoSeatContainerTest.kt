/*
 * Checks the same-screen PK seat board that the room template places in a started PK video room,
 * and the retry tips of this user's host seat. The board is reached through the single seat
 * container fragment of the activity and then the seat component among its child fragments. Server
 * snapshots fill the rival side's seats and host view, and the round's end empties them again. The
 * second test feeds push states straight to the host seat decorator.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import host.ClosesRooms
import android.view.View
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.live.LiveRoom
import com.yy.dreamer.zensatra.samescreenpk.video.widget.HostSeatState
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkGuestBackgroundDrawable
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatDecorator
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatView
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pkapi.HostInfo
import pkapi.SeatEntry
import roomserver.LiveServer
import roomserver.RoomServer

/**
 * The same-screen PK seat board in the seat container that the plug-in's template places in a
 * started PK video room, on the PK server's rounds.
 */
@RunWith(RobolectricTestRunner::class)
class SameScreenPkVideoSeatContainerTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @After
    fun tearDown() = LiveRoom.closeCurrent()

    private val guest = 30_002L
    private val rival = HostInfo(30_003L, "对手")
    private val rivalGuest = HostInfo(30_005L, "对方嘉宾")

    private fun board(room: LiveRoom): SameScreenPkVideoSeatComponent {
        // The template placed the PK video room's seat container in the seat position.
        val component = room.activity.supportFragmentManager.fragments
            .filterIsInstance<SameScreenPkVideoSeatContainerComponent>().single()
        // The child seat component is only there once pending transactions have run, so the looper
        // is settled before findFragmentById.
        room.settle()
        return component.childFragmentManager.findFragmentById(R.id.same_screen_pk_video_seat) as SameScreenPkVideoSeatComponent
    }

    @Test
    fun boardShowsBothSidesOfThePkSession() {
        // Seat 0 holds the owner, who is this user, and seat 2 a guest on this user's side.
        val room = LiveRoom(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO, prepare = {
            it.seats[0] = it.ownerUid
            it.seats[2] = guest
        })
        val seats = board(room)
        val rivalHost = room.activity.findViewById<SameScreenPkHostSeatView>(R.id.same_screen_rival_host_view)
        // Seat decorators are indexed by seat number; the guest's seat fills in asynchronously.
        room.settle { seats.mSeatDecoratorList[2].uid == guest }
        assertEquals(room.me, seats.mSeatDecoratorList[0].uid)
        // The guest area's background is the PK-specific drawable.
        assertTrue(room.activity.findViewById<View>(R.id.drbase_same_screen_pk_guest_bg).background is SameScreenPkGuestBackgroundDrawable)
        // No round: the rival host's seat is empty.
        assertEquals(View.VISIBLE, rivalHost.emptyLayout!!.visibility)

        // Round 7 in PLAYING, with one rival guest on the rival's seat 2.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 1, rival, 40_001L, 40_002L,
            rivalGuests = listOf(SeatEntry(2, rivalGuest)))
        // The rival's seat 2 is shown at decorator index 5, while this side's guest stays at index
        // 2.
        room.settle { seats.mSeatDecoratorList[5].uid == rivalGuest.uid }
        assertEquals(rivalGuest.uid, seats.mSeatDecoratorList[5].uid)
        assertEquals(guest, seats.mSeatDecoratorList[2].uid)
        // The rival host view shows the rival's name, hides its empty layout and shows the rival
        // host label.
        assertEquals("对手", rivalHost.anchorName!!.text.toString())
        assertEquals(View.GONE, rivalHost.emptyLayout!!.visibility)
        assertEquals("对方主持", rivalHost.mAnchorLabelTv!!.text.toString())

        // An empty rival seat cannot be taken.
        seats.mSeatDecoratorList[6].seatView.performClick()
        assertEquals("对方的座位不能上座", ShadowToast.getTextOfLatestToast())

        // The round's end empties the rival side.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 3, rival, 40_001L, 40_002L)
        room.settle { seats.mSeatDecoratorList[5].uid == 0L }
        // After the end value 3, the rival guest's seat is empty again, with uid 0.
        assertEquals(0L, seats.mSeatDecoratorList[5].uid)
        assertEquals(View.VISIBLE, rivalHost.emptyLayout!!.visibility)
    }

    @Test
    fun hostSeatTellsARetryAfterACutStreamFromAFirstStart() {
        val room = LiveRoom(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO, prepare = { it.seats[0] = it.ownerUid })
        // Seat 0 is this user's own host seat, so its decorator is the host one.
        val host = board(room).mSeatDecoratorList[0] as SameScreenPkHostSeatDecorator
        val tips = host.hostView.findViewById<android.widget.TextView>(R.id.tv_publish_retrying_tips)
        // The test sets the host live type itself instead of starting a live.
        host.currentHostLiveType = 2

        // Idle followed by Ready is a first start: the publishing state carries false, and the
        // tips show the first-start text.
        host.renderFromPushState(LinkStatus.Idle, false)
        host.renderFromPushState(LinkStatus.Ready, false)
        assertEquals(HostSeatState.SelfOnSeatVideoPublishing(false), host.currentState)
        assertEquals("开播中", tips.text.toString())

        // Busy means the stream was cut: the seat turns to stopped and shows the retry button.
        host.renderFromPushState(LinkStatus.Busy, false)
        assertEquals(HostSeatState.SelfOnSeatStopped, host.currentState)
        assertEquals(View.VISIBLE, host.hostView.btnPublishRetry!!.visibility)
        // The decorator remembers the last push state, so the same Ready after Busy now yields the
        // true flag and the retrying text.
        host.renderFromPushState(LinkStatus.Ready, false)
        assertEquals(HostSeatState.SelfOnSeatVideoPublishing(true), host.currentState)
        assertEquals("重新连接中", tips.text.toString())
    }
}
