/*
 * Tests the speech-to-text path from the parser and batch buffer up to the views. The room is
 * owned by the test user, with speaker seated on seat 1 and listener left off the seats. setUp
 * replaces RxJava's computation scheduler with a TestScheduler and tearDown restores it. Timed
 * steps such as the quiet-time clear then run only when the test advances clock, while main-looper
 * work runs through idle. The parser and buffer tests call those classes directly; the stream test
 * goes through the room server's transcribe and the scroll view.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.SmartMessageProcessor.STTProcessResult
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessage
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import host.HostServices
import host.RoomActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The speech-to-text pipeline in the started room: the room server's STT stream, the row parser,
 * the batch buffer and the row views of the scroll view that holds the pipeline.
 */
@RunWith(RobolectricTestRunner::class)
class SttPipelineTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val speaker = 30_003L
    private val listener = 30_004L
    private val clock = TestScheduler()
    private lateinit var activity: RoomActivity

    @Before
    fun setUp() {
        RoomServer.reset()
        // Every computation-scheduler lookup returns clock, so timers wait until advanceTimeBy
        // moves it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
            .apply { seats[1] = speaker }
        RoomServer.setNick(speaker, "说话人")
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    /**
     * Twenty rounds of 250 ms looper time with short sleeps, five seconds of looper time in all,
     * with no stop condition.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(10)
    }

    /**
     * Builds a message in this room from seq id, top and sub sid, uid, an empty string field,
     * text, end flag and hit flag. uid defaults to the seated speaker.
     */
    private fun msg(seq: Long, text: String, end: Boolean = false, hit: Boolean = false, uid: Long = speaker) =
        STTMessage(seq, RoomActivity.TOP_SID, RoomActivity.SUB_SID, uid, "", text, end, hit)

    @Test
    fun parserKeepsSeatedSpeakersAndRisingSeqIds() {
        val parser = SmartMessageProcessor()

        // The listener is not seated, so its message gets the out-of-order result even though no
        // seq id has been seen yet.
        assertSame(STTProcessResult.SttOutOfOrderEvent, parser.handle(msg(1, "听众", uid = listener)))
        // Seq 10 opens a row and takes the nick that the server gave the speaker.
        val first = parser.handle(msg(10, "你好")) as STTProcessResult.NewRowStarted
        assertEquals("说话人", first.message.nick)
        assertEquals(10, first.message.seqId)
        // Seq ids must rise: 9 is older and a second 10 repeats, so both are rejected.
        assertSame(STTProcessResult.SttOutOfOrderEvent, parser.handle(msg(9, "旧的")))
        assertSame(STTProcessResult.SttOutOfOrderEvent, parser.handle(msg(10, "重复")))
        // The text of seq 11 is added to the open row's text, and the row keeps its message id.
        val append = parser.handle(msg(11, "呀")) as STTProcessResult.Append
        assertEquals("你好呀", append.message.displayText)
        assertEquals(first.message.messageId, append.message.messageId)
        // The end message carries the whole sentence, which replaces the row text instead of being
        // appended, and it closes the row.
        val done = parser.handle(msg(12, "你好呀朋友", end = true)) as STTProcessResult.RowCompleted
        assertEquals("你好呀朋友", done.message.displayText)
        assertTrue(done.message.isCompleted)

        parser.handle(msg(13, "下一句"))
        // A hit message with empty text removes the row that seq 13 opened and returns it marked
        // as hit.
        val removed = parser.handle(msg(14, "", hit = true)) as STTProcessResult.Remove
        assertTrue(removed.message.isHit)
        // a hit with no open row is dropped
        assertSame(STTProcessResult.SttOutOfOrderEvent, parser.handle(msg(15, "", hit = true)))
    }

    @Test
    fun bufferCapsUpdatesInPlaceAndDropsByUid() {
        // Collects each batch the buffer delivers; toList copies each batch as it arrives.
        val delivered = mutableListOf<List<STTMessageItem>>()
        val buffer = SttMessageBuffer(object : zensatra.stt.SttDeliveryListener {
            override fun onDeliveryMessages(messages: List<STTMessageItem>) {
                delivered += messages.toList()
            }
        }, 200)
        buffer.play()
        // 150 messages from uid 1, then one from uid 2 that is edited in place.
        repeat(150) { buffer.addMessage(STTMessageItem(uid = 1, displayText = "$it").create()) }
        val kept = STTMessageItem(uid = 2, displayText = "a").create()
        buffer.addMessage(kept)
        // updateMessage matches the created message through its copy. A new message created for
        // the same uid does not match and returns false.
        assertTrue(buffer.updateMessage(kept.copy(displayText = "ab")))
        assertFalse(buffer.updateMessage(STTMessageItem(uid = 2).create()))
        // removeFromBuffer drops every queued message of uid 1 and returns true; a second call
        // finds none and returns false.
        assertTrue(buffer.removeFromBuffer(STTMessageItem(uid = 1)))
        assertFalse(buffer.removeFromBuffer(STTMessageItem(uid = 1)))
        buffer.addMessage(STTMessageItem(uid = 3, displayText = "c").create())
        // One 250 ms looper advance delivers a single batch holding only the edited uid 2 text and
        // the uid 3 message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

        val batch = delivered.single()
        assertEquals(listOf("ab", "c"), batch.map { it.displayText })

        delivered.clear()
        repeat(150) { buffer.addMessage(STTMessageItem(uid = 4, displayText = "$it").create()) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // From another 150 messages the batch holds 101, ending with the newest, so the 49 oldest
        // were dropped.
        assertEquals(101, delivered.single().size)
        assertEquals("149", delivered.single().last().displayText)
        buffer.release()
    }

    @Test
    fun streamRowsAppendCompleteAndClearAfterQuietTime() {
        // Attached to the window so the view lays out and receives the stream.
        val view = STTMessageScrollView(activity)
        (activity.window.decorView as ViewGroup).addView(view)
        idle()

        // Two partial results from the seated speaker share one row.
        RoomServer.transcribe(RoomActivity.SUB_SID, speaker, "今天", false)
        RoomServer.transcribe(RoomActivity.SUB_SID, speaker, "天气", false)
        idle()
        val rows = (view.getChildAt(0) as NestedScrollView).getChildAt(0) as ViewGroup
        assertEquals(1, rows.childCount)
        val row = rows.getChildAt(0) as STTMessageItemView
        // Child 0 of a row holds the nick and child 1 holds the text.
        assertEquals("说话人", (row.getChildAt(0) as TextView).text.toString())
        // The final result replaces the row text with the whole sentence and still leaves one row.
        RoomServer.transcribe(RoomActivity.SUB_SID, speaker, "今天天气很好", true)
        idle()
        assertEquals(1, rows.childCount)
        assertEquals("今天天气很好", (row.getChildAt(1) as TextView).text.toString())
        // The final result of the unseated listener adds no row.
        RoomServer.transcribe(RoomActivity.SUB_SID, listener, "台下", true)
        idle()
        assertEquals(1, rows.childCount)

        // Eight seconds on clock with no new result clears every row, and the scroll view's second
        // child becomes visible.
        clock.advanceTimeBy(8, TimeUnit.SECONDS)
        idle()
        assertEquals(0, rows.childCount)
        assertEquals(View.VISIBLE, view.getChildAt(1).visibility)
    }
    @Test
    fun scrollViewKeepsTheLatestRowsOnReusedViews() {
        val view = STTMessageScrollView(activity)
        (activity.window.decorView as ViewGroup).addView(view)
        idle()
        val rows = (view.getChildAt(0) as NestedScrollView).getChildAt(0) as ViewGroup
        val seen = HashSet<View>()
        // Twelve completed rows from twelve uids; every view that ever appears as a row child is
        // recorded.
        repeat(12) {
            view.addOrUpdateMessageView(STTMessageItem(uid = it.toLong(), displayText = "row$it", isCompleted = true).create())
            for (i in 0 until rows.childCount) seen += rows.getChildAt(i)
        }
        // At most five rows stay, the latest last and the first gone. No more than five distinct
        // views were ever used, so row views are reused.
        assertTrue(rows.childCount in 1..5)
        val texts = (0 until rows.childCount).map { ((rows.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text.toString() }
        assertEquals("row11", texts.last())
        assertFalse("row0" in texts)
        assertTrue(seen.size <= 5)
    }

    @Test
    fun typewriterTypesOneCharacterAtATimeUnlessCompleteOrLong() {
        val text = TypewriterTextView(activity)
        (activity.window.decorView as ViewGroup).addView(text)
        idle()
        // The text is typed through the main looper: empty at first, one character after 120 ms
        // and all four after 480 ms in total.
        text.setUpMessage(STTMessageItem(uid = 1, displayText = "今天天气").create())
        assertEquals("", text.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120))
        assertEquals("今", text.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(360))
        assertEquals("今天天气", text.text.toString())

        // A completed message shows its whole text at once.
        text.setUpMessage(STTMessageItem(uid = 1, displayText = "今天天气很好", isCompleted = true).create())
        assertEquals("今天天气很好", text.text.toString())
        text.reset()
        // After reset, a text of 101 characters also shows at once instead of being typed.
        val long = "好".repeat(101)
        text.setUpMessage(STTMessageItem(uid = 1, displayText = long).create())
        assertEquals(long, text.text.toString())
    }
}
