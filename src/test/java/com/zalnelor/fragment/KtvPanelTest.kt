/*
 * Tests the KTV panel's view components under Robolectric, driving them with protocol broadcasts,
 * the view model and the KTV library's player. Each test picks one of two setups: inKtvRoom starts
 * a KTV room and takes the container's fragment, while openPanel starts a skill room, adds
 * PanelFragment to a new activity and then creates the player. Both set the panel and fragment
 * fields that text() and the view-model lookups read. Tests that need songs start a KtvSongServer
 * on port 18688 and stop it in a finally block. tearDown destroys the activity if one was built,
 * stops the host and resets the global Ktv state and the RxJava hooks, so no test sees another's
 * state.
 */
package com.zalnelor.fragment

import host.ClosesRooms
import ktvtest.waitFor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.zalnelor.ktvprotocol.base.Uint16
import com.zalnelor.ktvprotocol.bean.KtvOrderSongBroadcastResult
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.ktvbeatview.KtvOpenMicTipsComponent
import com.zalnelor.ktvui.ktvcountdownsingview.KtvCountDownSingViewComponent
import com.zalnelor.ktvui.ktvlrcview.KtvBubbleViewComponent
import com.zalnelor.ktvui.ktvlrcview.KtvLrcViewComponent
import com.zalnelor.ktvui.ktvlrcview.ManyLyricsView
import ktvserver.KtvSongServer
import com.zalnelor.ktvui.ktvbeatview.KtvBeatViewComponent
import room.RoomManager
import tv.athena.live.streamanagerchor.bean.AudioState
import kotlin.math.PI
import kotlin.math.sin
import com.zalnelor.ktvui.ktvopreationview.KtvOperationViewComponentForManager
import com.zalnelor.ktvui.ktvopreationview.KtvOperationViewComponent
import com.zalnelor.widget.CenterSeekBar
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.zalnelor.ktvui.ktvordersongview.KtvOrderSongViewComponent
import com.zalnelor.ktvui.ktvskipintroview.KtvSkipIntroViewComponent
import com.zalnelor.ktvui.ktvsongprogressview.KtvSongProgressViewComponent
import com.zalnelor.ktvui.ktvmvview.KtvMvViewComponent
import com.zalnelor.ktvui.ktvsvgaview.KtvSvgaViewComponent
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.zalnelor.ktvui.viewmodel.AudioFileStateHandler
import com.zalnelor.ktvui.viewmodel.AudioVolumeEmitter
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import ktv.protocol.ByteSink
import ktv.protocol.MobPacket
import ktv.protocol.PacketBuilder
import ktvtest.KtvTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

/**
 * The KTV panel's components, in a started room whose KTV library KtvInitHelper set up with the
 * plug-in's own host: broadcasts and the singer's play state reach them through the panel's view
 * model. The broadcast, feedback and seat-0 cases use the KtvFragment that KtvSeatContainerComponent
 * placed in a KTV room. The singer's cases set the singer's play state by hand, which the full
 * panel's state view (driven by the ordered list, its download and prepare countdown) would take
 * back, and once a song plays the full panel's pitch line keeps the looper from ever idling; so
 * they place the panel's other components in a BaseKtvFragment of the test's own, in a skill room,
 * with the pitch line or without.
 */
