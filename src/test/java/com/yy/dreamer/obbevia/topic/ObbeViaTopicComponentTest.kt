/*
 * Checks the UGC room's topic line on a fake RoomServer. Each test opens a room, pushes a first
 * topic through HostServices.topicProvider, builds RoomActivity, then adds the component by hand
 * into a container whose id is the wrapper's one resId. Later topics go through the same provider,
 * and settle pumps the main looper until the expected text or state appears. tearDown stops the
 * activity and clears the shared topic and ugc flag, so nothing carries into the next test.
 */
package com.yy.dreamer.obbevia.topic

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.componentfactory.ObbeViaTopicComponentWrapper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo
import host.HostServices
import host.RoomActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import java.time.Duration

/**
 * The UGC room's topic line, created through its wrapper in a started UGC room (its factory,
 * ZensaTraSeatComponentFactory, joins the start when it builds): the topic and its audit state as
 * the user's role in the room allows.
 */
@RunWith(RobolectricTestRunner::class)
class ObbeViaTopicComponentTest {

    /**
     * A uid other than TEST_UID, so the signed-in user is never the owner and gets a role only
     * through the room's managers map.
     */
    private val owner = 20_002L
    private val me = HostServices.TEST_UID
    /**
     * Nullable so tearDown can skip the activity when start never ran.
     */
    private var controller: ActivityController<RoomActivity>? = null
    private lateinit var view: View

    /**
     * Runs up to 50 rounds of 100 ms looper time, at most 5 s virtual and about 1 s real, stopping
     * once until() is true. The real sleep gives background threads time to post to the main
     * looper. The default never stops early, so plain settle() always runs all 50 rounds.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /** Starts the room of [owner] (with the signed-in user a manager when [manager]) and its topic line. */
    private fun start(manager: Boolean, topic: ObbeViaTopicInfo) {
        // The room must exist on the server before the activity starts and looks it up.
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        if (manager) room.managers[me] = RoomServer.MANAGER_TYPE
        // Pushed before the activity exists, so the first assertions rely on the component reading
        // the provider's current value.
        HostServices.topicProvider.onTopicInfo(topic)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        // Stored in also, before setup(), so tearDown can still stop the activity if setup throws.
        val activity = Robolectric.buildActivity(RoomActivity::class.java, intent).also { controller = it }.setup().get()
        settle()
        val wrapper = ObbeViaTopicComponentWrapper()
        // single() throws unless the wrapper has exactly one config, and that resId is given to
        // the new container.
        val id = wrapper.componentConfigs().values.single().resId
        activity.findViewById<ViewGroup>(android.R.id.content).addView(FrameLayout(activity).apply { this.id = id })
        val component = wrapper.createInstance(null) as ObbeViaTopicComponent
        // commitNow makes the view exist synchronously, so requireView on the next line does not
        // fail.
        activity.supportFragmentManager.beginTransaction().add(id, component).commitNow()
        view = component.requireView()
        settle()
    }

    private fun content() = view.findViewById<TextView>(R.id.tv_room_topic_content).text?.toString()
    /**
     * Maps an INVISIBLE or GONE state view to null, so tests can assert the state line is hidden.
     */
    private fun state() = view.findViewById<TextView>(R.id.tv_room_topic_state)
        .let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    private fun topic(info: ObbeViaTopicInfo, until: () -> Boolean) {
        HostServices.topicProvider.onTopicInfo(info)
        settle(until)
    }

    @Before
    fun setUp() {
        // Clears rooms and managers left by earlier tests.
        RoomServer.reset()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // The flag is put back to false so later tests in the same process start outside UGC mode.
        HostServices.templateManager.ugc = false
        HostServices.topicProvider.onTopicInfo(null)
    }

    @Test
    fun aManagerSeesTheNewTopicUnderAuditAndLosesItWithTheRole() {
        start(manager = true, topic = ObbeViaTopicInfo(true, 2, "周末开黑", "周末开黑"))
        assertEquals("周末开黑", content())
        assertEquals(View.VISIBLE, view.visibility)

        // Waits until the state line appears, then the manager sees the new text, not the older
        // passed one.
        topic(ObbeViaTopicInfo(true, 1, "今晚上分", "周末开黑")) { state() != null }
        assertEquals("今晚上分", content())
        assertEquals("话题审核中", state())

        // the owner takes the manager role away: the line shows the last passed topic, no state
        val revoke = Request.Builder().header("uid", owner.toString())
            .url(HdHostProvider.getInstance().host + "web/channel/skillcard/room/manager/internal/delete")
            .post("""{"roomNo":${HostServices.ROOM_ID},"uid":$me}""".toRequestBody("application/json".toMediaType()))
            .build()
        // Runs the request on the test thread; close releases the response.
        OkHttpClient().newCall(revoke).execute().close()
        // The component learns of the lost role asynchronously, so this waits for the state line
        // to go.
        settle { state() == null }
        assertEquals("周末开黑", content())
        assertEquals(null, state())
    }

    @Test
    fun aManagerSeesTheTopicUnderAuditFromTheStart() {
        start(manager = true, topic = ObbeViaTopicInfo(true, 1, "今晚上分", "周末开黑"))
        assertEquals("今晚上分", content())
        assertEquals("话题审核中", state())
    }

    @Test
    fun theContentFollowsTheRoleAndTheAuditStatus() {
        // a listener sees the last passed topic of a topic under audit, and no audit state
        start(manager = false, topic = ObbeViaTopicInfo(true, 1, "今晚上分", "周末开黑"))
        // The same info is pushed again, and settle waits until the listener's line shows the
        // passed text.
        topic(ObbeViaTopicInfo(true, 1, "今晚上分", "周末开黑")) { content() == "周末开黑" }
        assertEquals("周末开黑", content())
        assertEquals(null, state())
        // a room that turns the topic off hides the line
        topic(ObbeViaTopicInfo(false, 2, "今晚上分", "今晚上分")) { view.visibility == View.GONE }
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun aManagerSeesTheLastPassedTopicOfARejectedOne() {
        start(manager = true, topic = ObbeViaTopicInfo(true, 2, "周末开黑", "周末开黑"))
        // The manager sees the state line but keeps the last passed text in the content.
        topic(ObbeViaTopicInfo(true, 3, "违规话题", "周末开黑")) { state() != null }
        assertEquals("周末开黑", content())
        assertEquals("话题审核未通过", state())
    }
}
