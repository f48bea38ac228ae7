/*
 * Checks the skill room's gift panel as the started room builds it. setUp opens a room owned by
 * 20_001 with seats 0, 1 and 2 held by 20_001, the test user and 20_002, and gives 20_002 a nick.
 * It feeds the single gift rose to the gift data and waits until ZensaTraCore has cached at least
 * three seats. Tests open the panel by posting a QuadeLioStateEvent for a uid, then find widgets
 * by walking the whole panel tree with views. Sends are read back from SendGiftEntrance's last
 * request and the latest toast, and tearDown restores the template fields, gift list and balance,
 * which are shared between tests.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import host.ClosesRooms
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.solvario.giftlib.core.bean.GiftInfo
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.buss.bean.CCSendGiftRequestWrapper
import com.solvario.gifttab.teamtab.DaShenSkillInfo
import com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider.GroupChatRewardProvider
import com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider.SkillNormalRewardProvider
import com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider.SkillRewardProviderFactory
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUserListInfo
import org.junit.Assert.assertFalse
import org.robolectric.Shadows
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.reven.RevenueManager
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quadelio.QuadeLioStateEvent
import roomserver.RoomServer
import sendgift.SendGiftEntrance
import skillcore.ZensaTraCore
import java.time.Duration

/**
 * The skill room's gift panel as the started room creates it (BaseRoomComponentFactory's gift
 * position: the panel through QuadeLioConfigWrapper, the gift work through ZensaTraGiftComponent).
 */