@RunWith(RobolectricTestRunner::class)
class KtvPanelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * Holds the WAV headers and the SVGA file written during a test; JUnit deletes the folder
     * after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * initComponents reads withBeat, so openPanel has to set the flag before commitNow creates the
     * fragment's view.
     */
    class PanelFragment : BaseKtvFragment() {
        override fun getLayoutId() = R.layout.fragment_ktv_contanier

        override fun initComponents() {
            KtvMvViewComponent(this).startObserving()
            KtvSvgaViewComponent(this).startObserving()
            KtvSongProgressViewComponent(this).startObserving()
            KtvOrderSongViewComponent(this).startObserving()
            KtvBubbleViewComponent(this).startObserving()
            KtvOpenMicTipsComponent(this).startObserving()
            KtvSkipIntroViewComponent(this).startObserving()
            KtvCountDownSingViewComponent(this).startObserving()
            KtvLrcViewComponent(this).startObserving()
            KtvOperationViewComponentForManager(this).startObserving()
            KtvOperationViewComponent(this).startObserving()
            // The beat component is the pitch line; only singerInTuneGetsALineScoreAndItsEffect
            // turns it on, because once it runs the looper never goes idle.
            if (withBeat) KtvBeatViewComponent(this).startObserving()
        }

        companion object {
            /**
             * A companion var lives as long as the class, not the instance, so its value carries
             * over between tests; openPanel therefore sets it every time.
             */
            var withBeat = false
        }
    }

    /**
     * Stays null in the inKtvRoom tests, so tearDown's ?. chain skips them.
     */
    private var controller: ActivityController<FragmentActivity>? = null
    private lateinit var panel: View
    private lateinit var fragment: BaseKtvFragment

    /** The KtvFragment that the container placed in a started KTV room. */
    private fun inKtvRoom() {
        // the panel's prepare countdown waits on a test clock that stays put, so no song of the
        // test user's starts (once one plays, the pitch line keeps the looper from ever idling)
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        KtvTestHost.start(ktv = true)
        fragment = KtvTestHost.ktvFragment()
        panel = fragment.requireView()
    }

    /** Starts a skill room and places the test's own panel, with the pitch line or without. */
    private fun openPanel(withBeat: Boolean) {
        KtvTestHost.start()
        PanelFragment.withBeat = withBeat
        // setup() takes the activity to resumed, so the synchronous commitNow below can build the
        // fragment's view and requireView can return it at once.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller = screen
        fragment = PanelFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        panel = fragment.requireView()
        // The player is created last, after every component has started observing.
        KtvLib.createPlayer()
    }

    @After
    fun tearDown() {
        // Runs the lifecycle in its normal order, then idles so any callbacks that destroy posts
        // run before the host and the shared state are torn down.
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        KtvTestHost.stop()
        Ktv.reset()
        RxJavaPlugins.reset()
    }


    /**
     * Builds a packet with max 6188 and the caller's min, puts the JSON form of body in through
     * setTraceId, serialises the packet into a ByteSink and delivers the bytes as the protocol
     * manager's svc type.
     */
    private fun broadcast(min: Int, body: Any) {
        val packet = MobPacket()
        packet.head.max = Uint16(6188)
        packet.head.min = Uint16(min)
        packet.payload = PacketBuilder().setTraceId(Gson().toJson(body)).build()
        KtvTestHost.proto.deliver(KtvProtocolManager.svcType, ByteSink().also { packet.toString(it) }.bytes)
    }

    private fun text(id: Int) = panel.findViewById<TextView>(id).text.toString()

    @Test
    fun orderBroadcastShowsTheBubbleAndTheListCount() {
        inKtvRoom()
        // The bubble text is expected to join the orderer's name and the song's name, so "Alice"
        // and "Song" give "Alice点了Song".
        broadcast(2631, KtvOrderSongBroadcastResult(9, "Song", "Singer", 7L, "Alice", "", ""))
        waitFor { text(R.id.tv_orderSongTip).isNotEmpty() }
        assertEquals("Alice点了Song", text(R.id.tv_orderSongTip))
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.ktv_bubble_view).visibility)

        val order = OrderedSongInfo(1L, 9, "Song", "Singer", 7L, "Alice", "", "")
        // copy changes only orderId, so the two entries are the same song under orders 1 and 2;
        // the count of "2" comes from the list's size, not from distinct songs.
        broadcast(2630, mapOf("songInfoList" to listOf(order, order.copy(orderId = 2L))))
        waitFor { text(R.id.tv_ordered_song) == "2" }
    }

    @Test
    fun feedbackPlaysItsSvgaOnce() {
        inKtvRoom()
        val file = File(folder.root, "end.svga").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val vm = ViewModelProvider(fragment)[KtvViewModel::class.java]
        // The file's URL is passed through the feedback bus as a string.
        runBlocking { vm.ktvFeedbackBus.emit(file.toURI().toURL().toString()) }
        val svga = panel.findViewById<SVGAImageView>(R.id.svga)
        waitFor { svga.drawable is SVGADrawable }
        assertTrue(svga.isAnimating)
        // After 1.1 s of looper time the drawable has to be gone, which shows the animation played
        // once and did not loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(null, svga.drawable)
    }

    /** A WAV header for [ms] of 44.1 kHz mono; the player stand-in reads the length from it. */
    private fun wav(name: String, ms: Int): String {
        // 88200 bytes is one second of 16-bit mono at 44.1 kHz. ms / 1000 is integer division, so
        // 60000 ms gives 60 s and 5,292,000 bytes, while 1500 ms would count as only 1 s.
        val data = 88200 * (ms / 1000)
        // Standard 44-byte header: RIFF size 36 + data, fmt chunk size 16, PCM format 1, one
        // channel, 44100 Hz, byte rate 88200 (44100 × 2), block align 2 and 16 bits per sample.
        // The file holds only this header and no samples.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(44100).putInt(88200).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File(folder.root, name).apply { writeBytes(header.array()) }.path
    }

    @Test
    fun singerSkipsTheIntroAndTheCountdownLeadsIn() {
        openPanel(false)
        Ktv.singerUid = KtvTestHost.UID
        // The mic line starts at 15000 ms; the skip at 522 is expected to land at 12000, 3000 ms
        // before it.
        Ktv.micLineIndex = 15000
        Ktv.preSingLine = 50000
        Ktv.songCover = "file:///no/cover.png"
        // The accompaniment comes first, then the vocal; both are 60 s headers. The state check
        // right after expects play to set MOBILE_SINGING at once.
        KtvLib.play(wav("acc_9.mp3", 60000), wav("9.mp3", 60000))
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.mv_bg).visibility)
        assertTrue("the open-mic tip shows while the singer's mic is closed",
            panel.findViewById<View>(R.id.ktv_open_mic_tips_view).visibility == View.VISIBLE)

        // Lets the delayed posts run, then waitFor polls until the skip view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitFor { panel.findViewById<View>(R.id.ktv_skip_intro_view).visibility == View.VISIBLE }
        assertEquals("跳过前奏", text(R.id.tv_skip))

        panel.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(Ktv.isSingEnabled())
        assertEquals(12000L, KtvLib.getPlayerPosition())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitFor { panel.findViewById<View>(R.id.ktv_count_down_sing_view).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.iv_cd_1).visibility)
    }

    /** The test user orders [songId] through the view model and is its singer. */
    private fun orderSongAsSinger(songId: Int): KtvViewModel {
        // ViewModelProvider returns the same KtvViewModel instance for the same owner, so this is
        // the view model the fragment's components hold.
        val vm = ViewModelProvider(fragment)[KtvViewModel::class.java]
        vm.orderSong(100L, 200L, songId)
        // currentSongId and singerUid are set by hand only after the order appears in the view
        // model's list.
        waitFor { vm.findOrderedSongById(songId) != null }
        Ktv.currentSongId = songId
        Ktv.singerUid = KtvTestHost.UID
        return vm
    }

    @Test
    fun singersLyricsDownloadAndFollowThePlayer() {
        openPanel(false)
        val server = KtvSongServer(KtvTestHost.proto)
        // Two lines, 15000–18000 and 20000–24000 ms. The test expects the end of the last line
        // (24000) as preSingLine and the start of the first line (15000) as micLineIndex.
        val lyric = "<lyric><line start=\"15000\" end=\"18000\"><tone start=\"15000\" end=\"18000\" pitch=\"60\">一</tone></line>" +
            "<line start=\"20000\" end=\"24000\"><tone start=\"20000\" end=\"24000\" pitch=\"62\">二</tone></line></lyric>"
        val audio = File(wav("x.mp3", 60000)).readBytes()
        server.addSong(KtvSongServer.Song(9, "Song", "Singer", mapOf("9.xml" to lyric.toByteArray(), "9.mp3" to audio, "acc_9.mp3" to audio)))
        server.start(18688)
        try {
            val vm = orderSongAsSinger(9)
            KtvLib.play(wav("acc_9.mp3", 60000), wav("9.mp3", 60000))

            // waitFor keeps polling until the downloaded lyric has set the line bounds.
            waitFor { Ktv.preSingLine == 24000 }
            assertEquals(15000, Ktv.micLineIndex)
            val lines = ArrayList<Int>()
            val lyricsView = panel.findViewById<ManyLyricsView>(R.id.manyLyricsView)
            lyricsView.setOnLineNumberChangeListener(object : ManyLyricsView.LineNumberListener {
                override fun onCurLrcLineNumber(lineNumber: Int) {
                    lines.add(lineNumber)
                }
            })
            // 20500 ms falls inside the second line (index 1), so the listener has to report 1
            // after the seek.
            KtvLib.seekTo(20500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            waitFor { lines.contains(1) }
            assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.ktv_lrc_view).visibility)
        } finally {
            server.stop()
        }
    }

    @Test
    fun seatZeroOccupantCutsAnotherSingersSong() {
        inKtvRoom()
        val server = KtvSongServer(KtvTestHost.proto)
        // A one-byte lyric is enough here because only the order and the cut are checked.
        server.addSong(KtvSongServer.Song(9, "Song", "Singer", mapOf("9.xml" to ByteArray(1))))
        server.start(18688)
        try {
            val vm = ViewModelProvider(fragment)[KtvViewModel::class.java]
            vm.orderSong(100L, 200L, 9)
            waitFor { vm.findOrderedSongById(9) != null }
            Ktv.currentOrderId = vm.findOrderedSongById(9)!!.orderId
            // Another user (7) sings, so the test user can only cut the song through the manager
            // bar.
            Ktv.singerUid = 7L
            Ktv.ktvState = KtvState.MOBILE_SINGING
            // The map puts the test user on seat 0; this is the condition the manager's switch
            // view is expected to show under.
            KtvLib.observers.forEach { it.onUidListChanged(hashMapOf(0 to KtvTestHost.UID)) }
            val switch = panel.findViewById<View>(R.id.ktv_song_operation_view_for_manager)
            waitFor { switch.visibility == View.VISIBLE }

            panel.findViewById<View>(R.id.manager_switch_song).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "切歌成功" }
            // The cut has to remove order 9 from the view model's list, not just show the toast.
            waitFor { vm.findOrderedSongById(9) == null }
        } finally {
            server.stop()
        }
    }

    /** 10 ms of a 16-bit mono sine at [hz], 44.1 kHz, from sample [from]. */
    private fun frame(hz: Double, from: Long) = ByteBuffer.wrap(ByteArray(882).also { bytes ->
        for (i in 0 until 441) {
            // An amplitude of 8000 stays within the 16-bit range. Using the absolute sample index
            // from + i keeps the phase continuous from one frame to the next. The bytes are
            // little-endian, low byte first.
            val v = (8000 * sin(2 * PI * hz * (from + i) / 44100)).toInt()
            bytes[2 * i] = v.toByte()
            bytes[2 * i + 1] = (v shr 8).toByte()
        }
    })

    /**
     * Runs main-looper tasks one at a time until [condition] holds. Once the pitch line runs, each
     * of its Choreographer frames moves the test clock on, so idling the looper would never end.
     */
    private fun stepUntil(condition: () -> Boolean) {
        var tasks = 0
        while (!condition()) {
            // The counter also counts the 2 ms sleeps, so the loop gives up after 5000 passes.
            check(tasks++ < 5000) { "never happened" }
            val looper = shadowOf(Looper.getMainLooper())
            // When nothing is queued, sleeping lets background threads post their results;
            // otherwise exactly one task runs, never a full idle.
            if (looper.isIdle && looper.nextScheduledTaskTime.isZero) Thread.sleep(2) else looper.runOneTask()
        }
    }

    @Test
    fun singerInTuneGetsALineScoreAndItsEffect() {
        openPanel(true)
        val server = KtvSongServer(KtvTestHost.proto)
        val lyric = "<lyric><line start=\"15000\" end=\"18000\"><tone start=\"15000\" end=\"18000\" pitch=\"69\">一</tone></line>" +
            "<line start=\"20000\" end=\"24000\"><tone start=\"20000\" end=\"24000\" pitch=\"72\">二</tone></line></lyric>"
        // Eight-byte audio files are enough because the player's state is set by hand below.
        server.addSong(KtvSongServer.Song(9, "Song", "Singer", mapOf("9.xml" to lyric.toByteArray(), "9.mp3" to ByteArray(8), "acc_9.mp3" to ByteArray(8))))
        server.start(18688)
        try {
            val vm = orderSongAsSinger(9)
            KtvLib.getBizApi()!!.openMicForKtv(100, true)
            // toList iterates over a snapshot, so an observer that changes the list during the
            // callback does not disturb the loop.
            KtvLib.observers.toList().forEach { it.onMicStateChanged(true) }
            // the singer's state as the player's play event sets it
            AudioFileStateHandler(2, 0, vm).run()
            waitFor { KtvTestHost.engine.frameObserver != null }

            // the player's progress at 15.1 s reaches the panel, then the recorded frames of line 1
            runBlocking { AudioVolumeEmitter(15100L, 60000L, vm).run() }
            stepUntil { panel.findViewById<View>(R.id.ktv_pitch_view).visibility == View.VISIBLE }
            // Runs 200 more tasks one by one so the pitch line can draw before frames arrive.
            repeat(200) { shadowOf(Looper.getMainLooper()).runOneTask() }
            var index = 0
            for (ms in 15000L..18300L step 10) {
                KtvTestHost.engine.frameObserver!!.onRecordAudioFrame(frame(440.0, ms * 441 / 10), 2, 441, 1, 44100, ms, ms, index++)
            }
            assertEquals(1, Ktv.preLineNum)
            assertTrue("line score ${Ktv.preLineScore}", Ktv.preLineScore >= 85)
            stepUntil { panel.findViewById<SVGAImageView>(R.id.ktv_score_svga_view).drawable is SVGADrawable }
            stepUntil { text(R.id.tv_ktv_current_score) == Ktv.currentScore }
        } finally {
            server.stop()
            // Puts the room's publisher back to Idle after the mic was opened for the song.
            RoomManager.getRoom().publisher.audioState = AudioState.Idle
        }
    }

    @Test
    fun singerPausesSwitchesTrackShiftsKeyAndCutsFromTheOperationBar() {
        openPanel(false)
        Ktv.singerUid = KtvTestHost.UID
        KtvLib.play(wav("acc_9.mp3", 60000), wav("9.mp3", 60000))
        // Idles so the singer's operation bar is laid out before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.ll_anchor_container2).visibility)

        // The play button toggles between MOBILE_PAUSE and MOBILE_SINGING, as the two clicks
        // check.
        panel.findViewById<View>(R.id.btn_play).performClick()
        assertEquals(KtvState.MOBILE_PAUSE, Ktv.ktvState)
        panel.findViewById<View>(R.id.btn_play).performClick()
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)

        // The starting mode is read rather than assumed, and the expected toast follows the mode
        // the click switches to.
        val singModel = KtvLib.isSingModelEnabled()
        panel.findViewById<View>(R.id.btn_switch_audio).performClick()
        assertEquals(!singModel, KtvLib.isSingModelEnabled())
        assertEquals(if (!singModel) "已开启原唱" else "已关闭原唱", ShadowToast.getTextOfLatestToast())

        panel.findViewById<View>(R.id.tv_config).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.iv_add_progress).performClick()
        // One press of the add button moves maxLineCount from 12 to 13, and the seek bar shows the
        // same value.
        assertEquals(13, Ktv.maxLineCount)
        assertEquals(13, sheet.findViewById<CenterSeekBar>(R.id.sb_audio_key).getProgress())
        sheet.dismiss()

        panel.findViewById<View>(R.id.switch_song).performClick()
        // Confirming the dialog cuts the song; after idling, the state is END and maxLineCount is
        // back at 12.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KtvState.END, Ktv.ktvState)
        assertEquals("the key resets with the song", 12, Ktv.maxLineCount)
    }
}
