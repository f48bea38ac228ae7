package app.smart.config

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
import roomserver.PlayConfigServer
import roomserver.RoomServer

/** The play-config broadcast through the API table that the host registers as the room starts. */
@RunWith(RobolectricTestRunner::class)
class PlayConfigBroadcastTest {

    @Test
    fun theServersPlayConfigsReachTheRegisteredCallbackUntilItIsRemoved() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        val received = mutableListOf<String>()
        val id = SmartFlyper.instance.create(PlayConfigListApi::class.java)
            .playConfigListBroadCast(object : BroadcastCallback<String>() {
                override fun onNext(result: String) {
                    received += result
                }
            })
        assertNotNull(id)

        PlayConfigServer.setPlayConfigs(listOf(mapOf("playType" to "KTV", "open" to true)))
        assertEquals(listOf("""[{"playType":"KTV","open":true}]"""), received)

        SmartFlyper.instance.removeBroadCast(id)
        PlayConfigServer.setPlayConfigs(emptyList())
        assertEquals(1, received.size)
    }
}
