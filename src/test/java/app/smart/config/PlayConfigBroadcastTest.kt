package app.smart.config

import app.ktv.api.DreamerBaseCommonApiRegistry
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import roomserver.PlayConfigServer
import roomserver.RoomServer

@RunWith(RobolectricTestRunner::class)
class PlayConfigBroadcastTest {

    @Test
    fun theServersPlayConfigsReachTheRegisteredCallbackUntilItIsRemoved() {
        RoomServer.reset()
        // As the host does when the plug-in loads (host/HostServices.start).
        SmartFlyper.registerLocator(DreamerBaseCommonApiRegistry())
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
