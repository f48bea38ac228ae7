/*
 * Walks LantaRenPublishStateManager through its publish events and reads the resulting
 * renderStateFlow value through LiveRoom.state. The compere case needs the signed-in user on seat
 * 0. Without that, failures and timeouts leave the state Idle. The manager is a singleton, so each
 * test's LiveRoom constructor deactivates it before the events begin.
 */
package com.yy.dreamer.zensatra.live

import host.ClosesRooms
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The publish render state's rules, which the seat components draw from. */
@RunWith(RobolectricTestRunner::class)
class PublishStateRulesTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @org.junit.After
    fun tearDown() = LiveRoom.closeCurrent()

    private val states = LantaRenPublishStateManager

    @Test
    fun transitionsOfTheCompere() {
        // LiveRoom opens the room owned by the test user, so this puts the test user on the
        // compere seat.
        val room = LiveRoom(prepare = { it.seats[0] = it.ownerUid })
        room.settle()
        states.onPublishStarted()
        assertEquals(LinkStatus.Ready, room.state())
        // A repeated start before success keeps Ready.
        states.onPublishStarted()
        assertEquals(LinkStatus.Ready, room.state())
        states.onPublishSuccess()
        assertEquals(LinkStatus.Failed, room.state())
        // A second start while streaming is ignored; a failure shows "push failed" to the compere.
        states.onPublishStarted()
        assertEquals(LinkStatus.Failed, room.state())
        states.onPublishFailed("断网")
        assertEquals(LinkStatus.Busy, room.state())
        // A timeout after a failure keeps Busy.
        states.onPublishTimeout()
        assertEquals(LinkStatus.Busy, room.state())
        // A new start after a failure goes back to Ready, and a stop from there gives Idle.
        states.onPublishStarted()
        assertEquals(LinkStatus.Ready, room.state())
        states.onPublishStopped()
        assertEquals(LinkStatus.Idle, room.state())
    }

    @Test
    fun aFailureOfSomeoneNotOnTheCompereSeatLeavesIdle() {
        // Seat 0 stays empty here, so the same events never leave Idle.
        val room = LiveRoom()
        states.onPublishStarted()
        states.onPublishFailed()
        assertEquals(LinkStatus.Idle, room.state())
        states.onPublishTimeout()
        assertEquals(LinkStatus.Idle, room.state())
    }
}
