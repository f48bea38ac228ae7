/*
 * Checks resolveHostSeatState, a function that maps a host seat's uid, seat mode, push state,
 * side, up-seat flag and last push state to a HostSeatState. Whether the seat is this user's own
 * is judged against the signed-in user, so me is signed in before every test. The cases show an
 * order of precedence: an empty seat first, then the rival side or another user, and only then
 * this user's own push state.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.mobile.bizmodel.login.LoginUserHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The same-screen PK host seat's state machine: who sits, in which seat mode, with which push state. */
class SameScreenPkHostUiModeResolverTest {

    private val me = 50_001L
    private val other = 50_002L

    @Before
    fun signIn() {
        LoginUserHolder.signIn(me)
    }

    /**
     * Defaults to this user's side, the up-seat button shown, and Idle as the previous push state.
     */
    private fun resolve(uid: Long, seatMode: Int, push: LinkStatus, side: SameScreenPkHostSide = SameScreenPkHostSide.SELF,
                        last: LinkStatus = LinkStatus.Idle) =
        resolveHostSeatState(uid, seatMode, push, side, showUpSeatBtn = true, lastPushState = last)

    @Test
    fun emptySeatWinsOverEverythingElse() {
        // Uid 0 is an empty seat whatever the mode, push state or side; the Empty flag carries
        // showUpSeatBtn, true through resolve and false in the direct call below.
        assertEquals(HostSeatState.Empty(true), resolve(0L, 2, LinkStatus.Failed, SameScreenPkHostSide.RIVAL))
        assertEquals(HostSeatState.Empty(false),
            resolveHostSeatState(0L, 1, LinkStatus.Idle, SameScreenPkHostSide.SELF, false, LinkStatus.Idle))
    }

    @Test
    fun rivalSideAndOtherUsersNeverGetThePublishingUi() {
        // On the rival side even this user's uid gets rival states: mode 2 with Failed gives
        // RivalLive, mode 2 with Ready gives RivalOnSeat, and mode 1 gives RivalIdle.
        assertEquals(HostSeatState.RivalLive, resolve(me, 2, LinkStatus.Failed, SameScreenPkHostSide.RIVAL))
        assertEquals(HostSeatState.RivalOnSeat, resolve(me, 2, LinkStatus.Ready, SameScreenPkHostSide.RIVAL))
        assertEquals(HostSeatState.RivalIdle, resolve(other, 1, LinkStatus.Idle, SameScreenPkHostSide.RIVAL))
        // Another user on this side is split by mode and push state in the same way, with the
        // Other states.
        assertEquals(HostSeatState.OtherLive, resolve(other, 2, LinkStatus.Failed))
        assertEquals(HostSeatState.OtherOnSeat, resolve(other, 2, LinkStatus.Ready))
        assertEquals(HostSeatState.OtherIdle, resolve(other, 1, LinkStatus.Ready))
    }

    @Test
    fun ownSeatFollowsThePushState() {
        // Mode 1 is Idle even with Failed; in mode 2, Failed gives SelfOnSeatLive, Ready the
        // publishing state, and Busy or Idle the stopped state.
        assertEquals(HostSeatState.Idle, resolve(me, 1, LinkStatus.Failed))
        assertEquals(HostSeatState.SelfOnSeatLive, resolve(me, 2, LinkStatus.Failed))
        assertEquals(HostSeatState.SelfOnSeatVideoPublishing(false), resolve(me, 2, LinkStatus.Ready))
        // With Busy as the previous push state the publishing flag is true, against false after
        // Idle.
        assertEquals(HostSeatState.SelfOnSeatVideoPublishing(true), resolve(me, 2, LinkStatus.Ready, last = LinkStatus.Busy))
        assertEquals(HostSeatState.SelfOnSeatStopped, resolve(me, 2, LinkStatus.Busy))
        assertEquals(HostSeatState.SelfOnSeatStopped, resolve(me, 2, LinkStatus.Idle))
    }
}
