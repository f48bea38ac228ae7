package com.yy.dreamer.heartmatch.model

import channelstate.ChannelState
import com.yy.dreamer.heartmatch.repo.HeartMatchConfigInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchKeyInfoBroadcast
import com.yy.dreamer.heartmatch.repo.HeartMatchSeatInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchTeamInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the model's state rests on: the session keeps only newer versions of the channel it is
 * in, and the seat binding maps each team's seats to the UI slots of the stage's layout mode.
 */
@RunWith(RobolectricTestRunner::class)
class HeartMatchSessionTest {

    private val published = mutableListOf<HeartMatchGameKeyInfo?>()
    private var now = 10_000L

    private val session = HeartMatchSession(CoroutineScope(Dispatchers.Unconfined), object : SideEffects {
        override fun currentState() = published.lastOrNull()
        override fun isHeartMatchGame() = true
        override fun publishState(state: HeartMatchGameKeyInfo?) {
            published += state
        }
        override fun publishConfig(config: HeartMatchConfigInfo?) = Unit
        override suspend fun refresh(request: HeartMatchRoomRequest, reason: String, refreshConfig: Boolean) = Unit
        override fun emitEvent(event: HeartMatchEvent) = Unit
    }) { now }

    private fun state(version: Long, ssid: Long = 2L, stage: Int = 2) =
        HeartMatchGameKeyInfo(sid = 1L, ssid = ssid, roundId = "r", stage = stage, version = version,
            phaseStartTimeMs = 1_000L, phaseEndTimeMs = 61_000L, serverTimeMs = 1_000L)

    @Test
    fun staleVersionsAndOtherChannelsAreDropped() {
        session.onChannelChanged(ChannelState(1L, 2L))
        published.clear()
        session.acceptBroadcast(HeartMatchKeyInfoBroadcast(state(5)))
        session.acceptHttpState(state(5), "nextStage")
        session.acceptHttpState(state(4), "refresh")
        session.acceptBroadcast(HeartMatchKeyInfoBroadcast(state(9, ssid = 3L)))
        assertEquals(listOf(5L), published.map { it?.version })

        // The countdown runs from the local arrival of the state.
        now += 2_500L
        assertEquals(58, session.currentRenderState().remainingSeconds)

        // Another channel starts over: its first state is taken whatever its version.
        session.onChannelChanged(ChannelState(1L, 3L))
        session.acceptBroadcast(HeartMatchKeyInfoBroadcast(state(0, ssid = 3L)))
        assertNull(published[1])
        assertEquals(0L, published[2]?.version)
    }

    private fun team(rank: Int, vararg uids: Long) =
        HeartMatchTeamInfo(teamId = rank, teamRank = rank, seats = uids.mapIndexed { i, uid -> HeartMatchSeatInfo(i, uid) })

    @Test
    fun seatsBindToTheSlotsOfEachLayoutMode() {
        val teams = listOf(team(1, 11L, 12L), team(2, 21L, 22L), team(3, 31L, 0L), team(4, 41L, 42L))
        // Seat matching: a team's two guests sit opposite each other.
        val circle = HeartMatchSeatBinding.from(HeartMatchGameKeyInfo(stage = 1, teams = teams))
        assertEquals(HeartMatchLayoutMode.CIRCLE, circle.mode)
        assertEquals(listOf(1, 4, 2, 5, 3), listOf(11L, 12L, 21L, 22L, 31L).map { circle.slotOfUid(it) })
        // From the challenge on: the teams side by side in rank order.
        val rank = HeartMatchSeatBinding.from(HeartMatchGameKeyInfo(stage = 3, teams = teams))
        assertEquals(HeartMatchLayoutMode.RANK, rank.mode)
        assertEquals(listOf(1, 2, 3, 4, 5), listOf(11L, 12L, 21L, 22L, 31L).map { rank.slotOfUid(it) })
        // An empty seat still holds its slot; a rank with no slots is left out.
        assertEquals(0L, rank.slots[6]?.uid)
        assertEquals(-1, rank.slotOfUid(41L))
        assertEquals(-1, HeartMatchSeatBinding.from(null).slotOfUid(11L))
    }
}
