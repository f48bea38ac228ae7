package com.yy.dreamer.zensatra.live

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.liveanchorapi.AnchorScreens
import com.yy.dreamer.plugin.liveanchorapi.AnchorStreamEngine
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import host.HostServices
import host.RoomActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.LiveServer
import roomserver.RoomServer
import java.time.Duration

/**
 * The room as the host starts it for a display type (its seat panel holds the compere's preview and
 * live-video containers); the room server holds the room, owned by the signed-in test user.
 */
class LiveRoom(
    displayType: RoomDisplayType = RoomDisplayType.PC_SKILL_VIDEO,
    videoRight: Boolean = true,
    prepare: (RoomServer.Room) -> Unit = {}
) {
    val me = HostServices.TEST_UID
    val controller: ActivityController<RoomActivity>
    val activity: RoomActivity

    init {
        current?.close()
        current = this
        resetProcess()
        prepare(RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, me))
        if (videoRight) LiveServer.grantVideo(HostServices.ROOM_ID, me)
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, displayType.name)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        activity = controller.get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        settle()
    }

    /** Runs the main looper (and waits for HTTP answers) until the condition holds. */
    fun settle(until: () -> Boolean = { true }): Boolean {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return true
            Thread.sleep(20)
        }
        return until()
    }

    fun view(id: Int): View? = activity.findViewById(id)

    /** The compere's choice on the live plug-in's preview panel (its button with the tag). */
    fun choose(tag: String) {
        check(settle { activity.window.decorView.findViewWithTag<View>(tag) != null }) { "no preview" }
        activity.window.decorView.findViewWithTag<View>(tag).performClick()
    }

    fun chooseVideo() = choose(AnchorScreens.VIDEO_TAG)

    fun state() = LantaRenPublishStateManager.renderStateFlow.value

    fun publisher() = room.RoomManager.getRoom().publisher

    fun seats() = RoomServer.room(RoomActivity.SUB_SID)!!.seats.toList()

    /** Leaves the room as the host does when its screen goes. */
    fun close() {
        if (current === this) current = null
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        settle()
    }

    companion object {
        private var current: LiveRoom? = null

        /** Leaves the room a test opened (tests call it when they end). */
        fun closeCurrent() {
            current?.close()
        }

        /** The process-wide parts that a new process would start without. */
        fun resetProcess() {
            LantaRenLiveStarterProvider.clearAllCache()
            LantaRenPublishStateManager.deactivate()
            AnchorStreamEngine.reset()
            LiveApiRegistry.reset()
            SameScreenPkStageCoordinator.clearForLeave()
            RoomServer.reset()
        }
    }
}

/** The texts of the latest dialog while it shows (empty when none shows). */
fun latestDialogTexts(): List<String> {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() ?: return emptyList()
    if (!dialog.isShowing) return emptyList()
    val texts = ArrayList<android.widget.TextView>()
    fun collect(view: View) {
        if (view is android.widget.TextView) texts += view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(dialog.window!!.decorView)
    return texts.map { it.text.toString() }
}

/** Whether the latest dialog shows the text. */
fun latestDialogShows(text: String): Boolean = text in latestDialogTexts()

/** Taps the view showing exactly the text in the latest dialog, as the user would. */
fun clickInLatestDialog(text: String) {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() ?: error("no dialog")
    fun find(view: View): View? {
        if (view is android.widget.TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }
    var view: View = find(dialog.window!!.decorView) ?: error("no '$text' in ${latestDialogTexts()}")
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
}
