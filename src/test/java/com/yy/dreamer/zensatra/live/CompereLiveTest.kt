/*
 * Drives a compere's live from start to stop through LantaRenLiveStarterProvider, inside a
 * Robolectric room that LiveRoom builds, and checks the outcome in the room server's seats, the
 * publisher, the render state, saved settings, toasts and dialogs. Each test opens a fresh
 * LiveRoom, whose constructor resets the process-wide singletons, and tearDown closes it again.
 * The start helper registers the context before it starts. For video it taps the preview panel's
 * video button, then pumps the main looper until the start callback fires. Later steps rely on
 * that order, because the singletons keep their state between calls within a test.
 */
package com.yy.dreamer.zensatra.live

import host.ClosesRooms
import android.content.Intent
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.AnchorScreens
import com.yy.dreamer.plugin.liveanchorapi.AnchorStreamEngine
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.PublishResult
import com.yy.dreamer.plugin.liveanchorapi.StartResult
import com.yy.mobile.bizmodel.login.LoginUserHolder
import host.HostServices
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import roomserver.LiveServer
import skillcore.ZensaTraCore
import tv.athena.live.streamanagerchor.bean.AudioState

/** The compere's live as the seat components start it, through LantaRenLiveStarterProvider. */
@RunWith(RobolectricTestRunner::class)
class CompereLiveTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * LiveRoom keeps the room a test opened in its shared current reference; closing it destroys
     * the activity, so the next test's room starts with no live screen still attached.
     */
    @org.junit.After
    fun tearDown() = LiveRoom.closeCurrent()


    /**
     * Passes back null when the callback never fires, because the settle result is ignored. choose
     * defaults to true only for VIDEO, since only a video start waits on the preview panel. A test
     * that expects no preview, such as a refused start or the no-video-right fallback, passes
     * false.
     */
    private fun start(room: LiveRoom, type: LiveType, choose: Boolean = type == LiveType.VIDEO): StartResult? {
        val context = LantaRenLiveContext(1).apply { initialLiveType = type }
        var result: StartResult? = null
        // The context is registered before startCompereLive so that the start path, and later
        // getLiveContext, find the same object.
        LantaRenLiveStarterProvider.setStartLiveContext(context)
        LantaRenLiveStarterProvider.startCompereLive(context) { result = it }
        // chooseVideo fails the test through check() when no view with the video tag appears
        // within settle's rounds.
        if (choose) room.chooseVideo()
        room.settle { result != null }
        return result
    }

    /** The live video, in the seat panel's own video container or else the room's. */
    private fun liveView(room: LiveRoom): androidx.fragment.app.Fragment? {
        // Depth-first: it checks this manager's tag first, then each child fragment's own child
        // manager in order. It returns the first match, or null when no fragment anywhere carries
        // the tag.
        fun find(manager: androidx.fragment.app.FragmentManager): androidx.fragment.app.Fragment? =
            manager.findFragmentByTag("voice_room_live_component")
                ?: manager.fragments.firstNotNullOfOrNull { find(it.childFragmentManager) }
        return find(room.activity.supportFragmentManager)
    }

    @Test
    fun compereStartsAVideoLiveAndStopsIt() {
        val room = LiveRoom()
        val result = start(room, LiveType.VIDEO)

        assertEquals(StartResult.Started(LiveType.VIDEO), result)
        // While the stream is up the render state reads Failed; PublishStateRulesTest shows
        // onPublishSuccess leading to that same value.
        assertEquals(LinkStatus.Failed, room.state())
        assertEquals(AudioState.Publishing, room.publisher().audioState)
        assertTrue(room.publisher().videoPublishing)
        // Seat 0 is the compere seat; a start puts the signed-in user there and a stop clears it.
        assertEquals(room.me, room.seats()[0])
        assertNotNull(liveView(room))
        assertEquals(LiveType.VIDEO, LantaRenLiveContext.loadLiveType())

        // stopLive suspends, so it runs under runBlocking; settle then lets the seat and state
        // updates posted to the main looper go through.
        val stop = runBlocking { LantaRenLiveStarterProvider.stopLive() }
        room.settle()

        // The stop result reports the type that was live, not a new start.
        assertEquals(StartResult.Started(LiveType.VIDEO), stop)
        assertEquals(LinkStatus.Idle, room.state())
        assertEquals(AudioState.Stopped, room.publisher().audioState)
        assertFalse(room.publisher().videoPublishing)
        assertNull(room.seats()[0])
        assertNull(LantaRenLiveContext.loadLiveType())
        // The cooldown: a video start right after a stop is refused.
        var again: StartResult? = null
        // No settle runs before the assertion, so the refusal callback and its toast must arrive
        // synchronously within startCompereLive.
        LantaRenLiveStarterProvider.startCompereLive(LantaRenLiveContext(1, LiveType.VIDEO)) { again = it }
        assertEquals(StartResult.Failed("操作太频繁"), again)
        assertEquals("操作太频繁，休息一下吧", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedFirstPublishToastsAndLeavesTheSeat() {
        val room = LiveRoom()
        // With the network flag off the first publish fails; the start callback gets the failure.
        AnchorStreamEngine.networkUp = false
        val result = start(room, LiveType.VIDEO)
        // start stops pumping once the result arrives, but the seat release and the Idle state can
        // come later, so the test waits for both.
        room.settle { room.seats()[0] == null && room.state() == LinkStatus.Idle }

        assertEquals(StartResult.Failed("网络不可用"), result)
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())
        assertNull(room.seats()[0])
        assertEquals(LinkStatus.Idle, room.state())
        assertNull(liveView(room))
    }

    @Test
    fun downSeatWhileLiveStopsTheStreamFirst() {
        val room = LiveRoom()
        start(room, LiveType.VIDEO)

        // Leaving the seat through the core while live must stop the stream as well; the booleans
        // are passed as the core takes them.
        DartsApi.getDartsNullable(ZensaTraCore::class.java).selfDownSeat(MainScope(), true, false)
        room.settle { room.seats()[0] == null }

        assertNull(room.seats()[0])
        assertEquals(AudioState.Stopped, room.publisher().audioState)
        assertEquals(LinkStatus.Idle, room.state())
        assertEquals("已下座", ShadowToast.getTextOfLatestToast())
        assertNull(liveView(room))
    }

    @Test
    fun retryRepublishesAfterTheStreamWasCut() {
        val room = LiveRoom()
        start(room, LiveType.VIDEO)

        // dropStream cuts the stream at once, and the render state becomes Busy with no looper
        // run.
        AnchorStreamEngine.dropStream()
        assertEquals(LinkStatus.Busy, room.state())
        var result: PublishResult? = null
        LantaRenLiveStarterProvider.retryPublish { result = it }
        room.settle { result != null }

        assertEquals(PublishResult.PublishSuccess, result)
        assertEquals(LinkStatus.Failed, room.state())
        // Two publishes are recorded: the first start and the republish done by retryPublish.
        assertEquals(2, AnchorStreamEngine.published.size)
        assertTrue(AnchorStreamEngine.isStreaming)
    }

    @Test
    fun resumesAfterAnInterruptionWhenTheUiIsBack() {
        val room = LiveRoom()
        start(room, LiveType.VIDEO)
        AnchorStreamEngine.dropStream()

        // The guard model only exists once the interruption has been handled, so the test waits
        // for its instance before signalling that the UI is ready.
        room.settle { LiveHostGuardModel.instance() != null }
        LiveHostGuardModel.instance()!!.onBindUiReady()
        room.settle { room.state() == LinkStatus.Failed }

        assertEquals(LinkStatus.Failed, room.state())
        assertTrue(AnchorStreamEngine.isStreaming)
        // The resumed stream keeps the video type of the interrupted one.
        assertEquals(LiveType.VIDEO, AnchorStreamEngine.published.last().liveType)
    }

    @Test
    fun switchesAudioToVideoAndBackTellingTheServer() {
        // PC_SKILL rather than the default PC_SKILL_VIDEO; the audio start here needs no preview
        // choice, since choose defaults to false for AUDIO.
        val room = LiveRoom(RoomDisplayType.PC_SKILL)
        assertEquals(StartResult.Started(LiveType.AUDIO), start(room, LiveType.AUDIO))
        assertFalse(room.publisher().videoPublishing)
        val context = LantaRenLiveStarterProvider.getLiveContext()!!

        var switched: Boolean? = null
        // Audio to video opens the preview; after the video choice a confirm dialog appears, and
        // only its confirm completes the switch.
        LantaRenLiveStarterProvider.performSwitch(context) { switched = it }
        room.chooseVideo()
        room.settle { latestDialogShows("确定切换") }
        clickInLatestDialog("确定切换")
        // The server's liveType reads 2 for video and 1 for audio, so the wait covers the
        // callback, the server update and the video view together.
        room.settle { switched != null && LiveServer.live(HostServices.ROOM_ID).liveType == 2 && liveView(room) != null }

        assertEquals(true, switched)
        assertTrue(room.publisher().videoPublishing)
        assertEquals(RoomLayout.LAYOUT_1_8_VIDEO, GameCenterDispatcher.getInstance().layoutConfig?.layout)
        assertEquals(2, LiveServer.live(HostServices.ROOM_ID).liveType)
        assertNotNull(liveView(room))

        // switched is cleared so that the next settle waits for the second switch's own callback.
        switched = null
        // Video back to audio goes through with no preview or confirm dialog in this test.
        LantaRenLiveStarterProvider.performSwitch(context) { switched = it }
        room.settle { switched != null && LiveServer.live(HostServices.ROOM_ID).liveType == 1 }

        assertEquals(true, switched)
        assertFalse(room.publisher().videoPublishing)
        assertEquals(RoomLayout.LAYOUT_1_8_AUDIO, GameCenterDispatcher.getInstance().layoutConfig?.layout)
        assertEquals(1, LiveServer.live(HostServices.ROOM_ID).liveType)
        // Right after leaving video, a new video start is not allowed, as the assertion after the
        // stop test's cooldown shows for starts.
        assertFalse(LantaRenLiveStarterProvider.isVideoStartAllowed())
    }

    @Test
    fun aSecondSwitchWhileThePreviewIsOpenStillSwitches() {
        val room = LiveRoom(RoomDisplayType.PC_SKILL)
        assertEquals(StartResult.Started(LiveType.AUDIO), start(room, LiveType.AUDIO))
        val context = LantaRenLiveStarterProvider.getLiveContext()!!
        var first: Boolean? = null
        var switched: Boolean? = null
        LantaRenLiveStarterProvider.performSwitch(context) { first = it }
        // The second switch is issued while the first switch's preview is still open.
        room.settle { room.activity.window.decorView.findViewWithTag<android.view.View>(AnchorScreens.VIDEO_TAG) != null }
        LantaRenLiveStarterProvider.performSwitch(context) { switched = it }
        // The test waits for the first switch's callback before choosing video, so the choice and
        // the confirm that follow end up completing the second switch.
        room.settle { first != null }
        room.chooseVideo()
        room.settle { latestDialogShows("确定切换") }
        clickInLatestDialog("确定切换")
        room.settle { switched != null }
        assertEquals(true, switched)
    }

    @Test
    fun swipeAndBackAreGuardedWhileLive() {
        val room = LiveRoom()
        start(room, LiveType.VIDEO)

        // false means the host holds back the swipe; a dialog asks the compere whether to leave
        // the seat instead.
        assertFalse(HostServices.galraTra.onSwipe(room.activity))
        assertTrue(latestDialogShows("您当前在主持位，是否退出？"))
        // Cancelling leaves the live running.
        clickInLatestDialog("取消")
        assertTrue(AnchorStreamEngine.isStreaming)

        // Back shows a different dialog: the message and then its two buttons, in view order.
        assertFalse(HostServices.galraTra.onBackPressed(room.activity))
        assertEquals(listOf("最小化房间将中断视频流，确认离开吗", "确认", "取消"), latestDialogTexts())
        // Confirming stops the stream and frees seat 0, after which neither back nor swipe is held
        // back.
        clickInLatestDialog("确认")
        room.settle { room.state() == LinkStatus.Idle && room.seats()[0] == null }

        assertFalse(AnchorStreamEngine.isStreaming)
        assertNull(room.seats()[0])
        assertTrue(HostServices.galraTra.onBackPressed(room.activity))
        assertTrue(HostServices.galraTra.onSwipe(room.activity))
    }

    @Test
    fun noVideoRightFallsBackToAnAudioLive() {
        // Without the grant, LiveRoom skips LiveServer.grantVideo; a video start then falls back
        // to audio with a toast and shows no preview, hence choose = false.
        val room = LiveRoom(videoRight = false)
        val result = start(room, LiveType.VIDEO, choose = false)

        assertEquals(StartResult.Started(LiveType.AUDIO), result)
        assertTrue(ShadowToast.showedToast("暂无视频开播权限"))
        assertEquals(AudioState.Publishing, room.publisher().audioState)
        assertFalse(room.publisher().videoPublishing)
        assertEquals(RoomLayout.LAYOUT_1_8_AUDIO, GameCenterDispatcher.getInstance().layoutConfig?.layout)
        // The server's liveType is updated after the start returns, so the test waits for the
        // audio value 1.
        room.settle { LiveServer.live(HostServices.ROOM_ID).liveType == 1 }
        assertEquals(LiveType.AUDIO, LantaRenLiveContext.loadLiveType())
    }

    @Test
    fun preStartChecksStopTheStart() {
        // In the wait list: no start.
        val waiting = LiveRoom(prepare = { it.waitList.add(HostServices.TEST_UID) })
        assertEquals(StartResult.Failed("您已在候场列表中"), start(waiting, LiveType.VIDEO, choose = false))
        assertEquals(LinkStatus.Idle, waiting.state())
        assertNull(waiting.seats()[0])

        // No real-name check: the room's dialog sends the compere to the real-name page.
        val named = LiveRoom()
        // A realNameTips standing makes the start fail with that text as its reason and as the
        // dialog message.
        LiveServer.setStanding(named.me, LiveServer.Standing(realNameTips = "开播前请先完成实名认证"))
        val result = start(named, LiveType.VIDEO, choose = false)
        assertEquals(StartResult.Failed("开播前请先完成实名认证"), result)
        assertTrue(latestDialogShows("开播前请先完成实名认证"))
        // Confirming the dialog launches an ACTION_VIEW activity; the seat and the state stay
        // untouched.
        clickInLatestDialog("确定")
        assertEquals(Intent.ACTION_VIEW, shadowOf(named.activity).nextStartedActivity?.action)
        assertEquals(LinkStatus.Idle, named.state())
        assertNull(named.seats()[0])
    }

    @Test
    fun liveTypeIsKeptPerUser() {
        val room = LiveRoom()
        start(room, LiveType.VIDEO)
        assertEquals(LiveType.VIDEO, LantaRenLiveContext.loadLiveType())

        // Signing in as a different uid hides the saved type, and signing back in restores it, so
        // the type is kept per user.
        LoginUserHolder.signIn(room.me + 1)
        assertNull(LantaRenLiveContext.loadLiveType())
        LoginUserHolder.signIn(room.me)
        assertEquals(LiveType.VIDEO, LantaRenLiveContext.loadLiveType())

        // A context restored after a process kill takes the type kept for the user.
        val restored = LantaRenLiveContext(1)
        // The restored context takes the type saved for the signed-in user and marks the live as
        // started.
        restored.recoveryForProcessKill(1)
        assertEquals(LiveType.VIDEO, restored.liveType)
        assertTrue(restored.liveStarted.get())
    }
}
