/*
 * Starts a mini-game room in a Robolectric RoomActivity with a game id and sp, then checks the
 * components the room creates. These are the middle slot, which loads an engine game or a web
 * game, the chat extra area with its fold arrow, the seat strip in the top pendant, and the chat
 * container's height. setUp resets the room server and records swipe and ZensaTra state events
 * from EventCenter into seen. Tests that need seats open them with seatedRoom before calling
 * start. Waits use idle for a fixed span of looper time, or settle for a condition.
 */
package com.yy.dreamer.minigame

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomInfo
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.core.channelslip.SwipeStateEvent
import com.yy.core.minigame.MiniGameState
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.minigame.hongyun.HongYunWebGameFragment
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent
import com.yy.dreamer.minigame.seat.MiniGameRoomSeatComponent
import com.yy.dreamer.minigame.seat.SollaTorView
import com.yy.dreamer.minigame.toppendant.MiniGameRoomTopPendantComponent
import androidx.recyclerview.widget.RecyclerView
import channelargs.ChannelChangeArgs
import android.view.ViewGroup
import com.yy.dreamer.plugin.baseroom.components.SyroVioContainerComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import host.HostServices
import host.RoomActivity
import minigameplugin.MiniGameEngineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.MiniGameServer
import roomserver.RoomServer
import skillroomevent.ZensaTraStateEventArgs
import java.time.Duration

