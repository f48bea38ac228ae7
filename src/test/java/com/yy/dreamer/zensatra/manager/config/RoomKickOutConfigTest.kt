package com.yy.dreamer.zensatra.manager.config

import android.os.Looper
import com.example.configcenter.Publess
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The kick-out minutes: pulled from the config centre and kept, else the default [5, 20]. */
@RunWith(RobolectricTestRunner::class)
class RoomKickOutConfigTest {

    @Test
    fun pulledMinutesAreKeptElseDefault() {
        assertArrayEquals(intArrayOf(5, 20), RoomKickOutConfig().getKickOutConfig())

        Publess.put("dreamer", "roomKickOutConf", mapOf("room_kick_out_config" to """{"kickOutTimes":[10,30]}"""))
        RoomKickOutConfigManager.instance.init()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (RoomKickOutConfig().getKickOutConfig()[0] == 10) break
            Thread.sleep(20)
        }
        assertArrayEquals(intArrayOf(10, 30), RoomKickOutConfig().getKickOutConfig())
    }
}