@RunWith(RobolectricTestRunner::class)
class GiftPanelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var activity: RoomActivity
    /**
     * Gift id 7, price 10; it is both the only gift in the panel and the gift of the requests
     * built in sendKeepsOnlySeatedReceivers.
     */
    private val rose = GiftShowInfo(GiftInfo(7L, "玫瑰", price = 10))

    @Before
    fun setUp() {
        RoomServer.reset()
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, 20_001L)
        // Seat 0 is the owner, seat 1 the sender (the test user), and seat 2 the receiver whose
        // nick is set below.
        room.seats[0] = 20_001L
        room.seats[1] = HostServices.TEST_UID
        room.seats[2] = 20_002L
        RoomServer.setNick(20_002L, "小鹿")
        // The panel can only list gifts delivered here, so "玫瑰" is the one label the tests look
        // for.
        HostServices.giftData.onGiftListArrived(null, listOf(rose))
        activity = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        // Three filled seats, so three cached entries mean the seat list has reached the core.
        settle { DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo.size >= 3 }
    }

    @After
    fun tearDown() {
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
        HostServices.giftData.onGiftListArrived(null)
        // The revenue balance is global state and is set back to 0 for the next test.
        RevenueManager.getInstance().balance = 0
    }

    /**
     * Same polling as elsewhere: 100 ms of looper time per round, at most 40 rounds, with a 20 ms
     * real sleep between them.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * single throws if the component root holds no SRQuadeLioComponentWrapper or more than one.
     */
    private fun panel(): View = activity.componentRoot.components().values.single { it is SRQuadeLioComponentWrapper }.requireView()

    /**
     * Pre-order list of root and every descendant; a view that is not a ViewGroup contributes only
     * itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Fails unless exactly one MicRewardListView is in the panel.
     */
    private fun picker() = views(panel()).filterIsInstance<MicRewardListView>().single()

    @Test
    fun giftButtonOpensThePanelForTheSeatAndAnUnpaidSendGetsTheRechargeAnswer() {
        // Posting the event for 20_002 opens the panel on that seat. The wait ends once the panel
        // shows and a "玫瑰 x1" label has been drawn.
        EventCenter.getInstance().post(QuadeLioStateEvent(20_002L, 0))
        settle { QuadeLioManager.isShow() && views(panel()).any { it is TextView && it.text == "玫瑰 x1" } }

        // the picker lists the seated users but the sender, with the tapped one picked
        assertEquals(listOf(20_001L, 20_002L), picker().micList.map { it.uid })
        // Seat 0 is labelled "接待" and seat 2 by its number, while the sender's seat 1 is absent.
        assertEquals(listOf("接待", "2"), picker().micList.map { it.text })
        assertEquals(listOf(20_002L), picker().selectAlvoRio!!.map { it.uid })

        // Picks the gift by its label, then presses the send button.
        views(panel()).first { it is TextView && it.text == "玫瑰 x1" }.performClick()
        views(panel()).filterIsInstance<Button>().single { it.text == "赠送" }.performClick()
        settle()

        // The request is recorded even though the answer is the recharge toast, so its expand can
        // still be checked field by field.
        assertEquals(SendGiftEntrance.RECHARGE, ShadowToast.getTextOfLatestToast())
        val expand = SendGiftEntrance.lastRequest!!.expand
        assertEquals(HostServices.TEST_UID, expand.sendUid)
        assertEquals(20_001L, expand.roomOwnerUid)
        assertEquals(listOf(20_002L), expand.receivers.map { it.targetUid })
        assertEquals(RoomActivity.SUB_SID, expand.subSid)
        assertTrue(expand.isDating)
    }

    /**
     * Builds a fresh picker and attaches it to whichever provider the factory picks for the
     * current template fields. The list is read right after onResume.
     */
    private fun pickerOf(): MicRewardListView {
        val provider = SkillRewardProviderFactory.instance.getRewardProvider()
        val view = MicRewardListView(activity) {}
        provider.addReWardView(view)
        provider.onResume()
        return view
    }

    @Test
    fun receiverPickerPerRoomType() {
        // With the default template (not UGC, kind "zensatra") the normal provider numbers mics by
        // seat index: 0 and 2, skipping the sender on 1.
        assertTrue(SkillRewardProviderFactory.instance.getRewardProvider() is SkillNormalRewardProvider)
        assertEquals(listOf(0 to "接待", 2 to "2"), pickerOf().micList.map { it.micId to it.text })

        // a UGC five-seat team-up room numbers the seats from 1, and seat 0 is the owner's
        HostServices.templateManager.ugc = true
        // For "lorleno5" every mic id is one higher: seat 0 becomes mic 1 "房主" and seat 2 becomes
        // mic 3. tearDown undoes the template change.
        HostServices.templateManager.roomKind = "lorleno5"
        assertEquals(listOf(1 to "房主", 3 to "3"), pickerOf().micList.map { it.micId to it.text })

        // a UGC group chat lists its online group users who hold a seat, but the sender
        HostServices.templateManager.roomKind = "groupchat"
        // Of these four, only 20_002 is kept. The others are the sender, a user flagged false, and
        // a user with 0 in the third field.
        HostServices.topicProvider.onGroupUsers(UgcGroupUserListInfo(mutableListOf(
            UgcGroupUser(HostServices.TEST_UID, "我", 1, true),
            UgcGroupUser(20_002L, "小鹿", 2, true),
            UgcGroupUser(20_003L, "离线", 3, false),
            UgcGroupUser(20_004L, "旁听", 0, true))))
        assertTrue(SkillRewardProviderFactory.instance.getRewardProvider() is GroupChatRewardProvider)
        assertEquals(listOf(20_002L), pickerOf().micList.map { it.uid })
    }

    @Test
    fun sendKeepsOnlySeatedReceivers() {
        // Builds a request for one rose with one receiver per uid and returns checkParams' pair:
        // whether to send, and the receivers kept.
        fun check(vararg uids: Long) = ZensaTraBussProcess().checkParams(
            CCSendGiftRequestWrapper(rose, 1, uids.map { CCSendGiftExpand.Receiver(it) }.toMutableList(), 0))
        // 30_000 holds no seat, so it is dropped while 20_002 stays and the send goes ahead.
        val some = check(20_002L, 30_000L)
        assertTrue(some.first)
        assertEquals(listOf(20_002L), some.second.map { it.targetUid })
        // With no seated receiver left, the first value is false.
        assertFalse(check(30_000L).first)
    }

    @Test
    fun teamTabPicksOneReceiverAndSendsToTheTeamPage() {
        EventCenter.getInstance().post(QuadeLioStateEvent(20_002L, 0))
        settle { QuadeLioManager.isShow() }
        QuadeLioManager.selectTab(GiftTabEnum.Team)
        // The Team tab limits the picker to one receiver: no all-mic option and no multiple mode.
        assertFalse(picker().supportAllMic)
        assertFalse(picker().supportMultipleMode)
        val send = views(panel()).filterIsInstance<Button>().single { it.text == "赠送" }

        // a team gift without its skill is refused
        QuadeLioManager.selectGift(GiftShowInfo(GiftInfo(8L, "组队"), type = GiftType.CARD.filterType))
        send.performClick()
        assertEquals("请选择技能", ShadowToast.getTextOfLatestToast())

        // With skill 12 attached, the send starts a page whose URL carries skillId=12 and ends
        // with the picked uid 20002.
        QuadeLioManager.selectGift(GiftShowInfo(GiftInfo(8L, "组队"), type = GiftType.CARD.filterType, data = DaShenSkillInfo(12L)))
        send.performClick()
        val page = Shadows.shadowOf(activity.application).nextStartedActivity.data.toString()
        // The URL is the assertion message, so a failure prints it.
        assertTrue(page, page.endsWith("/yo_masterful_skills/mobile/html/roomentry.html?skillId=12&num=1&showCoupons=0&from=6&isEntryPoint=1#team-up/20002"))
    }
}
