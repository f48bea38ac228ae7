/*
 * Checks when the follow guide view model emits its room and anchor guides, driven by the fake
 * main-looper clock. start() seats the anchor, builds the room activity, feeds the follow guide
 * config (room guide after 10 s with 2 a day, anchor guide after 20 s with 1 a day) and registers
 * a guide-showing flavour. It then fetches the view model from the activity. Tests record
 * privaZoFlow and anchorGuideFlow right away, because a shared flow keeps no emissions for late
 * collectors. They then advance time and compare the recorded lists. setUp zeroes today's guide
 * counters and unfollows the anchor, so each test starts under both daily limits.
 */
package com.yy.dreamer.zensatra.ui.components.follow.viewmodel

import host.ClosesRooms
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.yy.dreamer.zensatra.ui.components.follow.AnchorFollowViewProvider
import focusstatus.StoreHolder
import androidx.lifecycle.ViewModelProvider
import app.zensatra.api.ZensaTraApi
import com.example.configcenter.Publess
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.yy.core.home.bean.UserInSeatInfo
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.common.util.DateUtils
import com.yy.dreamer.mmkv.CommonKVStore
import com.yy.mobile.EventCenter
import followevent.FollowRoomEvent
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import servicelocator.ServiceLocator
import java.time.Duration

/**
 * The follow guide's timers as the room's follow view (AnchorFollowViewProvider) holds its view model:
 * the room guide after room_guide.popup_time, the anchor guide after anchor_guide.popup_time, each
 * within its daily limit. This app flavour's ZensaTraFunApi shows no guide; the tests register a
 * flavour that does, and the template's ZensaTraApi switches (not in the build yet).
 */
