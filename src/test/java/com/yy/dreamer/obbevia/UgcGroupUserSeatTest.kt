/*
 * Starts a UGC room of the PC_SKILL display type as a chosen user and checks
 * UGCGroupUserSeatComponent, the group-chat seat column of that room. Tests feed group-user lists
 * through HostServices.topicProvider.onGroupUsers and then read the owner seat, the bottom seat
 * and the RecyclerView rows back from the component's view. Posted events reach the seats as well:
 * audio volumes recolour seat numbers, seat emojis and avatar-frame decorations play on rows, and
 * GameCardSendEvent shows or hides a shadow over the column. Taps, long presses and the invite
 * button lead to the user card, the emoji panel, the chat's @-list and a Mic channel action.
 */
package com.yy.dreamer.obbevia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import audiovolume.AudioVolumeInfo
import channelaction.ChannelActionType
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.core.user.bean.DecorationInfo
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.obbevia.seat.UGCGroupUserSeatComponent
import com.yy.dreamer.obbevia.seat.adapter.GroupUserViewHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.usercard.biz.ElvoDexChannelUserCard
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.ChannelSeltaDexPanel
import com.yy.mobile.plugin.fennero.core.api.ChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUserListInfo
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import gamecard.GameCardSendEvent
import host.HostServices
import host.RoomActivity
import mediaevent.MediaAudioVolumeEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import seltadex.SeltaDexPlayEvent
import java.time.Duration

/**
 * The UGC group-chat seats in the side carousel of a started UGC room: the owner seat, "my" seat
 * and the group-user rows from the host's group-user list, and what they do on taps, voices,
 * emojis and decorations.
 */
@RunWith(RobolectricTestRunner::class)
class UgcGroupUserSeatTest {
    @get:org.junit.Rule
    val rooms = host.ClosesRooms()

    /**
     * The controller is kept, not only the activity, so that tearDown can pause, stop and destroy
     * it.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    private val activity get() = controller.get()
    private val owner = HostServices.TEST_UID
    /**
     * me is the signed-in user unless a test starts as the owner; a and b are other group users.
     */
    private val me = 20_005L
    private val a = 20_002L
    private val b = 20_003L

    /**
     * Advances the main looper in 200 ms steps until until holds or the tries run out; with the
     * default condition it runs a single round.
     */
    private fun settle(tries: Int = 100, until: () -> Boolean = { true }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * A seatOrder of 0 means the user holds no group seat: such a user goes to the bottom seat, or
     * to the owner seat when it is the owner. Role 2 gets the owner label and role 1 the manager
     * label in these tests.
     */
    private fun user(uid: Long, nick: String, seatOrder: Int, role: Int = 0, online: Boolean = true) =
        UgcGroupUser(uid, nick, seatOrder, online).apply { roomRole = role }

    /**
     * Hands the list to the topic provider as a host push would, then settles so the component can
     * redraw.
     */
    private fun groupUsers(vararg users: UgcGroupUser) {
        HostServices.topicProvider.onGroupUsers(UgcGroupUserListInfo(users.toMutableList()))
        settle()
    }

    /**
     * EXTRA_UID decides who is signed in for the room, and tearDown signs the test uid back in.
     */
    private fun start(uid: Long = me, ugc: Boolean = true) {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, ugc).putExtra(RoomActivity.EXTRA_UID, uid)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        settle()
    }

    /**
     * single fails if the component is missing or appears twice, so each started UGC room must
     * hold exactly one.
     */
    private fun component() = activity.componentRoot.components().values.single { it is UGCGroupUserSeatComponent }
    private fun root(): View = component().requireView()
    private fun ownerSeat(): SkillSeatView = root().findViewById(R.id.skill_room_seat_ow)
    private fun mySeat(): SkillSeatView = root().findViewById(R.id.skill_room_seat_me)
    private fun list(): RecyclerView = root().findViewById(R.id.ugc_group_user_list)

