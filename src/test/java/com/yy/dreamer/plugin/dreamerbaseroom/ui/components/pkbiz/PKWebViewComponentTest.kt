package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz

import host.ClosesRooms
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.webview.SafeWebView
import com.yy.dreamer.webview.WebViewFragment
import com.yy.mobile.EventCenter
import com.yy.dreamer.zensatra.ui.components.menu.PlayBizMenuFetcher
import menuaction.ActionCallback
import events.webview.ZensaTraDownSeatEvent
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import roomserver.SkillMenusServer
import java.time.Duration

/**
 * The compere's resident PK web view, placed by the PC room's factory in the started skill room:
 * it loads the room's PK play page once the compere sits on seat 0, runs the page's onEnterHome
 * on a tap of the "more" menu's PK entry, resizes at the page's "pk" module calls (back shrinks it again) and goes when the
 * compere leaves the seat.
 */
@RunWith(RobolectricTestRunner::class)
class PKWebViewComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var room: ActivityController<RoomActivity>
    private val pkUrl get() = RoomServer.baseUrl() + "web/pk/index.html"

    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun component() = room.get().componentRoot.components().values.single { it is PKWebViewComponent } as Fragment

    private fun webFragment() = component().childFragmentManager.fragments.filterIsInstance<WebViewFragment>().firstOrNull()

    private fun webView(): WebView? = webFragment()?.webView

    @After
    fun tearDown() {
        room.pause().stop().destroy()
    }

    @Test
    fun pkPageLoadsForTheCompereAndFollowsThePage() {
        RoomServer.reset()
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, HostServices.TEST_UID)
            .seats[0] = HostServices.TEST_UID
        SkillMenusServer.setPlays(HostServices.ROOM_ID, listOf(SkillMenusServer.Play("PK", 1, pkUrl)))
        room = Robolectric.buildActivity(RoomActivity::class.java).setup()
        settle { webView()?.let { shadowOf(it).lastLoadedUrl } == pkUrl }
        val web = webView()!!
        assertEquals(pkUrl, shadowOf(web).lastLoadedUrl)

        // the page has loaded; the "more" menu's PK entry calls its onEnterHome
        shadowOf(web).webViewClient.onPageFinished(web, pkUrl)
        PlayBizMenuFetcher().createPlayBizActions().single().onClick(room.get(), room.get().supportFragmentManager,
            object : ActionCallback { override fun onClickFinished(dismissMenu: Boolean) {} })
        settle { shadowOf(web).lastEvaluatedJavascript != null }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("window.onEnterHome"))

        // the page asks for full size; back shrinks it to its 1dp resident size
        val container = component().requireView().findViewById<ViewGroup>(R.id.drbase_fl_container)
        assertEquals(0, org.json.JSONObject((web as SafeWebView).callModule("pk", "onFull", null, null)!!).getInt("code"))
        settle { container.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT }
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.layoutParams.width)
        room.get().onBackPressed()
        assertEquals(1, container.layoutParams.width)
        assertEquals(-1, org.json.JSONObject(web.callModule("pk", "close", null, null)!!).getInt("code"))

        EventCenter.getInstance().post(ZensaTraDownSeatEvent(HostServices.TEST_UID, true))
        settle { webFragment() == null }
        assertEquals(null, webFragment())
    }
}
