/*
 * Checks that a callback registered through the PlayConfigListApi made by SmartFlyper receives the
 * server's play configs as a JSON string, and receives nothing once it is removed by its id. The
 * room server is reset and opened before the activity starts. The test then waits for the seat
 * list load to finish, so the room has finished starting before the callback is registered.
 */
package app.smart.config

import host.ClosesRooms
import android.os.Looper
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ktvtest.waitFor
import skillcore.ZensaTraCore
import roomserver.PlayConfigServer
import roomserver.RoomServer

/** The play-config broadcast through the API table that the host registers as the room starts. */
@RunWith(RobolectricTestRunner::class)
class PlayConfigBroadcastTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun theServersPlayConfigsReachTheRegisteredCallbackUntilItIsRemoved() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        val room = Robolectric.buildActivity(RoomActivity::class.java).setup()
        waitFor { DartsApi.getDartsNullable(ZensaTraCore::class.java)?.isReqLoadSeatListDone == true }
        val received = mutableListOf<String>()
        val id = SmartFlyper.instance.create(PlayConfigListApi::class.java)
            .playConfigListBroadCast(object : BroadcastCallback<String>() {
                override fun onNext(result: String) {
                    received += result
                }
            })
        assertNotNull(id)

        PlayConfigServer.setPlayConfigs(listOf(mapOf("playType" to "KTV", "open" to true)))
        // The list of one map arrives as a single string, with its keys in the map's order.
        assertEquals(listOf("""[{"playType":"KTV","open":true}]"""), received)

        SmartFlyper.instance.removeBroadCast(id)
        PlayConfigServer.setPlayConfigs(emptyList())
        // The empty list sent after removeBroadCast never reaches the callback, so only the first
        // string is there.
        assertEquals(1, received.size)
        room.pause().stop().destroy()
        // Runs the main looper so that work queued by the destroy finishes inside the test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
