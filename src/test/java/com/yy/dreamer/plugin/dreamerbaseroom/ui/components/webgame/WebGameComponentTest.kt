/*
 * Runs the room's web game panel in a set-up room activity under Robolectric. A WebGameEvent
 * posted on the EventCenter makes the panel load its URL. Back, or a tap on the overlay, opens a
 * dialog: minimising slides the panel down and keeps the page, while exiting blanks it to
 * about:blank. With no active network, the panel shows a toast and loads nothing. Helpers reach
 * the panel through the component root and idle the main looper before each check.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame

import host.ClosesRooms
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import webgameevent.WebGameEvent
import java.time.Duration

/** The room's web game panel, placed by the PC room's factory in the room that the start opens. */
@RunWith(RobolectricTestRunner::class)
class WebGameComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * Built when the test instance is made, so each test gets its own room, and tearDown destroys
     * it.
     */
    private val room: ActivityController<RoomActivity> = Robolectric.buildActivity(RoomActivity::class.java).setup()
    private val activity get() = room.get()

    /**
     * Advances the main looper's clock by millis and runs whatever falls due; with 0 it runs only
     * work already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun component() = activity.componentRoot.components().values.single { it is WebGameComponent }

    private fun panel(): ViewGroup = component().requireView().findViewById(R.id.bottom_relative_layout)

    /**
     * Takes the panel's first child as the web view; the cast fails if anything else sits there.
     */
    private fun webView(): WebView = panel().getChildAt(0) as WebView

    private fun tapInDialog(label: String) {
        // Reads the dialog's choices as the TextView children of its content's first child; single
        // fails unless exactly one has the label.
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until content.childCount).map { content.getChildAt(it) as TextView }.single { it.text == label }.performClick()
    }

    @After
    fun tearDown() {
        room.destroy()
    }

    @Test
    fun gameOpensOnItsEventAndBackAsksToMinimiseOrExit() {
        // Lets the component be placed before the event is posted.
        idle()
        EventCenter.getInstance().post(WebGameEvent("https://game.example/index.html"))
        idle(300)
        assertEquals("https://game.example/index.html", shadowOf(webView()).lastLoadedUrl)
        assertEquals(0f, panel().translationY)
        assertEquals(View.VISIBLE, component().requireView().findViewById<View>(R.id.overlay_view).visibility)

        // Back asks first; minimising keeps the page.
        activity.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        tapInDialog("最小化")
        idle(300)
        // Minimised means moved down by the panel's full height, while the loaded page stays.
        assertEquals(panel().height.toFloat(), panel().translationY)
        assertEquals("https://game.example/index.html", shadowOf(webView()).lastLoadedUrl)

        // Shown again, then exited from the dimmed area: the page is blanked.
        EventCenter.getInstance().post(WebGameEvent("https://game.example/index.html"))
        idle(300)
        component().requireView().findViewById<View>(R.id.overlay_view).performClick()
        tapInDialog("退出游戏")
        idle(300)
        // Exiting blanks the page in place, so webView() still finds the same view.
        assertEquals("about:blank", shadowOf(webView()).lastLoadedUrl)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun withoutNetworkTheGameDoesNotOpen() {
        idle()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A disconnected Wi-Fi network set as the active one is what the component sees as no
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        EventCenter.getInstance().post(WebGameEvent("https://game.example/index.html"))
        idle(300)
        assertEquals(activity.getString(R.string.no_net_geek), ShadowToast.getTextOfLatestToast())
        // A null last URL shows that nothing was ever loaded.
        assertEquals(null, shadowOf(webView()).lastLoadedUrl)
    }
}
