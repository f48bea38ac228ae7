package com.zalnelor.fragment

import host.ClosesRooms
import ktvtest.waitFor
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.google.gson.Gson
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.zalnelor.ktvprotocol.base.Uint16
import ktv.protocol.ByteSink
import ktv.protocol.MobPacket
import ktv.protocol.PacketBuilder
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomKTVLoadedSampling
import com.yy.mobile.EventCenter
import thunder.ThunderDownloadInitEvent
import entclient.EntClientSvcConnectChangeEvent
import com.yy.core.yyp.base.IEntClient
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ktvserver.KtvSongServer
import ktvtest.KtvTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin

/**
 * KtvFragment as KtvSeatContainerComponent places it in a KTV room (the start, with the signed-in
 * user on seat 0): its state panel goes from the hot list through download, the prepare countdown
 * and singing (into the media engine's frame observer) to the end score, or from the singer's cut
 * to the server's next list, and the container's load sampling follows the panel's stages.
 * The panel's countdowns run on a test clock.
 */
@RunWith(RobolectricTestRunner::class)
class KtvFragmentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val clock = TestScheduler()
    private val server = KtvSongServer(KtvTestHost.proto)
    private val events get() = StatisticMonitorService.get(RoomKTVLoadedSampling::class.java).events
    private lateinit var panel: View
    private lateinit var vm: KtvViewModel

    /** A 2 s WAV of 44.1 kHz mono silence: the player stand-in reads its length from the header. */
    private val wav = ByteBuffer.allocate(44 + 176400).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + 176400).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(44100).putInt(88200).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(176400).array()

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        events.clear()
        val lyric = "<lyric><line start=\"500\" end=\"1500\"><tone start=\"500\" end=\"1500\" pitch=\"69\">一</tone></line></lyric>"
        server.addSong(KtvSongServer.Song(9, "Song9", "Singer", mapOf("9.xml" to lyric.toByteArray(), "vocal_9.mp3" to wav, "acc_9.mp3" to wav)))
        server.addSong(KtvSongServer.Song(8, "Song8", "Singer", mapOf("8.xml" to lyric.toByteArray())))
        server.start(18688)
        // the user allowed the mic: a picked song goes through the container's permission check
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        KtvTestHost.start(ktv = true)
        val fragment = KtvTestHost.ktvFragment()
        panel = fragment.requireView()
        vm = ViewModelProvider(fragment)[KtvViewModel::class.java]
    }

    @After
    fun tearDown() {
        server.stop()
        KtvTestHost.stop()
        Ktv.reset()
        RxJavaPlugins.reset()
    }


    /** Moves the panel's countdowns on by [seconds]. */
    private fun tick(seconds: Long) {
        repeat(seconds.toInt()) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Lets the view model's replies that are still on their way land (the ordered list that a
     * load or a sing event fetches again), so that they don't overwrite a later step.
     */
    private fun settle() {
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = panel.findViewById<TextView>(id).text.toString()

    /** 10 ms of a 16-bit mono 440 Hz sine (the lyric's pitch 69), 44.1 kHz, from sample [from]. */
    private fun frame(from: Long) = ByteBuffer.wrap(ByteArray(882).also { bytes ->
        for (i in 0 until 441) {
            val v = (8000 * sin(2 * PI * 440.0 * (from + i) / 44100)).toInt()
            bytes[2 * i] = v.toByte()
            bytes[2 * i + 1] = (v shr 8).toByte()
        }
    })

    /** How far into the song the singer has sung, in ms. */
    private var sung = 0L

    /**
     * The singer sings into the media engine's frame observer, a frame for each 10 ms that the
     * song plays, until [done]; the main looper runs a task at a time (once the pitch line runs,
     * idling it would never end).
     */
    private fun sing(done: () -> Boolean) {
        val start = SystemClock.uptimeMillis() - sung
        val end = System.currentTimeMillis() + 10000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            if (looper.isIdle && looper.nextScheduledTaskTime.isZero) Thread.sleep(2) else looper.runOneTask()
            while (sung + 10 <= SystemClock.uptimeMillis() - start) {
                sung += 10
                KtvTestHost.engine.frameObserver?.onRecordAudioFrame(frame(sung * 441 / 10), 2, 441, 1, 44100, sung, sung, 0)
            }
        }
    }

    private fun visibility(id: Int) = panel.findViewById<View>(id).visibility

    /** The hot-list item that shows [song]. */
    private fun hotItem(song: String): View {
        val list = panel.findViewById<ViewGroup>(R.id.lrcMView)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.subtitleTextView).text == song }
    }

    @Test
    fun hotSongOrderedDownloadsCountsDownSingsAndEndsWithTheScore() {
        waitFor { panel.findViewById<ViewGroup>(R.id.lrcMView).childCount > 0 }
        settle()
        assertEquals("the container samples the panel's three stages", setOf("event1", "event3", "event2"), events.toSet())
        assertEquals(View.VISIBLE, visibility(R.id.root_none))

        hotItem("Song9").performClick()
        waitFor { visibility(R.id.root_prepare) == View.VISIBLE }
        clock.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("the download panel named the singer", "user${KtvTestHost.UID}", text(R.id.tv_tip_text))
        assertEquals("伴奏下载中...", text(R.id.tv_download_tip))
        assertEquals("Song9", text(R.id.tv_prepra_song_name))
        assertEquals("请准备5s", text(R.id.tv_prepare_countdown))
        assertEquals("the singer's phone buzzes", 1000L, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator::class.java)).milliseconds)

        tick(4)
        assertEquals("请准备1s", text(R.id.tv_prepare_countdown))
        assertEquals(KtvState.PREPARE, Ktv.ktvState)
        tick(1)
        assertEquals("the countdown waits for the media engine", KtvState.PREPARE, Ktv.ktvState)
        EventCenter.getInstance().post(ThunderDownloadInitEvent()) // the host: its media engine is ready
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)
        assertEquals("the panel steps aside while the song plays", View.INVISIBLE, panel.findViewById<View>(R.id.root_none).let { (it.parent as View).visibility })

        // the host opened the singer's mic for the song and told its mic listeners; line 1 is sung
        // in tune into the media engine's frame observer
        waitFor { vm.micOpenFlow.replayCache.lastOrNull() == true }
        sing { Ktv.preLineNum == 1 }
        assertTrue("line score ${Ktv.preLineScore}", Ktv.preLineScore >= 85)
        Thread.sleep(500) // the line score goes to the server over HTTP before the end report
        sing { Ktv.ktvState == KtvState.END }
        waitFor { visibility(R.id.root_sum) == View.VISIBLE && text(R.id.tv_end_level).isNotEmpty() }
        settle()
        assertEquals("S", text(R.id.tv_end_level))
        assertTrue(text(R.id.tv_end_sum_score), text(R.id.tv_end_sum_score).removePrefix("演唱分：").toFloat() >= 90)
        assertEquals("已经是最后一首啦！快去点歌吧~", text(R.id.tv_end_next_song))
        assertEquals(View.VISIBLE, visibility(R.id.ly_sing_level))

        tick(5)
        assertNull("the result is dropped 5 s after it shows", Ktv.singResult)
    }

    @Test
    fun theOrderedListDecidesThePanelsState() {
        waitFor { events.contains("event3") }
        settle()
        runBlocking { vm.orderSongListBus.emit(listOf(OrderedSongInfo(2L, 8, "Song8", "Singer", 7L, "other", "", ""))) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("another singer's song leaves the state to its sync", KtvState.NONE, Ktv.ktvState)

        vm.orderSong(100L, 200L, 9)
        waitFor { Ktv.ktvState == KtvState.PREPARE }
        vm.orderSong(100L, 200L, 8)
        waitFor { Ktv.orderedSongInfoList.size == 2 }
        // the song ends with no line sung: the server's result is invalid and names the reason
        vm.reportSingEvent(Ktv.currentOrderId, 2, 100L, 200L)
        waitFor { visibility(R.id.root_sum) == View.VISIBLE && text(R.id.tv_end_tesc).isNotEmpty() }
        settle()
        assertEquals(KtvState.END, Ktv.ktvState)
        assertEquals(View.VISIBLE, visibility(R.id.tv_no_score))
        assertEquals("没有有效演唱", text(R.id.tv_end_tesc))
        assertEquals(View.INVISIBLE, visibility(R.id.ly_sing_level))
        assertEquals("下一首：Song8", text(R.id.tv_end_next_song))
        assertEquals("(5s)", text(R.id.tv_end_next_song_countdown))
        tick(2)
        assertEquals("(3s)", text(R.id.tv_end_next_song_countdown))
        tick(3)
        assertNull(Ktv.singResult)

        // a listener sees the singer's download as the singer preparing, without the bar
        Ktv.singerUid = 7L
        Ktv.ktvState = KtvState.DOWNLOAD
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("演唱者准备中...", text(R.id.tv_download_tip))
        assertEquals(View.GONE, visibility(R.id.pb_download))
    }

    @Test
    fun singerCutsTheSongAndTheRoomGoesOnWithoutIt() {
        waitFor { events.contains("event3") }
        settle()
        vm.orderSong(100L, 200L, 9)
        waitFor { Ktv.ktvState == KtvState.PREPARE }
        EventCenter.getInstance().post(ThunderDownloadInitEvent()) // the host: its media engine is ready
        tick(5)
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)
        val seat = KtvTestHost.container().requireView().findViewById<View>(R.id.ktv_seat_view_0)
        waitFor { seat.findViewById<TextView>(R.id.tv_ktv_state_desc).text.toString() == "演唱" }

        val lists = ArrayList<Int>()
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { vm.orderSongListFlow.collect { lists.add(it?.size ?: 0) } }
        panel.findViewById<View>(R.id.switch_song).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // the end report ends the song on the server: its result shows, then the song leaves the list
        waitFor { visibility(R.id.root_sum) == View.VISIBLE && text(R.id.tv_end_tesc).isNotEmpty() }
        assertEquals("没有有效演唱", text(R.id.tv_end_tesc))
        waitFor { visibility(R.id.root_none) == View.VISIBLE }
        watcher.cancel()
        assertEquals("the room takes the server's lists alone: the song with its result, then none", listOf(1, 0), lists)
        assertEquals("0", text(R.id.tv_ordered_song))
        assertEquals(emptyList<OrderedSongInfo>(), Ktv.orderedSongInfoList)
        waitFor { seat.findViewById<TextView>(R.id.tv_ktv_state_desc).text.toString() == "接待" }
    }

    @Test
    fun aLoadedListIsTheRoomsOwnOnceItIsHandedOn() {
        // the svc channel brings no broadcast: an order reaches the room by the load that the
        // host's svc-ready event asks for
        server.stop()
        val quiet = KtvSongServer(null).apply { addSong(KtvSongServer.Song(9, "Song9", "Singer", emptyMap())); start(18688) }
        val handedOn = ArrayList<Boolean>()
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch {
            vm.orderSongListFlow.collect { handedOn.add(it == Ktv.orderedSongInfoList) }
        }
        try {
            waitFor { events.contains("event3") }
            settle()
            handedOn.clear()
            vm.orderSong(100L, 200L, 9)
            waitFor { ShadowToast.getTextOfLatestToast() == "点歌成功" }
            EventCenter.getInstance().post(EntClientSvcConnectChangeEvent(IEntClient.SvcConnectState.STATE_READY))
            waitFor { handedOn.isNotEmpty() }
            assertEquals(listOf(true), handedOn)
            assertEquals(9, Ktv.orderedSongInfoList.single().songId)
        } finally {
            watcher.cancel()
            quiet.stop()
        }
    }

    @Test
    fun serversToastShowsThroughThePanel() {
        val packet = MobPacket()
        packet.head.max = Uint16(6188)
        packet.head.min = Uint16(2632)
        packet.payload = PacketBuilder().setTraceId(Gson().toJson(mapOf("content" to "歌单已满"))).build()
        KtvTestHost.proto.deliver(KtvProtocolManager.svcType, ByteSink().also { packet.toString(it) }.bytes)
        waitFor { ShadowToast.getTextOfLatestToast() == "歌单已满" }
    }
}
