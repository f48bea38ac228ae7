/*
 * Starts a room from a fixed server-side seat list and checks what the seat panel draws and sends:
 * nicks, placeholders and locks, taps and long presses, the pair line and its queue, speaking
 * waves, voice changer marks, value badges, hats, decorations and emoji, the host seat's
 * speech-to-text view, server seat effects, anchor events and published seat positions. Most tests
 * change state on the room server, on the shared event bus or in the skill core. They then poll
 * with settle until the seat decorator at the expected list position reflects that change.
 * Decorator positions run 0 to 8 and match the server's seat indexes.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import host.ClosesRooms
import android.os.Looper
import android.view.View
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.mobile.EventCenter
import seltadex.SeltaDexPlayEvent
import com.yy.mobile.plugin.fennero.core.api.ChannelUserCardApi
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import events.webview.ZensaTraSeatItemClickEventArgs
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
import audiovolume.AudioVolumeInfo
import mediaevent.MediaAudioVolumeEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import roomserver.RoomServer
import roomserver.SeatPanelServer
import skillcore.ZensaTraCore
import skillroomevents.SeatPositionUpdateEvent
import voicechanger.VoiceChangerSettingEvent
import java.time.Duration

/**
 * The skill room's seat panel that the started skill room's template places in its seat position
 * (ZensaTraSeatComponentFactory), on the room server's seats.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraSeatComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val me = HostServices.TEST_UID
    private val host = 40_001L
    private val guest = 40_002L
    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var panel: ZensaTraSeatComponent

    @Before
    fun setUp() {
        RoomServer.reset()
        // Host on seat 0, guest on seat 2 and a lock on seat 4 form the starting seat list that
        // every test reads.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, host).apply {
            seats[0] = host
            seats[2] = guest
            locks.add(4)
        }
        RoomServer.setNick(guest, "客人")
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        activity = controller.get()
        // setup runs the activity through resume, so the panel exists right away; single fails if
        // the template placed none or more than one.
        panel = activity.componentRoot.components().values.filterIsInstance<ZensaTraSeatComponent>().single()
        // Waiting until seat 2 shows the guest means the server's first seat list has reached the
        // panel.
        settle { seat(2).uid == guest }
    }

    /** The room ends, so its panel leaves the bus before the next test's room starts. */
    @org.junit.After
    fun tearDown() {
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        settle()
    }

    /**
     * Each round gives 250 ms of looper time and sleeps 20 ms between rounds, returning early once
     * until holds. The default condition returns after one round.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun seat(index: Int) = panel.mSeatDecoratorList[index]

    @Test
    fun seatsFollowTheRoomServer() {
        // Nine decorators in all. The empty seat 3 shows its numbered placeholder instead of a
        // nick, and the locked seat 4 shows its lock view.
        assertEquals(9, panel.mSeatDecoratorList.size)
        assertEquals(host, seat(0).uid)
        assertEquals("客人", seat(2).seatView.nickTextView.text.toString())
        assertEquals("3号座", seat(3).seatView.nickTextView.text.toString())
        assertEquals(View.VISIBLE, seat(4).seatView.mSeatLockView!!.visibility)

        // Seats 0 and 2 are taken, and the test user lands on seat 1, the lowest seat left free.
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { seat(1).uid == me }
        assertEquals(me, seat(1).uid)
    }

    /** Drawn with the real text sizes: a guest's value badge sits under its number and nick, not over them. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun guestSeatLabelsDoNotOverlap() {
        val nick = seat(2).seatView.nickContainer
        val badge = seat(2).seatView.mUserCharmLayout!!
        // The badge has height 0 until it is measured, and its position means nothing before then,
        // so the test waits for a height.
        settle { badge.height > 0 }
        val nickAt = IntArray(2).also { nick.getLocationInWindow(it) }
        val badgeAt = IntArray(2).also { badge.getLocationInWindow(it) }
        // Index 1 of a window location is y. The nick's bottom edge may touch the badge's top edge
        // but not pass it.
        assertTrue(nickAt[1] + nick.height <= badgeAt[1])
    }

    @Test
    fun tapsOpenEmojiPanelUserCardOrEmptySeatAction() {
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { seat(1).uid == me }
        // A tap on the user's own seat opens a dialog, which the test name calls the emoji panel.
        seat(1).seatView.performClick()
        settle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // A tap on another user's seat adds the user card fragment under its API tag.
        seat(2).seatView.performClick()
        settle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(ChannelUserCardApi.TAG))

        // The observer subscribes before the tap, so values holds only this click's event.
        val clicks = EventCenter.getInstance().observe(ZensaTraSeatItemClickEventArgs::class.java).test()
        seat(5).seatView.performClick()
        // The empty seat at position 5 is not taken directly. Instead it posts an event whose
        // index is 6, one above the position.
        assertEquals(6, clicks.values().single().index)
    }

    @Test
    fun longPressMentionsTheSeatedUser() {
        // The guest's user info goes into the cache first, so the long press has it to build the
        // mention.
        HostServices.userInfoCache.directory[guest] = com.yy.core.user.bean.ZyUserInfo(guest)
        seat(2).seatView.performLongClick()
        settle { ChannelChatEmotionComponent.atUsers.any { it.uid == guest } }
        assertTrue(ChannelChatEmotionComponent.atUsers.any { it.uid == guest })

        // A long press on the empty seat 3 must add no mention with uid 0.
        seat(3).seatView.performLongClick()
        settle()
        assertFalse(ChannelChatEmotionComponent.atUsers.any { it.uid == 0L })
    }

    /** An animation file (the SVGA stand-in's placeholder) at a file URL. */
    private fun placeholder(name: String, color: String): String {
        // A temp file with plain text content. Its file URL is what the tests pass on as an
        // animation address, and the file is deleted when the JVM exits.
        val file = java.io.File.createTempFile(name, ".svga")
        file.writeText("SVGA placeholder: $name $color")
        file.deleteOnExit()
        return file.toURI().toURL().toString()
    }

    @Test
    fun cpLineDrawsBetweenTwoSeatsAndDrainsItsQueue() {
        val friend = 40_003L
        // The friend is seated on seat 3 and the server pushes the changed seat list, so seats 2
        // and 3 are both occupied.
        RoomServer.room(RoomActivity.SUB_SID)!!.seats[3] = friend
        RoomServer.seatsChanged(RoomServer.room(RoomActivity.SUB_SID)!!)
        settle { seat(3).uid == friend }
        // The line and pair animation views with the 23 ids. The test expects these to play for
        // the guest on seat 2 and the friend on seat 3.
        val line = panel.requireView().findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.skill_room_svga_line_23)
        val cp = panel.requireView().findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.skill_room_svga_cp_23)
        // The line animations sent with the pair are keyed by LineKey values; only the Line12 key
        // gets a file here.
        val lines = mapOf(com.yy.dreamer.zensatra.ui.components.channelseat.cp.LineKey.Line12.key to placeholder("line", "green"))
        // Tells the room server to pair guest and friend, with a pair animation and the line map.
        SeatPanelServer.pairUp(RoomActivity.SUB_SID, guest, friend, placeholder("pair", "amber"), lines)
        // The line's and the pair's animations load apart.
        settle(500) { line.isAnimating && cp.isAnimating }
        assertTrue(line.isAnimating)
        assertTrue(cp.isAnimating)
        assertEquals(View.VISIBLE, line.visibility)

        // A pair told while the line plays waits on the line's queue and plays when it finishes.
        SeatPanelServer.pairUp(RoomActivity.SUB_SID, guest, friend, placeholder("pair", "blue"), lines)
        // The line view's tag holds its waiting queue; one pair sits in it while the line still
        // plays.
        settle(500) { (line.tag as? java.util.LinkedList<*>)?.size == 1 }
        assertEquals(1, (line.tag as java.util.LinkedList<*>).size)
        // Polled until the queue is empty while the line is animating, which is the state after
        // the queued pair has started.
        settle(500) { (line.tag as java.util.LinkedList<*>).isEmpty() && line.isAnimating }
        assertTrue((line.tag as java.util.LinkedList<*>).isEmpty())
        assertTrue(line.isAnimating)
    }

    @Test
    fun speakingWaveFollowsVolumes() {
        // Volume 40 for the guest starts its wave; volume 0 for the host leaves the host's wave
        // still.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(listOf(AudioVolumeInfo(guest, 40),
            AudioVolumeInfo(host, 0))))
        settle()
        assertTrue(seat(2).seatView.waveView.isRunning)
        assertFalse(seat(0).seatView.waveView.isRunning)

        // An empty volume list stops every running wave.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(emptyList()))
        settle()
        assertFalse(seat(2).seatView.waveView.isRunning)
    }

    @Test
    fun voiceChangerMarkShowsOnTheSeatOfTheUserWhoseChangerIsOn() {
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { seat(1).uid == me }
        // Choosing changer 3 in the voice changer API marks the user's own seat. blockingFirst
        // waits for the setting before the event is posted.
        HostServices.voiceChangerApi.setSelectVoiceChanger(3).blockingFirst()
        try {
            EventCenter.getInstance().post(VoiceChangerSettingEvent())
            settle()
            assertEquals(View.VISIBLE, seat(1).seatView.mVoiceChangerMark!!.visibility)
            assertEquals(View.GONE, seat(2).seatView.mVoiceChangerMark!!.visibility)
            assertEquals(View.GONE, seat(3).seatView.mVoiceChangerMark!!.visibility)
        } finally {
            // Set back to 0 even when an assertion fails, so the changer choice does not carry
            // into later tests.
            HostServices.voiceChangerApi.setSelectVoiceChanger(0).blockingFirst()
        }
    }

    @Test
    fun seatValueBadgeSwitchesBetweenCharmAndInteraction() {
        // A charm of 12,345 for the guest is shown as 1.2w. The drawable id of the icon is kept in
        // the text view's tag.
        SeatPanelServer.addCharm(RoomActivity.SUB_SID, guest, 12_345)
        settle { seat(2).seatView.mUserCharmTv!!.text.toString() == "1.2w" }
        assertEquals(R.drawable.drbase_icon_skill_value_rqz, seat(2).seatView.mUserCharmTv!!.tag)

        SeatPanelServer.addInteraction(RoomActivity.SUB_SID, guest, 7)
        // Switching the value type to interaction shows the guest's 7 points with the other icon.
        SeatPanelServer.setValueType(RoomActivity.SUB_SID, SeatPanelServer.VALUE_INTERACTION)
        settle { seat(2).seatView.mUserCharmTv!!.text.toString() == "7" }
        assertEquals(R.drawable.drbase_icon_skill_value_hytd, seat(2).seatView.mUserCharmTv!!.tag)
    }

    @Test
    fun hatsFollowTheGrabHatGame() {
        // The panel's own hat-game queries of the start land first: a late one would undo the game.
        settle(10) { false }
        // The hat game gives a hat text to the guest only; seat 3 gets none.
        SeatPanelServer.openHatGame(RoomActivity.SUB_SID, mapOf(guest to "老板"))
        settle { seat(2).getHatText() == "老板" }
        assertEquals(View.VISIBLE, seat(2).seatView.mTvMicName!!.visibility)
        assertEquals(null, seat(3).getHatText())
        // A new hat plays the hat-transition animation once.
        settle { seat(2).seatView.mHatTransSvgaView?.isAnimating == true }
        assertTrue(seat(2).seatView.mHatTransSvgaView!!.isAnimating)
        // A loops value of 1 means the transition plays once.
        assertEquals(1, seat(2).seatView.mHatTransSvgaView!!.loops)

        // Closing the game empties the hat text and hides the hat name view.
        SeatPanelServer.closeHatGame(RoomActivity.SUB_SID)
        settle { seat(2).getHatText().isNullOrEmpty() }
        assertEquals(View.GONE, seat(2).seatView.mTvMicName!!.visibility)
    }

    @Test
    fun waveColourFollowsTheSeatedUsers() {
        // Sets the guest's wave colour in the shared data source. The self-up-to-seat call that
        // follows changes the seat list, and the redraw then picks up the colour for seat 2.
        com.yy.peiwan.widget.WaveViewDataSource.instance.setWaveColor(guest, 0xFF00AA55.toInt())
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        settle { seat(2).seatView.waveView.waveCenterColor == 0xFF00AA55.toInt() }
        assertEquals(0xFF00AA55.toInt(), seat(2).seatView.waveView.waveCenterColor)
        // The data source is shared, so its map is cleared to keep the colour out of later tests.
        com.yy.peiwan.widget.WaveViewDataSource.instance.clearMap()
    }

    @Test
    fun decorationsAndEmojiPlayOnTheSeat() {
        // An avatar decoration (type 1, in use) arrives for the guest and plays on the next redraw.
        HostServices.userDecorationApi.onDecorationsArrived(com.yy.core.user.bean.DecorationInfo(listOf(
            com.yy.core.user.bean.DecorationInfo.Data(guest, 1, placeholder("frame", "violet")),
            com.yy.core.user.bean.DecorationInfo.Data(guest, 2, placeholder("other", "red")))))
        // This call changes the seat list and so causes the redraw that plays the guest's frame.
        // The type 2 entry is not checked on this view.
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfUpToSeat(MainScope(), null)
        // Cast to SVGAImageView; the cast throws if the layout uses another view type.
        val frame = seat(2).seatView.mBossSeatView as com.opensource.svgaplayer.SVGAImageView
        settle { frame.isAnimating }
        assertTrue(frame.isAnimating)
        assertEquals(View.VISIBLE, frame.visibility)

        // A seat emoji played by the guest shows on the guest's seat only.
        EventCenter.getInstance().post(SeltaDexPlayEvent(SeltaDexPlayInfoBean(uid = guest,
            emojiDynamic = placeholder("emoji", "amber"), replayTimes = 2)))
        settle { seat(2).seatView.mSVGAEmoji?.isAnimating == true }
        assertTrue(seat(2).seatView.mSVGAEmoji!!.isAnimating)
        assertFalse(seat(0).seatView.mSVGAEmoji?.isAnimating ?: false)
    }

    @Test
    fun hostSeatTakesTheSpeechToTextStyleWithTheRoomSwitch() {
        // The wrapper of seat 0, which holds the host seat's speech-to-text view.
        val wrapper = panel.requireView().findViewById<com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillManagerSeatViewWrapper>(
            R.id.skill_room_seat_0_wrapper)
        val toasts = EventCenter.getInstance().observe(events.webview.ZensaTraSTTOpenToastEvent::class.java).test()
        // The room switch arrives through the game center dispatcher and the state arrives through
        // SttStateEvent. Both are turned on together here and off together below.
        com.duowan.mobile.dispatcher.GameCenterDispatcher.instance.onGameInfo(com.duowan.mobile.dispatcher.model.GameInfoCast(
            com.duowan.mobile.dispatcher.model.GameCenterInfo(HostServices.ROOM_ID, translitTextSwitch = true)))
        EventCenter.getInstance().post(stt.SttStateEvent(true))
        settle()
        assertEquals(View.VISIBLE, wrapper.getSTTMessageScrollView()!!.visibility)
        // Each change also posts a toast event whose isOpen follows the switch; last reads the
        // newest one.
        assertTrue(toasts.values().last().isOpen)

        com.duowan.mobile.dispatcher.GameCenterDispatcher.instance.onGameInfo(com.duowan.mobile.dispatcher.model.GameInfoCast(
            com.duowan.mobile.dispatcher.model.GameCenterInfo(HostServices.ROOM_ID, translitTextSwitch = false)))
        EventCenter.getInstance().post(stt.SttStateEvent(false))
        settle()
        assertEquals(View.GONE, wrapper.getSTTMessageScrollView()!!.visibility)
        assertFalse(toasts.values().last().isOpen)
    }

    @Test
    fun aSeatEffectStaysForTheSecondsThatTheServerGives() {
        // The server sends a seat effect with leftTime 3. It gives the guest effect 7 and maps id
        // 7 to a URL.
        RoomServer.send(6688, 2830, """{"leftTime":3,"roundId":"r1","type":"midatia",""" +
            """"userSvgaList":[{"uid":$guest,"svgaId":7}],"svgaInfoList":[{"id":7,"url":"https://effects/7.svga"}]}""")
        try {
            // Waits until the manager has stored the guest's URL, then lets 300 ms pass. That is
            // under the 3 seconds, so the URL must still be there.
            settle { com.yy.dreamer.zensatra.core.RoomSeatSvgaManager.getUserSvga(guest) != null }
            Thread.sleep(300)
            settle()
            assertEquals("https://effects/7.svga", com.yy.dreamer.zensatra.core.RoomSeatSvgaManager.getUserSvga(guest))
        } finally {
            // The manager is reached without an instance, so its state outlives the test. reset
            // clears it even when an assertion fails.
            com.yy.dreamer.zensatra.core.RoomSeatSvgaManager.reset()
        }
    }

    @Test
    fun anchorBreakOffAndJoinBeforeRedrawTheSeats() {
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // Writes a level value straight into the core's cached seat info for seat 2. The posted
        // start event makes the panel redraw from that cache.
        core.cacheSeatListInfo[2]!!.draraTecSimple = "S1"
        EventCenter.getInstance().post(com.yy.dreamer.zensatra.core.RoomSeatSvgaStartEventArgs())
        settle { seat(2).seatView.mGameLevelLayout?.visibility == View.VISIBLE }
        assertEquals("S1", seat(2).seatView.mGameLevelTv!!.text.toString())

        // A break-off for the guest clears the cached level and hides the level layout.
        EventCenter.getInstance().post(anchorevent.AnchorBreakOffEvent(anchorevent.AnchorBreakOffEvent.Info(guest)))
        settle { seat(2).seatView.mGameLevelLayout?.visibility != View.VISIBLE }
        assertEquals(View.GONE, seat(2).seatView.mGameLevelLayout!!.visibility)
        assertEquals(null, core.cacheSeatListInfo[2]!!.draraTecSimple)

        // Before joining another room the seats go back to their placeholders.
        EventCenter.getInstance().post(joinchannel.SttMessageEvent())
        settle()
        assertEquals("3号座", seat(3).noUserPlaceHolder)
    }

    @Test
    fun seatPositionsArePublished() {
        val updates = EventCenter.getInstance().observe(SeatPositionUpdateEvent::class.java).test()
        // Measuring from position 0 posts seat position updates and fills the core's positions by
        // order. Orders 0 and 8 are the first and last of the nine seats.
        panel.refreshSeatPosition(0)
        settle { updates.valueCount() > 0 }
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        assertNotNull(core.getSeatPositionByOrder(0))
        assertNotNull(core.getSeatPositionByOrder(8))
        // findSeatByUid returns the very avatar view of the seat that holds the uid.
        assertSame(seat(2).seatView.avatarView, panel.findSeatByUid(guest))
    }
}
