/*
 * Starts a UGC room of the PC_SKILL display type and checks two flows against RoomServer. An HTTP
 * invite request sent as the room's owner comes back as a RoomInviteUpSeatEvent. Its invite info
 * is passed to RoomInviteUpSeatDialogComponent, and that dialog's accept button seats the test
 * user. UgcLockRoomDialog and UgcUnlockRoomDialog are shown directly. Typing a PIN into the first
 * field of their psw group and pressing their buttons changes two things: the lock that UgcServer
 * stores as the StringDigest of the PIN, and the hasPwd flag of the cached room detail.
 */
package com.yy.dreamer.obbevia

import host.ClosesRooms
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.obbevia.inviteseat.RoomInviteUpSeatDialogComponent
import com.yy.dreamer.obbevia.roomlock.UgcLockRoomDialog
import com.yy.dreamer.obbevia.roomlock.UgcUnlockRoomDialog
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.util.StringDigest
import host.HostServices
import host.RoomActivity
import lorleno.seat.RoomInviteUpSeatEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import roominfo.RoomInfoApi
import roomserver.RoomServer
import roomserver.UgcServer
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * In a started UGC room: the invite-to-seat popup that the room server's invite broadcast brings,
 * and the room's PIN lock (lock, unlock, reset) against the room server.
 */
@RunWith(RobolectricTestRunner::class)
class UgcRoomLockAndInviteTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity

    /**
     * Pumps the main looper in 200 ms steps until until holds or the tries run out.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun start() {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        settle()
    }

    /**
     * The arguments are attached before the dialog is added under the tag dialog, and the dialog's
     * view is returned after one settle.
     */
    private fun <T : DialogFragment> show(dialog: T, args: Bundle? = null): View {
        dialog.arguments = args
        dialog.show(activity.supportFragmentManager, "dialog")
        settle()
        return dialog.requireView()
    }

    /**
     * The whole PIN goes into the first child of the psw group as one string, and the dialogs'
     * buttons react to its length.
     */
    private fun type(root: View, pin: String) {
        (root.findViewById<ViewGroup>(R.id.psw).getChildAt(0) as EditText).setText(pin)
    }

    /**
     * Reads the room from the server on every access and fails if no room sits under the sub sid.
     */
    private val room get() = RoomServer.room(RoomActivity.SUB_SID)!!
    private val roomInfo get() = DartsApi.getDartsNullable(RoomInfoApi::class.java)

    @org.junit.After
    fun tearDown() {
        HostServices.templateManager.ugc = false
    }

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @Test
    fun inviteBroadcastOpensThePopupAndAcceptTakesTheSeat() {
        // The room is owned by 20_002, and the popup's subtitle shows that user's nick.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        RoomServer.setNick(20_002L, "房主小明")
        start()
        val invites = EventCenter.getInstance().observe(RoomInviteUpSeatEvent::class.java).test()
        // the owner invites the test user to seat 3
        val url = java.net.URL(RoomServer.baseUrl() + "web/channel/skillcard/room/seat/ambiguous/invite?roomId=${HostServices.ROOM_ID}&uid=${HostServices.TEST_UID}&seatOrder=3")
        (url.openConnection() as java.net.HttpURLConnection).run {
            // The uid header names the inviter, 20002, as the room's owner, and the query carries
            // roomId, the invited uid and seatOrder 3.
            setRequestProperty("uid", "20002")
            assertTrue(inputStream.readBytes().toString(Charsets.UTF_8).contains("\"result\":0"))
        }
        // awaitCount waits for the broadcast, which arrives off the main thread, and exactly one
        // event must come.
        invites.awaitCount(1)
        assertEquals(1, invites.valueCount())

        // what the compat presenter does with the event: the popup with the invitation
        val popup = show(RoomInviteUpSeatDialogComponent(), Bundle().apply { putSerializable("extra_bean", invites.values().single().getInviteInfo()) })
        assertEquals("邀请你上麦", popup.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("来自房主小明的邀请", popup.findViewById<TextView>(R.id.tv_sub_title).text.toString())
        popup.findViewById<View>(R.id.btn_ok).performClick()
        // The invite's seatOrder 3 shows up as index 2 in the server's seat array and as seat
        // order 2 in ZensaTraCore.
        settle { room.seats[2] == HostServices.TEST_UID }
        assertEquals(HostServices.TEST_UID, room.seats[2])
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        settle { core.getSeatOrder(HostServices.TEST_UID) == 2 }
        assertEquals(2, core.getSeatOrder(HostServices.TEST_UID))
    }

    @Test
    fun lockWithAFourDigitPinSendsItsDigest() {
        start()
        val dialog = show(UgcLockRoomDialog())
        val button = dialog.findViewById<View>(R.id.btn)
        // Two digits keep the button disabled, and four enable it.
        type(dialog, "12")
        assertFalse(button.isEnabled)
        type(dialog, "1234")
        assertTrue(button.isEnabled)
        button.performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("房间已上锁", ShadowToast.getTextOfLatestToast())
        assertTrue(roomInfo.cachedRoomDetailInfo.hasPwd)
        // The server stores the digest of the PIN, not the PIN itself.
        assertEquals(StringDigest.digest("1234"), UgcServer.lockOf(HostServices.ROOM_ID))
    }

    @Test
    fun onlyTheOwnerOrAManagerMayLock() {
        // The test user neither owns this room nor is listed as its manager, so the lock is
        // refused and nothing is stored.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        start()
        val dialog = show(UgcLockRoomDialog())
        type(dialog, "1234")
        dialog.findViewById<View>(R.id.btn).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        assertNull(UgcServer.lockOf(HostServices.ROOM_ID))
        assertFalse(roomInfo.cachedRoomDetailInfo.hasPwd)
    }

    @Test
    fun resetThePinThenUnlock() {
        start()
        var dialog = show(UgcUnlockRoomDialog())
        // reset is clicked once with no PIN typed and again after 5678 is typed; the lock left on
        // the server is the digest of 5678.
        dialog.findViewById<View>(R.id.reset).performClick()
        settle()
        type(dialog, "5678")
        dialog.findViewById<View>(R.id.reset).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(StringDigest.digest("5678"), UgcServer.lockOf(HostServices.ROOM_ID))
        assertEquals("房间已上锁", ShadowToast.getTextOfLatestToast())

        // hasPwd is set by hand so that the unlock dialog opens on a locked room.
        roomInfo.cachedRoomDetailInfo.hasPwd = true
        dialog = show(UgcUnlockRoomDialog())
        dialog.findViewById<View>(R.id.unlock).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "房间已解锁" }
        // Unlocking removes the server's lock and clears hasPwd in the cached room detail.
        assertNull(UgcServer.lockOf(HostServices.ROOM_ID))
        assertEquals("房间已解锁", ShadowToast.getTextOfLatestToast())
        assertFalse(roomInfo.cachedRoomDetailInfo.hasPwd)
    }
}
