/*
 * Checks that the two reporter calls reach the host's statistic service as two events, in call
 * order. Each event carries the switch state under swth_ste as "1" for true or "0" for false, and
 * all of them share one label.
 */
package ugc.wellato

import host.ClosesRooms
import android.content.Intent
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open-live switch's statistics, sent through the host's statistics service of a started UGC room. */
@RunWith(RobolectricTestRunner::class)
class UgcLiveRoomWellatoReporterTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun showAndClickOfTheOpenLiveSwitch() {
        // setup() takes the activity through its start-up, so the room is open as a PC_SKILL
        // display with the UGC extra set before anything is reported.
        Robolectric.buildActivity(RoomActivity::class.java, Intent()
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name).putExtra(RoomActivity.EXTRA_UGC, true)).setup()
        HostServices.templateManager.ugc = false
        val sent = HostServices.statisticService.sent
        // This drops whatever the room's start-up already sent, so the assertions see only the two
        // events below.
        sent.clear()
        UgcLiveRoomWellatoReporter.reportOpenLiveRoomSwitchShow(true)
        UgcLiveRoomWellatoReporter.reportOpenLiveSwitchClick(false)
        assertEquals(listOf("60139674" to "1", "60139675" to "0"), sent.map { it.eventId to it.params!!["swth_ste"] })
        // Comparing as a set passes only if every sent event has this one label.
        assertEquals(setOf("n2212"), sent.map { it.label }.toSet())
    }
}
