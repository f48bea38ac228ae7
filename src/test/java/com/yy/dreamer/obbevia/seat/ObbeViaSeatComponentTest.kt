package com.yy.dreamer.obbevia.seat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.obbevia.seat.widget.MicNameSeatView
import com.yy.dreamer.obbevia.seat.widget.UgcNormalSeatDecorator
import com.yy.dreamer.obbevia.seat.widget.UgcOwSeatDecorator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.ObbeViaTopicInfo
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roomseat.RoomSeatUserEvent
import roomserver.RoomServer
import roomserver.SkillMenusServer
import roomserver.UgcServer
import java.time.Duration

/**
 * The UGC room's seat panel, which the plug-in's template places in the seat position of a started
 * UGC room: the owner's seat with the topic line, the normal seats,
 * and the seat-name manager it opens, on the room server's seats and seat names.
 */
@RunWith(RobolectricTestRunner::class)
class ObbeViaSeatComponentTest {

    private val me = HostServices.TEST_UID
    private val guest = 40_002L
    private lateinit var controller: ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var panel: ObbeViaSeatComponent

    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /** Starts a UGC room owned by owner, with the guest on seat 2, and places the panel. */
    private fun start(owner: Long) {
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner).apply {
            seats[0] = owner
            seats[2] = guest
            charm[owner] = 25_300L
        }
        RoomServer.setNick(guest, "客人")
        controller = Robolectric.buildActivity(RoomActivity::class.java, Intent()
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name).putExtra(RoomActivity.EXTRA_UGC, true))
            .setup()
        activity = controller.get()
        // The template placed the panel in the seat position.
        panel = activity.supportFragmentManager.fragments.filterIsInstance<ObbeViaSeatComponent>().single()
        settle { seat(2).uid == guest }
    }

    private fun seat(index: Int) = panel.mSeatDecoratorList[index]

    private fun topicLine() = seat(0).seatView.mRoomTopicTv!!.text.toString()

    @Before
    fun setUp() {
        RoomServer.reset()
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        settle(tries = 1)
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
    }

    @Test
    fun ownerSeatWithTopicLineAndNormalSeats() {
        start(owner = me)
        // The host's topic push comes once the room is joined.
        HostServices.topicProvider.onTopicInfo(ObbeViaTopicInfo(true, 0, "", ""))
        settle()
        assertEquals(9, panel.mSeatDecoratorList.size)
        assertTrue(seat(0) is UgcOwSeatDecorator)
        assertTrue((1..8).all { seat(it) is UgcNormalSeatDecorator })
        assertEquals(me, seat(0).uid)
        assertEquals("客人", seat(2).seatView.nickTextView.text.toString())
        // the owner's charm sits on the right of the owner's seat
        assertEquals(View.VISIBLE, seat(0).seatView.mUserCharmRightLayout!!.visibility)
        assertEquals(View.GONE, seat(0).seatView.mUserCharmLayout!!.visibility)
        assertEquals("2.5w", seat(0).seatView.mUserCharmRightTv!!.text.toString())
        // the owner is asked to set a topic, then sees it in review and, once passed, shown
        assertEquals("点击设置本场话题", topicLine())
        HostServices.topicProvider.onTopicInfo(ObbeViaTopicInfo(true, 1, "周末开黑", ""))
        settle()
        assertEquals("话题审核中 周末开黑", topicLine())
        HostServices.topicProvider.onTopicInfo(ObbeViaTopicInfo(true, 2, "周末开黑", ""))
        settle()
        assertEquals("本场话题 周末开黑", topicLine())
        assertEquals(View.VISIBLE, seat(0).seatView.mRoomTopicTv!!.visibility)
    }

    /** A user who is neither owner nor manager sees the last passed topic, never the one in review. */
    @Test
    fun guestSeesOnlyThePassedTopic() {
        start(owner = 40_001L)
        HostServices.topicProvider.onTopicInfo(ObbeViaTopicInfo(true, 1, "新话题", ""))
        settle()
        assertEquals("本场话题 房主暂未设置话题", topicLine())
        HostServices.topicProvider.onTopicInfo(ObbeViaTopicInfo(true, 1, "新话题", "旧话题"))
        settle()
        assertEquals("本场话题 旧话题", topicLine())
    }

    private fun manager(): MicNameManagerComponent? =
        activity.supportFragmentManager.findFragmentByTag("MicNameManagerComponent") as MicNameManagerComponent?

    private fun nameOf(order: Int) = (manager()!!.getMicNameViews()[order] as MicNameSeatView).getMicName()

    @Test
    fun seatNameManagerEditsSavesAndClearsNames() {
        start(owner = me)
        EventCenter.getInstance().post(RoomSeatUserEvent(3))
        settle { manager()?.view?.findViewById<Button>(R.id.btn_save)?.text?.isNotEmpty() == true }
        val view = manager()!!.requireView()
        assertEquals(9, manager()!!.getMicNameViews().size)
        assertEquals("确认开启", view.findViewById<Button>(R.id.btn_save).text.toString())

        // the chosen seat's editor opens by itself; a fifth character is cut, a sensitive word clears it
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_mic_name)
        HostServices.sensitiveWords.words.add("坏")
        input.setText("坏人")
        assertEquals("", input.text.toString())
        input.setText("一号二号三")
        assertEquals("一号二号", input.text.toString())
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("一号二号", nameOf(3))

        view.findViewById<Button>(R.id.btn_save).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "开启成功" }
        assertEquals("一号二号", UgcServer.seatNames[HostServices.ROOM_ID]!![3]!!.auditSeatName)
        assertEquals("1", SkillMenusServer.roomSwitches[HostServices.ROOM_ID]!![UgcServer.SEAT_NAME_SWITCH])
        assertEquals("关闭麦位名称", view.findViewById<TextView>(R.id.tv_mic_opt).text.toString())

        // clearing asks first; on OK the server's names and the panel's are gone, save is off
        settle(tries = 3)
        view.findViewById<Button>(R.id.btn_clear).performClick()
        fun find(v: View): View? = if (v is TextView && v.text == ActionSheetDialog.OK) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        settle { ShadowToast.getTextOfLatestToast() == "已清空麦位名称" }
        assertNull(UgcServer.seatNames[HostServices.ROOM_ID])
        assertEquals("", nameOf(3))
        assertTrue(!view.findViewById<Button>(R.id.btn_save).isEnabled)

        // switching names off
        view.findViewById<TextView>(R.id.tv_mic_opt).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "关闭成功" }
        assertEquals("0", SkillMenusServer.roomSwitches[HostServices.ROOM_ID]!![UgcServer.SEAT_NAME_SWITCH])
        assertEquals("确认开启", view.findViewById<Button>(R.id.btn_save).text.toString())
    }

    private fun label(order: Int) =
        (manager()!!.getMicNameViews()[order] as ViewGroup).findViewById<TextView>(R.id.tv_mic_order).text.toString()

    /** The 9-seat manager labels seats from 0 (the owner's), the team-up 5-seat one from 1; both key them by seat order. */
    @Test
    fun seatNameManagerLayoutFollowsTheRoomKind() {
        start(owner = me)
        EventCenter.getInstance().post(RoomSeatUserEvent(3))
        settle { manager()?.view != null }
        assertEquals(listOf("0座", "2座", "8座"), listOf(label(1), label(3), label(9)))
        assertTrue(manager()!!.getMicNameViews()[3]!!.isSelected)
        settle(tries = 2)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.edit_cancel).performClick()
        manager()!!.dismissNow()

        HostServices.templateManager.roomKind = "lorleno5"
        EventCenter.getInstance().post(RoomSeatUserEvent(5))
        settle { manager()?.view != null }
        assertEquals(5, manager()!!.getMicNameViews().size)
        assertEquals(listOf("1座", "5座"), listOf(label(1), label(5)))
        assertTrue(manager()!!.getMicNameViews()[5]!!.isSelected)
        settle(tries = 2) // the editor that opens by itself asks for the keyboard 100 ms later
    }

    /** The seat names are the owner's and managers': a guest's save is refused with the server's word. */
    @Test
    fun guestCannotSaveSeatNames() {
        start(owner = 40_001L)
        EventCenter.getInstance().post(RoomSeatUserEvent(2))
        settle { manager()?.view != null }
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_mic_name)
        input.setText("队长")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        manager()!!.requireView().findViewById<Button>(R.id.btn_save).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "没有权限" }
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        assertNull(UgcServer.seatNames[HostServices.ROOM_ID])
    }
}
