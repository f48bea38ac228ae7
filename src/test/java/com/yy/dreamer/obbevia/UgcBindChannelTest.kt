/*
 * Drives channel binding end to end in a started UGC room of the PC_SKILL display type. A WebView
 * added to the activity's content calls ui.ugcBindChannel through JavascriptRegistry, which opens
 * BindChannelDialogFragment. Typing a ticket URL into the dialog's edit text enables its ok
 * button, and a click asks RoomServer to move the room to the ticket's sub channel. The result
 * reaches the page through the JS callback and a javascript: URL, and BindNoticeDialogFragment
 * then offers to join the new channel. settle pumps the main looper between steps because the bind
 * answers asynchronously.
 */
package com.yy.dreamer.obbevia

import host.ClosesRooms
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.common.javascript.JavascriptRegistry
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.dreamer.obbevia.bind.BindChannelDialogFragment
import com.yy.dreamer.obbevia.bind.BindNoticeDialogFragment
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import java.time.Duration

/**
 * The UGC room's channel binding in a started room: the page's JS call ui.ugcBindChannel opens the
 * bind dialog, a pasted channel ticket binds the room through the room server, and the app-wide
 * watcher shows the re-bound notice to the room's users.
 */
@RunWith(RobolectricTestRunner::class)
class UgcBindChannelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity
    /**
     * Collects every payload the JS callback receives; setUp clears it, and a successful bind adds
     * exactly one.
     */
    private val callbacks = mutableListOf<String>()
    private val callback = IApiModule.ApiCallback { callbacks.add(it) }

    /**
     * Runs the main looper for 200 ms of virtual time per try and returns as soon as until holds.
     * With the default condition it returns after one round; after tries rounds it stops without
     * failing, which leaves the check to the assertions that follow.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * The intent sets the UGC extra; tearDown clears the template manager's ugc flag afterwards.
     */
    private fun start() {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        settle()
    }

    /**
     * Looks the dialog up by tag in the activity's fragment manager and yields null while it is
     * not shown.
     */
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** A page shown in the room. */
    private fun page(): WebView = WebView(activity).also {
        // The page must sit in the activity's view tree, because the same call from a WebView
        // built on the application context answers with code -1.
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).addView(it)
    }

    /** The page calls ui.ugcBindChannel; the bind dialog opens. */
    private fun openBindDialog(web: WebView): View {
        val answer = JavascriptRegistry.invoke(web, "ui", "ugcBindChannel", "{}", callback)
        // The returned JSON doubles as the assertion message, so a failure prints the whole
        // answer.
        assertTrue(answer, answer.contains("\"code\":0"))
        settle { dialog("BindChannelDialogFragment") != null }
        return dialog("BindChannelDialogFragment")!!.requireView()
    }

    @org.junit.After
    fun tearDown() {
        // Resets the shared ugc flag of the template manager so the next test does not start in
        // UGC mode.
        HostServices.templateManager.ugc = false
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        callbacks.clear()
    }

    @Test
    fun jsCallOpensTheDialogOnlyFromAPage() {
        start()
        val answer = JavascriptRegistry.invoke(WebView(RuntimeEnvironment.getApplication()), "ui", "ugcBindChannel", "{}", callback)
        assertTrue(answer, answer.contains("\"code\":-1"))
        openBindDialog(page())
    }

    @Test
    fun pastedTicketBindsTheRoomAndEveryoneInItIsToldToMove() {
        start()
        val web = page()
        val bind = openBindDialog(web)
        val edit = bind.findViewById<EditText>(R.id.edit_text_view)
        val ok = bind.findViewById<TextView>(R.id.ok_btn)
        // An empty field keeps ok disabled, and a URL that carries sid and ssid enables it.
        edit.setText("")
        assertFalse(ok.isEnabled)
        // sid is the room's top channel, and ssid 99001 is the sub channel the room should move
        // to.
        edit.setText("https://ticket.example/channel?sid=${RoomActivity.TOP_SID}&ssid=99001")
        assertTrue(ok.isEnabled)
        ok.performClick()
        settle { dialog("BindNoticeDialogFragment") != null && ShadowToast.getTextOfLatestToast() != null }

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // The bind moves the room: nothing is left under the old sub sid, and the same room id now
        // sits under 99001.
        assertNull(RoomServer.room(RoomActivity.SUB_SID))
        assertEquals(HostServices.ROOM_ID, RoomServer.room(99001L)!!.roomId)
        assertEquals(1, callbacks.size)
        // Besides the one callback, the page learns of the change through a javascript: URL loaded
        // into the same WebView.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:onBindStatusChange("))

        // the watcher's notice for the room's channel: join the new channel
        val notice = dialog("BindNoticeDialogFragment")!!.requireView()
        // The notice builds both the room's name and its id from HostServices.ROOM_ID.
        assertEquals("房间：房间${HostServices.ROOM_ID}\nID：${HostServices.ROOM_ID}", notice.findViewById<TextView>(R.id.info_tv).text.toString())
        notice.findViewById<View>(R.id.join_btn).performClick()
        settle()
        // Joining switches the channel service to the new sub channel.
        assertEquals(99001L, HostServices.channelService.currentChannel.subSid)
    }

    @Test
    fun emptyOrUnknownTicketAndARefusedBind() {
        // The room is opened under another owner, so the bind that the test user asks for is
        // refused.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_002L)
        start()
        val bind = openBindDialog(page())
        val edit = bind.findViewById<EditText>(R.id.edit_text_view)
        val ok = bind.findViewById<TextView>(R.id.ok_btn)
        // Clicking ok with the field empty shows the format toast right away, without settling
        // first.
        ok.performClick()
        assertEquals("请输入正确飞机票地址", ShadowToast.getTextOfLatestToast())
        edit.setText("just some text")
        // Text that is not a ticket URL keeps ok disabled.
        assertFalse(ok.isEnabled)

        // only the room's owner may bind it: the refused ticket is marked
        val ticket = "https://ticket.example/channel?sid=1&ssid=2"
        edit.setText(ticket)
        ok.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "只有房主可以绑定频道" }
        assertEquals("只有房主可以绑定频道", ShadowToast.getTextOfLatestToast())
        // The refused ticket highlights the field. A different ticket hides the highlight, and
        // typing the refused ticket again brings it back, so the dialog remembers which ticket was
        // refused.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.edit_bg_hl).visibility)
        // After the refusal the room still sits under its old sub sid.
        assertNotNull(RoomServer.room(RoomActivity.SUB_SID))
        edit.setText("https://ticket.example/channel?sid=1&ssid=3")
        assertEquals(View.GONE, bind.findViewById<View>(R.id.edit_bg_hl).visibility)
        edit.setText(ticket)
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.edit_bg_hl).visibility)
    }
}