    /** The rows as (uid, number shown). */
    private fun rows(): List<Pair<Long, String>> = (0 until list().adapter!!.itemCount).map { i ->
        val holder = list().findViewHolderForAdapterPosition(i) as GroupUserViewHolder
        // Every row must be laid out, because findViewHolderForAdapterPosition returns null for a
        // position without a view and the cast would then throw.
        holder.decorator.uid to holder.decorator.seatView.mGroupUserSeatOrderTv!!.text.toString()
    }

    /**
     * Searches only attached children, not all adapter positions, and single requires exactly one
     * row with the uid.
     */
    private fun row(uid: Long): SkillSeatView = (0 until list().childCount).map { list().getChildAt(it) as SkillSeatView }
        .single { (list().getChildViewHolder(it) as GroupUserViewHolder).decorator.uid == uid }

    @Before
    fun setUp() {
        RoomServer.reset()
        ChannelChatEmotionComponent.atUsers.clear()
        // An empty list is pushed before each test so that a list cached by an earlier test does
        // not show up in the new room.
        HostServices.topicProvider.onGroupUsers(UgcGroupUserListInfo(mutableListOf()))
    }

    @After
    fun tearDown() {
        // Destroys the activity and runs one looper round so its teardown work finishes before the
        // next test starts.
        controller.pause().stop().destroy()
        settle(1)
        // Resets the UGC template flag and restores the default signed-in uid, since start may
        // have signed in another user.
        HostServices.templateManager.ugc = false
        LoginUserHolder.signIn(HostServices.TEST_UID)
    }

    @Test
    fun groupSeatsShowOwnerMeAndRowsAndAnswerTaps() {
        start()
        // The component's view must sit inside the container with this id.
        assertEquals(1057358930, (root().parent as View).id)
        // The owner has seatOrder 1, a has 2, me has 0 and b has 3. The owner therefore goes to
        // the top seat, me, holding no seat, goes to the bottom one, and a and b stay in the list.
        groupUsers(user(owner, "房主甲", 1, role = 2), user(a, "管理乙", 2, role = 1), user(me, "我", 0), user(b, "丙", 3))

        // the owner on top as seat 1 with its label, me below the list as the next number, the rest in between
        assertEquals(View.VISIBLE, ownerSeat().visibility)
        assertEquals("1", ownerSeat().mGroupUserSeatOrderTv!!.text.toString())
        assertEquals("房主", ownerSeat().mAnchorLabelTv!!.text.toString())
        assertEquals(View.VISIBLE, mySeat().visibility)
        assertEquals("4", mySeat().mGroupUserSeatOrderTv!!.text.toString())
        // Neither the owner nor me appears among the rows, and a and b show their own seatOrder as
        // the number.
        assertEquals(listOf(a to "2", b to "3"), rows())
        assertEquals("管理", row(a).mAnchorLabelTv!!.text.toString())

        // a seated online user's row opens the user card with the gift part
        row(a).performClick()
        settle()
        val card = activity.supportFragmentManager.findFragmentByTag(ChannelUserCardApi.TAG) as ElvoDexChannelUserCard
        assertEquals(a, card.userId)
        // The card for a is found by the user-card tag, and its fromSeat argument is set.
        assertTrue(card.requireArguments().getBoolean("fromSeat"))
        // an offline user's card comes without it
        groupUsers(user(owner, "房主甲", 1, role = 2), user(a, "管理乙", 2, role = 1, online = false), user(me, "我", 0), user(b, "丙", 3))
        // The same users are pushed again with a offline, and the next click replaces the card
        // under the same tag.
        row(a).performClick()
        settle()
        assertFalse((activity.supportFragmentManager.findFragmentByTag(ChannelUserCardApi.TAG) as ElvoDexChannelUserCard)
            .requireArguments().getBoolean("fromSeat"))

        // my own seat opens the seat-emoji panel
        mySeat().performClick()
        settle()
        // The emoji panel is found by its title, which serves as its fragment tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(ChannelSeltaDexPanel.PANEL_TITLE) != null)

        // a long press @-mentions the user in the public chat
        HostServices.userInfoCache.directory[b] = ZyUserInfo(b, "丙")
        // The @-mention takes the nickname from the user-info cache, so b is put in the directory
        // before the long press.
        row(b).performLongClick()
        settle { ChannelChatEmotionComponent.atUsers.isNotEmpty() }
        assertEquals(listOf(AtUser(b, "丙")), ChannelChatEmotionComponent.atUsers)

        // the invite button asks the host for its invite-to-seat panel
        val actions = EventCenter.getInstance().observe(ChannelActionType.Mic::class.java).test()
        // test() records every Mic action posted from the subscription on, and the invite click
        // must post exactly one, of type 2.
        root().findViewById<View>(R.id.fl_invite_button).performClick()
        assertEquals(listOf(2), actions.values().map { it.type })
    }

