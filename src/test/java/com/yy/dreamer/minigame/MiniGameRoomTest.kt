package com.yy.dreamer.minigame

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.core.channelslip.SwipeStateEvent
import com.yy.core.minigame.MiniGameState
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.minigame.hongyun.HongYunWebGameFragment
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent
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
import roomserver.RoomServer
import skillroomevent.ZensaTraStateEventArgs
import java.time.Duration

/** The mini-game room's middle slot and chat/extra area, as the host start creates them. */
@RunWith(RobolectricTestRunner::class)
class MiniGameRoomTest {

    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private val activity get() = controller.get()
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
        subscriptions.clear()
        controller.destroy()
        idle(100)
    }

    private fun start(gameId: Int, gameSp: Int) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_MINI_GAME.name)
            .putExtra(RoomActivity.EXTRA_GAME_ID, gameId).putExtra(RoomActivity.EXTRA_GAME_SP, gameSp)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        idle(300)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private inline fun <reified T> component(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun engineGameLoadsAndBlocksSwipeWhilePlaying() {
        start(gameId = 3, gameSp = 1)
        val middle = component<MiniGameMiddleWrapperComponent>()
        val slot = middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl)
        assertTrue(slot is MiniGameEngineFragment)
        assertEquals(View.VISIBLE, middle.requireView().findViewById<View>(R.id.dvr_mini_game_fl).visibility)

        seen.clear()
        HostServices.miniGameEngine.report(HostServices.TEST_UID, MiniGameState.PLAYING)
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
        assertTrue(url, url.contains("gameId=7&gameSp=2&size="))
        assertEquals(true, slot.arguments?.getBoolean("transparent"))
    }

    @Test
    fun gameChangeReplacesTheSlotOnlyForANewGame() {
        start(gameId = 7, gameSp = 2)
        val middle = component<MiniGameMiddleWrapperComponent>()
        val first = middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl)
        com.duowan.mobile.dispatcher.GameCenterDispatcher.get()
            .updateRoomSubInfo(com.duowan.mobile.dispatcher.model.RoomSubInfo(7, 2))
        idle(100)
        assertTrue(first === middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl))
        com.duowan.mobile.dispatcher.GameCenterDispatcher.get()
            .updateRoomSubInfo(com.duowan.mobile.dispatcher.model.RoomSubInfo(9, 1))
        idle(100)
        assertTrue(middle.childFragmentManager.findFragmentById(R.id.dvr_mini_game_fl) is MiniGameEngineFragment)
    }

    @Test
    fun arrowFoldsTheChatArea() {
        start(gameId = 3, gameSp = 1)
        val extra = component<MiniGameRoomExtraComponent>()
        val arrow = extra.requireView().findViewById<View>(R.id.iv_chat_arrow_up)
        assertEquals(View.VISIBLE, (extra.requireView().parent as View).visibility)
        idle(1_300)
        assertEquals(View.VISIBLE, arrow.visibility)

        seen.clear()
        arrow.performClick()
        val state = seen.filterIsInstance<ZensaTraStateEventArgs>().single()
        assertFalse(state.screenState)
    }
}
