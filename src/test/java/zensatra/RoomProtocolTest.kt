/*
 * Opens a room on the RoomServer with one seated speaker, then starts the room activity. It asks
 * SmartFlyper for the plug-in's protocol APIs and checks two things: seat info preloaded for the
 * room, and STT text broadcast to a watcher until that watcher is removed.
 */
package zensatra

import host.ClosesRooms
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import roomserver.RoomServer
import zensatra.seatinfo.SkillSeatInfoApi
import zensatra.stt.SttStreamBroadcastApi

/** The room protocol's seat-info and STT stream APIs, as the plug-in's API table hands them out. */
@RunWith(RobolectricTestRunner::class)
class RoomProtocolTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val speaker = 20_002L

    @Before
    fun setUp() {
        RoomServer.reset()
        // The speaker sits in seat 2, so seatInfoPreload expects users[2] to carry this uid. The
        // room must exist before the activity starts.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, speaker).seats[2] = speaker
        Robolectric.buildActivity(RoomActivity::class.java).setup()
    }

    @Test
    fun seatInfoPreload() {
        val api = SmartFlyper.instance.create(SkillSeatInfoApi::class.java)
        // runBlocking runs the call to completion on the test thread. A null result fails at once
        // through !!.
        val info = runBlocking { api.preloadSeatInfo(RoomActivity.TOP_SID, RoomActivity.SUB_SID) }!!

        assertTrue(info.isSuccess)
        assertEquals(speaker, info.data!!.users!![2]!!.uid)
    }

    @Test
    fun sttStreamMessageDelivered() {
        val received = mutableListOf<String>()
        val id = SmartFlyper.instance.create(SttStreamBroadcastApi::class.java)
            .watchSTTStreamBroadCast(object : BroadcastCallback<String>() {
                override fun onNext(result: String) {
                    received += result
                }
            })

        // Only this first transcript should arrive. removeBroadCast unregisters the watcher by the
        // id it got, so "再见" is never delivered. single() below fails if zero messages arrived, or
        // two.
        RoomServer.transcribe(RoomActivity.SUB_SID, speaker, "大家好", true)
        SmartFlyper.instance.removeBroadCast(id)
        RoomServer.transcribe(RoomActivity.SUB_SID, speaker, "再见", true)

        // Each message is a JSON array of items; the first item holds the speaker's uid, the text
        // and the sub channel.
        val item = JSONArray(received.single()).getJSONObject(0)
        assertEquals(speaker, item.getLong("uid"))
        assertEquals("大家好", item.getString("text"))
        assertEquals(RoomActivity.SUB_SID, item.getLong("ssid"))
    }
}