    @Test
    fun whoTakesTheOwnerSeatMySeatOrARow() {
        start()
        // I already hold a group seat: I stay in the list, the bottom seat is hidden
        groupUsers(user(owner, "房主甲", 1, role = 2), user(me, "我", 2), user(b, "丙", 3))
        // With me holding seat 2, the bottom seat hides and me stays among the rows.
        assertEquals(View.GONE, mySeat().visibility)
        assertEquals(listOf(me to "2", b to "3"), rows())

        // no owner in the list: no owner seat, rows count from 1
        groupUsers(user(a, "乙", 1), user(b, "丙", 2))
        assertEquals(View.GONE, ownerSeat().visibility)
        assertEquals(listOf(a to "1", b to "2"), rows())
    }

    @Test
    fun theListTakesOnlyTheHeightThatTheSeatsAndTheButtonLeave() {
        start()
        // The owner, me without a seat and seven users with orders 2 to 8 give the list seven
        // rows.
        groupUsers(*(listOf(user(owner, "房主甲", 1, role = 2), user(me, "我", 0)) +
            (1..7).map { user(30_000L + it, "用户$it", it + 1) }).toTypedArray())
        settle()
        val res = activity.resources
        val seat = res.getDimension(R.dimen.ugc_seat_group_user_height).toInt()
        val button = root().findViewById<View>(R.id.fl_invite_button)
        // Leftover height is the column's height minus the invite button, its top margin and two
        // seat heights, one for the owner seat above the list and one for my seat below it; the
        // list must fill exactly that.
        val left = root().height - button.height - (button.layoutParams as ViewGroup.MarginLayoutParams).topMargin - 2 * seat
        assertEquals(left, list().height)
        assertEquals("the list starts under the owner seat", seat, (list().layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        // a short list keeps its own height
        groupUsers(user(owner, "房主甲", 1, role = 2), user(me, "我", 0), user(b, "丙", 2))
        settle()
        // With a single row, the list is exactly one seat high.
        assertEquals(seat, list().height)
    }

    @Test
    fun onlyAUgcRoomHasTheGroupSeats() {
        start(ugc = false)
        assertTrue(activity.componentRoot.components().values.none { it is UGCGroupUserSeatComponent })
    }

    @Test
    fun theOwnerSignedInSitsOnlyOnTheOwnerSeat() {
        start(uid = owner)
        // Signed in as the owner with seatOrder 0, the user fills only the owner seat, and b keeps
        // its order 2 as its row number.
        groupUsers(user(owner, "房主甲", 0, role = 2), user(b, "丙", 2))
        assertEquals(View.VISIBLE, ownerSeat().visibility)
        assertEquals(View.GONE, mySeat().visibility)
        assertEquals(listOf(b to "2"), rows())
    }

    @Test
    fun voicesWaveOnlyTheHeardSeatsUntilSilence() {
        start()
        groupUsers(user(owner, "房主甲", 1, role = 2), user(a, "乙", 2), user(b, "丙", 3))
        // Cyan marks the number of a seat whose user is heard, and white marks a silent one.
        val cyan = activity.getColor(R.color.drbase_color_3AF5FF)
        val white = activity.getColor(R.color.drLantaRen_color_FFFFFF)
        // Volumes 40 and 60 light up the owner seat and a's row, while b's volume of 0 counts as
        // silence.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(listOf(AudioVolumeInfo(owner, 40), AudioVolumeInfo(a, 60), AudioVolumeInfo(b, 0))))
        settle()
        assertEquals(cyan, ownerSeat().mGroupUserSeatOrderTv!!.currentTextColor)
        assertEquals(cyan, row(a).mGroupUserSeatOrderTv!!.currentTextColor)
        assertEquals("volume 0 is silence", white, row(b).mGroupUserSeatOrderTv!!.currentTextColor)

        // Each event replaces the whole picture: seats missing from it turn white even though no
        // zero volume was sent for them.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(listOf(AudioVolumeInfo(b, 30))))
        settle()
        assertEquals(white, ownerSeat().mGroupUserSeatOrderTv!!.currentTextColor)
        assertEquals(white, row(a).mGroupUserSeatOrderTv!!.currentTextColor)
        assertEquals(cyan, row(b).mGroupUserSeatOrderTv!!.currentTextColor)

        // An empty event turns every seat white again.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(emptyList()))
        settle()
        assertEquals(white, row(b).mGroupUserSeatOrderTv!!.currentTextColor)
    }

    @Test
    fun emojisDecorationsAndTheChatPanelShadowReachTheirSeats() {
        start()
        groupUsers(user(owner, "房主甲", 1, role = 2), user(a, "乙", 2), user(b, "丙", 3))

        // a seat emoji plays on the sender's row only; one without an animation plays nowhere
        EventCenter.getInstance().post(SeltaDexPlayEvent(SeltaDexPlayInfoBean(uid = b, emojiDynamic = null)))
        settle()
        // An emoji whose emojiDynamic is null leaves b's SVGA view hidden.
        assertEquals(View.GONE, row(b).mSVGAEmoji!!.visibility)
        // The animation URL points at RoomServer's base URL, and only the sender b's row shows it.
        EventCenter.getInstance().post(SeltaDexPlayEvent(SeltaDexPlayInfoBean(uid = b, emojiDynamic = RoomServer.baseUrl() + "e.svga")))
        settle()
        assertEquals(View.VISIBLE, row(b).mSVGAEmoji!!.visibility)
        assertEquals(View.GONE, row(a).mSVGAEmoji!!.visibility)

        // an avatar-frame animation that arrives for a user frames that user's row
        val frame = RoomServer.baseUrl() + "frame.svga"
        // Decoration data for a writes the frame URL into the cached group-user list and shows the
        // PK effect view on a's row, while b's view is never inflated.
        HostServices.userDecorationApi.onDecorationsArrived(DecorationInfo(listOf(DecorationInfo.Data(a, 1, frame))))
        settle()
        assertEquals(frame,
            HostServices.topicProvider.getCacheUgcGroupUserListInfo()!!.users.single { it.uid == a }.avatarBorder)
        assertEquals(View.VISIBLE, row(a).getPkEffectSvgaView()!!.visibility)
        assertFalse(row(b).isPkEffectSvgaViewInflated())

        // the chat's emotion panel shades the seats while it is open
        EventCenter.getInstance().post(GameCardSendEvent(true))
        settle()
        // After GameCardSendEvent(true) the shadow view is visible, and the false event that
        // follows hides it again.
        assertEquals(View.VISIBLE, root().findViewById<View>(R.id.view_shadow).visibility)
        EventCenter.getInstance().post(GameCardSendEvent(false))
        settle()
        assertEquals(View.GONE, root().findViewById<View>(R.id.view_shadow).visibility)
    }
}
