/*
 * Exercises CompereGreetListViewModel, taken from the started activity, against three seeded greet
 * users with statuses 0, 10 and 20. Toasts are collected from toastEvent, and
 * GreetListChangedEvent posts are counted. Each fetch or tab change adds one post, and the test
 * waits on that count to know a load is done. It then checks the visible users for each tab, the
 * switch reaching the server's open flag, a server ban closing the switch with its message, and a
 * pull refresh reporting how many users were added.
 */
package com.yy.dreamer.zensatra.greet

import host.ClosesRooms
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.yy.mobile.EventCenter
import event.GreetListChangedEvent
import host.HostServices
import host.RoomActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import roomserver.SkillTopServer
import java.time.Duration

/**
 * The compere greet list as its dialog holds it: the list from the server, the
 * greeted tab, the switch, the ban broadcast and the pull-to-refresh notes.
 */
@RunWith(RobolectricTestRunner::class)
class CompereGreetListViewModelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private lateinit var controller: ActivityController<RoomActivity>

    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        controller = Robolectric.buildActivity(RoomActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun listTabsSwitchBanAndRefresh() {
        SkillTopServer.greet(HostServices.TEST_UID).users += listOf(
            SkillTopServer.GreetUser(30_001L, "甲", 0), SkillTopServer.GreetUser(30_002L, "乙", 10),
            SkillTopServer.GreetUser(30_003L, "丙", 20))
        // Scoped to the activity, so the ViewModel is cleared when tearDown destroys it.
        val vm = ViewModelProvider(controller.get())[CompereGreetListViewModel::class.java]
        val toasts = mutableListOf<String>()
        // Collection runs on the main looper, so toasts arrive only while settle idles it.
        vm.toastEvent.onEach { toasts += it }.launchIn(MainScope())
        val changes = EventCenter.getInstance().observe(GreetListChangedEvent::class.java).test()

        vm.fetchList(false)
        settle { vm.userData.value != null }
        assertEquals(listOf("甲", "乙", "丙"), vm.currentVisibleUsers().map { it.user?.nickName })
        assertTrue(vm.greetIsOpen.value)
        // The first load posts the first change event.
        assertEquals(1, changes.valueCount())

        // Tab 1 is expected to show only the status 20 user.
        vm.setSelectedTab(1)
        settle { changes.valueCount() == 2 }
        assertEquals(listOf("丙"), vm.currentVisibleUsers().map { it.user?.nickName })

        vm.toggleSwitch(false)
        settle { !vm.greetIsOpen.value }
        assertEquals(false, SkillTopServer.greet(HostServices.TEST_UID).open)

        vm.toggleSwitch(true)
        settle { vm.greetIsOpen.value }
        // The ban arrives while the switch is open. It closes the switch and shows its message as
        // a toast.
        SkillTopServer.greetBan(true, "你已被禁止打招呼")
        settle { !vm.greetIsOpen.value && toasts.isNotEmpty() }
        assertEquals(listOf("你已被禁止打招呼"), toasts)

        // pulling the first tab anew tells how many users were added
        vm.setSelectedTab(0)
        settle { changes.valueCount() == 3 }
        // One user is added after that load, so the refresh reports one new user and then clears
        // isRefreshing.
        SkillTopServer.greet(HostServices.TEST_UID).users += SkillTopServer.GreetUser(30_004L, "丁", 0)
        vm.onPullRefresh()
        settle { toasts.size == 2 }
        assertEquals("为你推荐了1名用户", toasts[1])
        assertEquals(false, vm.isRefreshing.value)
    }
}