@RunWith(RobolectricTestRunner::class)
class FollowViewModelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val anchor = 20_002L
    private lateinit var controller: org.robolectric.android.controller.ActivityController<RoomActivity>
    private val scope = MainScope()

    /**
     * Returns true from showGuide, so the guide timers run. All its other answers are fixed.
     */
    private val showingFlavour = object : ZensaTraFunApi {
        override fun canUpBelmeRio() = false
        override fun getHearWallDesc() = "心动墙"
        override fun isSupportOpenCloseMic() = true
        override fun showGuide() = true
    }
    /**
     * Answers every template call with nothing, so no template work runs during the tests.
     */
    private val templateApi = object : ZensaTraApi {
        override fun initializeConfig() {}
        override fun parseSkillSeatListFromOther(bundle: Bundle?): List<UserInSeatInfo>? = null
        override fun parseLayoutConfigFromOther(bundle: Bundle?): LayoutConfig? = null
        override fun preloadSkillSeatAvatar() {}
        override fun onLivePreSelect(model: LivePreSelectModel, call: (MutableMap<Int, SeatUser>) -> Unit) {}
    }

    /**
     * Advances the main looper's fake clock by the given number of seconds, running every task
     * that falls due on the way.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun settle() {
        // idle(0) runs only what is already due without moving the clock. The 20 ms real sleeps
        // let background threads post results to the main looper.
        repeat(20) { idle(0); Thread.sleep(20) }
    }

    private fun <T> MutableSharedFlow<T>.record(): MutableList<T> =
        mutableListOf<T>().also { list -> onEach { list += it }.launchIn(scope) }

    private fun start(guide: Boolean = true): FollowViewModel {
        // Puts the anchor on seat 0, where the anchor guide and bubble look for the anchor.
        RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, anchor).seats[0] = anchor
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
        // Room guide: popup after 10 s, 2 a day. Anchor guide: popup after 20 s, 1 a day.
        Publess.put("dreamer", "followGuideConf", mapOf(
            "attention_guide_config" to """{"anchor_guide":{"popup_limit":1,"popup_time":20},"room_guide":{"popup_limit":2,"popup_time":10}}"""))
        Publess.ready()
        settle()
        // Registered after the activity is set up but before the view model is looked up.
        if (guide) DartsApi.register(ZensaTraFunApi::class.java, Darts(false) { showingFlavour })
        ServiceLocator.register(ZensaTraApi::class.java, templateApi)
        // Returns the FollowViewModel kept in the activity's ViewModelStore, creating it only if
        // none is stored yet.
        return ViewModelProvider(controller.get())[FollowViewModel::class.java]
    }

    private fun leave() {
        // Takes the activity through pause, stop and destroy, so its view model is cleared before
        // the next visit.
        controller.pause().stop().destroy()
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        val today = DateUtils.formatDate(System.currentTimeMillis())
        // The counters are keyed by today's formatted date, so zeroing them lifts today's daily
        // limits.
        CommonKVStore.store().preferences().putInt("kv_room_follow_guide_count_$today", 0)
        CommonKVStore.store().preferences().putInt("kv_anchor_follow_guide_count_$today", 0)
        HostServices.focusService.unfollow(anchor)
    }

    @After
    fun tearDown() {
        leave()
    }

    @Test
    fun roomAndAnchorGuidesShowAfterTheirTimes() {
        val vm = start()
        val room = vm.privaZoFlow.record()
        val anchorGuide = vm.anchorGuideFlow.record()

        // At 9 s the room guide (due at 10 s) has not fired. One more second makes it fire exactly
        // once.
        idle(9)
        assertEquals(emptyList<Boolean>(), room)
        idle(1)
        assertEquals(listOf(true), room)

        // The clock now reads 19 s, one second short of the anchor guide's 20 s. settle() lets any
        // posted work finish before the empty check.
        idle(9)
        settle()
        assertEquals(emptyList<Boolean>(), anchorGuide)
        idle(1)
        settle()
        assertEquals(listOf(true), anchorGuide)
    }

    @Test
    fun guidesKeepToTheirDailyLimitsAndTheFollowState() {
        // the room guide twice a day, then no more; a followed room gets none
        repeat(2) {
            val vm = start()
            val room = vm.privaZoFlow.record()
            // Each of the first two visits sees the guide at 10 s. Each one counts against
            // popup_limit 2.
            idle(10)
            assertEquals(listOf(true), room)
            leave()
        }
        val third = start().privaZoFlow.record()
        // 30 s is well past the 10 s mark, so an empty list means the limit stopped the guide and
        // not the timer.
        idle(30)
        assertEquals(emptyList<Boolean>(), third)
        leave()

        // an anchor the user follows gets no guide; following the room in it ends the day's guides
        HostServices.focusService.follow(anchor)
        // The anchor is already followed, so even after 30 s no anchor guide is emitted.
        val followed = start().anchorGuideFlow.record()
        idle(30)
        settle()
        assertEquals(emptyList<Boolean>(), followed)
    }

    @Test
    fun followingTheRoomEndsTheDaysAnchorGuide() {
        val vm = start()
        val anchorGuide = vm.anchorGuideFlow.record()
        // Posted before the 20 s anchor timer is due, so the room follow is seen first.
        EventCenter.getInstance().post(FollowRoomEvent(1))
        idle(30)
        settle()
        assertEquals(emptyList<Boolean>(), anchorGuide)
    }

    @Test
    fun theAnchorBubbleShowsAboveSeatZeroAndFollows() {
        start()
        val activity = controller.get()
        val root = FrameLayout(activity)
        val seat = View(activity)
        // The seat sits 200 px down in root, leaving room for a bubble above it.
        root.addView(seat, FrameLayout.LayoutParams(100, 100).apply { topMargin = 200 })
        activity.findViewById<ViewGroup>(android.R.id.content).addView(root)
        AnchorFollowViewProvider(root, activity, activity, null, seat, null)
        idle(20)
        settle()
        // Child 0 is the seat. After 20 s the anchor bubble is expected as child 1, with its y
        // above the seat's 200 px top.
        val bubble = root.getChildAt(1) as TextView
        assertEquals("关注主播", bubble.text.toString())
        assertEquals(true, bubble.y < 200f)

        bubble.performClick()
        settle()
        // After the click the bubble is removed, leaving only the seat. The anchor's focus status
        // reads FOCUSED.
        assertEquals(1, root.childCount)
        assertEquals(StoreHolder.Status.FOCUSED.value(),
            HostServices.focusService.getFocusStatus(anchor).blockingFirst().data?.status)
    }

    @Test
    fun thisFlavourShowsNoGuide() {
        val vm = start(guide = false)
        val room = vm.privaZoFlow.record()
        // 60 s passes the 10 s room guide time. Without the registered flavour the app's own
        // flavour answers, and it shows no guide.
        idle(60)
        assertEquals(emptyList<Boolean>(), room)
    }
}