/** The mini-game room's middle slot and chat/extra area, as the host start creates them. */
@RunWith(RobolectricTestRunner::class)
class MiniGameRoomTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private val activity get() = controller.get()
    /**
     * Holds every event seen since setUp or the last clear, newest last; tests clear it just
     * before the action they check.
     */
    private val seen = mutableListOf<Any>()
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()

    @Before
    fun setUp() {
        RoomServer.reset()
        subscriptions.add(EventCenter.getInstance().observe(SwipeStateEvent::class.java).subscribe { seen += it })
        subscriptions.add(EventCenter.getInstance().observe(ZensaTraStateEventArgs::class.java).subscribe { seen += it })
    }

    @After
    fun tearDown() {
        // The subscriptions are dropped before the activity is destroyed, so events posted during
        // teardown do not land in seen.
        subscriptions.clear()
        controller.destroy()
        idle(100)
    }

    private fun start(gameId: Int, gameSp: Int) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_MINI_GAME.name)
            .putExtra(RoomActivity.EXTRA_GAME_ID, gameId).putExtra(RoomActivity.EXTRA_GAME_SP, gameSp)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        // 300 ms of looper time lets the components created by the start attach and load their
        // slots.
        idle(300)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Exactly one fragment of the type must sit directly in the activity's fragment manager;
     * single throws when there is none or more than one.
     */
    private inline fun <reified T> component(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun engineGameLoadsAndBlocksSwipeWhilePlaying() {
        // Game 3 with sp 1 loads the engine fragment, while game 7 with sp 2 in the next test
        // loads the web fragment.
        start(gameId = 3, gameSp = 1)
        val middle = component<MiniGameMiddleWrapperComponent>()
        val slot = middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl)
        assertTrue(slot is MiniGameEngineFragment)
        assertEquals(View.VISIBLE, middle.requireView().findViewById<View>(R.id.dvr_mini_game_fl).visibility)

        seen.clear()
        HostServices.miniGameEngine.report(HostServices.TEST_UID, MiniGameState.PLAYING)
        // While the test user's engine state is PLAYING, the room posts a swipe-disabled event,
        // and NONE posts the enabling one.
        assertEquals(SwipeStateEvent(false), seen.last())
        HostServices.miniGameEngine.report(HostServices.TEST_UID, MiniGameState.NONE)
        assertEquals(SwipeStateEvent(true), seen.last())
    }

    @Test
    fun webGameOpensInTheWebWindowWithItsUrl() {
        start(gameId = 7, gameSp = 2)
        val middle = component<MiniGameMiddleWrapperComponent>()
        val slot = middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl) as HongYunWebGameFragment
        val url = shadowOf(slot.webView as WebView).lastLoadedUrl
        // The URL must carry the game id and sp as query parameters; the URL itself is the failure
        // message.
        assertTrue(url, url.contains("gameId=7&gameSp=2&size="))
        assertEquals(true, slot.arguments?.getBoolean("transparent"))
    }

    /** The host's game centre tells that the room's game changed. */
    private fun roomGameChanges(game: RoomSubInfo) =
        GameCenterDispatcher.instance.onRoomInfoUpdate(RoomInfoUpdateCast(RoomInfo(HostServices.ROOM_ID), game))

    @Test
    fun gameChangeReplacesTheSlotOnlyForANewGame() {
        start(gameId = 7, gameSp = 2)
        val middle = component<MiniGameMiddleWrapperComponent>()
        val first = middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl)
        roomGameChanges(RoomSubInfo(7, 2))
        idle(100)
        // The same game (7, 2) keeps the very same fragment instance, and only a different game
        // (9, 1) swaps in a new one.
        assertTrue(first === middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl))
        roomGameChanges(RoomSubInfo(9, 1))
        idle(100)
        assertTrue(middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl) is MiniGameEngineFragment)
    }

    @Test
    fun theSameGameLoadsAgainAfterASubChannelChangeClearedTheSlot() {
        start(gameId = 7, gameSp = 2)
        val middle = component<MiniGameMiddleWrapperComponent>()
        // A sub-channel change clears the slot, so the same game arriving again has to load a
        // fresh web fragment.
        EventCenter.getInstance().post(ChannelChangeArgs(RoomActivity.SUB_SID, RoomActivity.SUB_SID + 1))
        idle(100)
        roomGameChanges(RoomSubInfo(7, 2))
        idle(100)
        assertTrue(middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl) is HongYunWebGameFragment)
    }

    @Test
    fun arrowFoldsTheChatArea() {
        start(gameId = 3, gameSp = 1)
        val extra = component<MiniGameRoomExtraComponent>()
        val arrow = extra.requireView().findViewById<View>(R.id.iv_chat_arrow_up)
        assertEquals(View.VISIBLE, (extra.requireView().parent as View).visibility)
        // 1.3 s of looper time passes before the arrow is checked as visible.
        idle(1_300)
        assertEquals(View.VISIBLE, arrow.visibility)

        seen.clear()
        arrow.performClick()
        // The click posts exactly one ZensaTra state event, and its screenState is false.
        val state = seen.filterIsInstance<ZensaTraStateEventArgs>().single()
        assertFalse(state.screenState)
    }

    private val host = 60_001L
    private val guest = 60_002L

    /** The room with the host on seat 0 and the guest on seat 2 (seats 4 and 0 locked when asked). */
    private fun seatedRoom(lockHostSeat: Boolean = false) {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, host).apply {
            seats[0] = host
            seats[2] = guest
            // The test user sits on seat 5, and seat 4 is locked in every case.
            seats[5] = HostServices.TEST_UID
            locks.add(4)
            // With lockHostSeat the host leaves seat 0, and that seat is locked too.
            if (lockHostSeat) { seats[0] = null; locks.add(0) }
        }
    }

    /** The seat strip that the top pendant placed on its right. */
    private fun seatStrip(): MiniGameRoomSeatComponent {
        val pendant = component<MiniGameRoomTopPendantComponent>()
        val strip = pendant.childFragmentManager.findFragmentByTag("MiniGameRoomSeatComponent") as MiniGameRoomSeatComponent
        // The strip is found by its fragment tag, and the pendant's right container must be
        // visible as well.
        assertEquals(View.VISIBLE, pendant.requireView().findViewById<View>(R.id.right_seat_container).visibility)
        return strip
    }

    /**
     * Seat 0 is a fixed view, while seats 1 and up are list items at adapter position index minus
     * one; !! throws if that holder is not bound yet.
     */
    private fun MiniGameRoomSeatComponent.seat(index: Int): SollaTorView =
        if (index == 0) requireView().findViewById(R.id.mini_game_room_seat_0)
        else requireView().findViewById<RecyclerView>(R.id.rv_seat_list).findViewHolderForAdapterPosition(index - 1)!!.itemView as SollaTorView

    /**
     * Returns null when the prepare text is missing or not visible, so a hidden label and no label
     * compare the same.
     */
    private fun SollaTorView.label(): String? =
        getPrepareTextView()?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Runs at most 100 steps of 200 ms of looper time (20 s) with a short real sleep between
     * steps, and returns the condition's final value.
     */
    private fun settle(until: () -> Boolean): Boolean {
        repeat(100) {
            idle(200)
            if (until()) return true
            Thread.sleep(20)
        }
        return until()
    }

    @Test
    fun seatStripLabelsFollowTheWebGamesStateBroadcast() {
        // The strip asks for the players when it is made and at each web-game owner event; those
        // answers land before the game's broadcasts, which a late answer would otherwise undo.
        var asked = 1
        var answered = 0
        // asked starts at 1 for the query made when the strip is created, and each owner event
        // whose player state is 2 adds one; answered counts every state event.
        subscriptions.add(EventCenter.getInstance().observe(gameowner.MiniSollaTorOwnerEvent::class.java)
            .subscribe { if (it.playerState?.state == 2) asked++ })
        subscriptions.add(EventCenter.getInstance().observe(event.MiniSollaTorStateEvent::class.java).subscribe { answered++ })
        seatedRoom()
        start(gameId = 7, gameSp = 2)
        val strip = seatStrip()
        // Waits for the guest to appear on seat 2 and for at least as many state answers as
        // queries made.
        settle { strip.seat(2).getUid() == guest && answered >= asked }
        // and no answer is still on its way: none came for ten rounds
        var quiet = 0
        var last = answered
        // Counts the steps in a row with no new answer and restarts the count on any change; ten
        // quiet steps, 2 s of looper time, end the wait.
        settle { if (answered == last) quiet++ else { quiet = 0; last = answered }; quiet >= 10 }
        assertEquals(host, strip.seat(0).getUid())
        assertEquals("接待", strip.seat(0).label())

        // States 2, 1 and 0 go to the guest, the host and the test user, who sit on seats 2, 0 and
        // 5; this is how the expected list below lines up.
        MiniGameServer.setPlayerState(HostServices.ROOM_ID, guest, 2)
        MiniGameServer.setPlayerState(HostServices.ROOM_ID, host, 1)
        MiniGameServer.setPlayerState(HostServices.ROOM_ID, HostServices.TEST_UID, 0)
        // The three states' answers may land in any order.
        settle { listOf(2, 0, 5).map { strip.seat(it).label() } == listOf("游戏中", "准备", "空闲") }
        assertEquals("游戏中", strip.seat(2).label())
        assertEquals("准备", strip.seat(0).label())
        assertEquals("空闲", strip.seat(5).label())

        // A player who leaves the game (or a state the strip does not know) has no label.
        MiniGameServer.setPlayerState(HostServices.ROOM_ID, guest, 7)
        // State 7, set just above, is one the strip has no label for, so seat 2's label goes away.
        settle { strip.seat(2).label() == null }
        assertEquals(null, strip.seat(2).label())
    }

    @Test
    fun engineGamesStatesComeFromTheEngine() {
        seatedRoom()
        start(gameId = 3, gameSp = 1)
        val strip = seatStrip()
        settle { strip.seat(2).getUid() == guest }

        // In an engine game, a seat's state comes from the engine's report for that uid.
        HostServices.miniGameEngine.report(guest, MiniGameState.PREPARING)
        settle { strip.seat(2).label() == "准备" }
        assertEquals("准备", strip.seat(2).label())
    }

    @Test
    fun seatStripKeepsEightListSeatsInSeatOrder() {
        seatedRoom(lockHostSeat = true)
        start(gameId = 7, gameSp = 2)
        val strip = seatStrip()
        settle { strip.seat(2).getUid() == guest }
        val list = strip.requireView().findViewById<RecyclerView>(R.id.rv_seat_list)
        // The list has eight items even though this room sets seats only up to 5.
        assertEquals(8, list.adapter!!.itemCount)
        // Seats 1, 3 and 4 are empty and show uid 0, and seat 5 holds the test user.
        assertEquals(listOf(0L, guest, 0L, 0L, HostServices.TEST_UID), (1..5).map { strip.seat(it).getUid() })
        assertEquals(View.VISIBLE, strip.seat(4).getSeatLockView()!!.visibility)
        // The locked host seat keeps its lock.
        assertEquals(View.VISIBLE, strip.seat(0).getSeatLockView()!!.visibility)

        // The guest's place on screen (the centre of the avatar) is told to the seat core as seat 2.
        val avatar = strip.seat(2).getAvatarView()!!
        val at = IntArray(2).also(avatar::getLocationOnScreen)
        // The centre is the avatar's top-left corner on screen plus half its size; for example, an
        // avatar at (100, 200) that is 60 by 60 gives (130, 230).
        val centre = Pair(at[0] + avatar.width / 2, at[1] + avatar.height / 2)
        val core = com.yy.android.sniper.api.darts.DartsApi.getDartsNullable(skillcore.ZensaTraCore::class.java)
        // Waits until the seat core, looked up through DartsApi, reports that same point for order
        // 2.
        settle { core.getSeatPositionByOrder(2)?.let { Pair(it.x, it.y) } == centre }
        assertEquals(centre, core.getSeatPositionByOrder(2)?.let { Pair(it.x, it.y) })
    }

    @Test
    fun chatContainerGivesTheMiniGamesChatAreaItsFixedHeight() {
        start(gameId = 3, gameSp = 1)
        // The chat container that the room placed, told the classes of the chat position by the root.
        val chat = activity.componentRoot.components().values.filterIsInstance<SyroVioContainerComponent>().single()

        // The chat container was found among the component root's components rather than in the
        // fragment manager; its extra area's height is checked below.
        val area = chat.requireView().findViewById<View>(R.id.dmv_chat_extra_container)
        // The area's height is the mini-game chat height dimension, cut to whole pixels by toInt.
        assertEquals(activity.resources.getDimension(R.dimen.drbase_mini_game_chat_view_height).toInt(), area.layoutParams.height)
        // A chat position without the mini-game area lets the chat fill its place.
        chat.componentClasses = emptyList()
        // After the component classes are emptied, reload gives the area a MATCH_PARENT height.
        chat.reload()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, area.layoutParams.height)
    }
}
