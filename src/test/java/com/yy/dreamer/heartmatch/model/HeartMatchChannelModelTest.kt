package com.yy.dreamer.heartmatch.model

import host.ClosesRooms
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.duowan.mobile.dispatcher.model.GameType
import com.duowan.mobile.lifecycle.channel.AbsChannelModel
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartLink
import com.yy.dreamer.heartmatch.repo.HeartMatchRelationSelection
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult
import host.HostServices
import host.RoomActivity
import ktvtest.waitFor
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import roomserver.HeartMatchServer
import roomserver.RoomServer

/**
 * The heart-match channel model as the plug-in runs it: the start joins a heart-match room, the
 * channel lifecycle makes the model (registered as the plug-in registers its channel models), and
 * the receptionist's round operations go to the room server replacement, whose state and event
 * broadcasts come back through the model's YYP subscriptions.
 */
@RunWith(RobolectricTestRunner::class)
class HeartMatchChannelModelTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val ssid = RoomActivity.SUB_SID
    private val guests = (1..6).map { 40_000L + it }
    private lateinit var model: HeartMatchChannelModel
    private val events = mutableListOf<HeartMatchEvent>()
    private var collecting: Job? = null
    private val subscribed = java.util.concurrent.CopyOnWriteArraySet<String>()

    /** The host's YYP link to the room server, noting which broadcasts are subscribed. */
    private val link = object : SmartLink by RoomServer.link {
        override fun subscribe(serviceId: Int, messageId: Int, listener: (String) -> Unit): AutoCloseable {
            subscribed += "$serviceId/$messageId"
            return RoomServer.link.subscribe(serviceId, messageId, listener)
        }
    }

    @Before
    fun setUp() {
        ChannelProcessor.leave() // a room that an earlier test class left open leaves with its channel models
        RoomServer.reset()
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, ssid, HostServices.ROOM_ID, HostServices.TEST_UID)
        room.seats[0] = HostServices.TEST_UID
        guests.forEachIndexed { i, uid -> room.seats[i + 1] = uid }
        AbsChannelModel.hostGameType.value = GameType.VOICE_HeartMatch
        SmartClient.link = link
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        model = HeartMatchChannelModel.instance()
        // Collects from here on, in the thread that the model emits on.
        collecting = CoroutineScope(Dispatchers.Unconfined).launch { model.events.collect { events += it } }
        waitFor { model.session?.currentRoom() != null && subscribed.containsAll(listOf("8391/1000", "8391/1001")) }
    }

    @After
    fun tearDown() {
        collecting?.cancel()
        ChannelProcessor.leave()
        AbsChannelModel.hostGameType.value = null
        SmartClient.link = null
    }

    private fun stage() = model.state.value?.stage

    private fun run(operation: suspend HeartMatchChannelModel.() -> RepoResult<HeartMatchStateResp>?): HeartMatchStateResp {
        val result = runBlocking { model.operation() }
        assertTrue("$result", result is RepoResult.Success)
        return (result as RepoResult.Success).data
    }

    private fun broadcastTypes() = events.filterIsInstance<HeartMatchEvent.Broadcast>().map { it.eventType }

    @Test
    fun roundRunsFromOpenThroughEachStageToFinish() {
        run { open() }
        waitFor { stage() == 1 }
        assertEquals(3, model.state.value!!.teams.size)

        run { nextStage() }
        assertEquals(2, stage())
        assertEquals(180, model.currentRenderState().remainingSeconds)
        waitFor { 7 in broadcastTypes() }

        run { addDuration() }
        assertEquals(240, model.currentRenderState().remainingSeconds)

        // Gifts during the challenge: team 3 (seats 3 and 6) takes the lead and reaches the
        // threshold; the room hears that the first team changed.
        HeartMatchServer.addFate(ssid, guests[2], 500)
        HeartMatchServer.addFate(ssid, guests[5], 20)
        waitFor { 6 in broadcastTypes() && model.state.value!!.teams.first { it.teamId == 3 }.teamRank == 1 }

        run { nextStage() }
        assertEquals(3, stage())
        assertEquals(listOf(3), model.state.value!!.teams.filter { it.teamRelationUnlocked }.map { it.teamId })

        run { nextStage() }
        assertEquals(4, stage())
        run { finishRound() }
        assertEquals(5, stage())
        assertEquals(0L, model.state.value!!.teams.sumOf { it.teamFateValue })

        // Closing ends the play: the state goes back to none.
        val closed = run { close() }
        assertNull(closed.state)
        assertNull(model.state.value)
    }

    @Test
    fun stopEndsTheChallengeWithOrWithoutRelations() {
        run { open() }
        run { nextStage() }
        run { stopRound() }
        // No team reached the threshold: the round is over at once, and the room is told.
        assertEquals(5, stage())
        waitFor { 4 in broadcastTypes() }

        // A new round where team 1 reached it: stopping issues its relation and goes on to stage 4.
        run { open() }
        run { nextStage() }
        HeartMatchServer.addFate(ssid, guests[0], 600)
        run { stopRound() }
        assertEquals(4, stage())
        assertEquals(1, model.state.value!!.teams.first { it.teamId == 1 }.teamRelationType)

        // Time can only be added during the challenge; the failure leaves the state as it is.
        val refused = run { addDuration() }
        assertEquals(1, refused.result?.code)
        assertEquals(4, stage())
    }

    @Test
    fun relationCardIsConfirmedAndFetched() {
        run { open() }
        run { nextStage() }
        HeartMatchServer.addFate(ssid, guests[1], 300)
        HeartMatchServer.addFate(ssid, guests[4], 300)
        run { nextStage() }
        val roundId = model.state.value!!.roundId

        run { confirmRelations(listOf(HeartMatchRelationSelection(teamId = 2, relationType = 3))) }
        assertEquals(3, model.state.value!!.teams.first { it.teamId == 2 }.teamRelationType)
        waitFor { 5 in broadcastTypes() }

        val cards = runBlocking { model.httpRepo.getHeartMatchRelationCards(
            com.yy.dreamer.heartmatch.repo.HeartMatchRelationCardsReq(RoomActivity.TOP_SID, ssid, roundId)) }
        val card = (cards as RepoResult.Success).data.relationCards.single()
        assertEquals(listOf(guests[1], guests[4]), card.users.map { it.user?.uid })

        val fetched = runBlocking { model.getRelationCard(card.cardId) }
        assertEquals(card.cardId, (fetched as RepoResult.Success).data.relationCard?.cardId)
        waitFor { events.any { it is HeartMatchEvent.RelationCardEvent && it.info.cardId == card.cardId } }

        // A team that did not unlock a relation can't be confirmed.
        val refused = run { confirmRelations(listOf(HeartMatchRelationSelection(teamId = 1, relationType = 1))) }
        assertEquals(1, refused.result?.code)
    }

    @Test
    fun relationDialogShowsByItselfOnceARound() {
        run { open() }
        run { nextStage() }
        assertFalse(model.tryMarkRelationDialogAutoShown(model.state.value, true))
        run { nextStage() }
        val result = model.state.value
        // Only for the receptionist, and once in the round.
        assertFalse(model.tryMarkRelationDialogAutoShown(result, false))
        assertTrue(model.tryMarkRelationDialogAutoShown(result, true))
        assertFalse(model.tryMarkRelationDialogAutoShown(result, true))

        run { nextStage() }
        run { finishRound() }
        run { open() }
        run { nextStage() }
        run { nextStage() }
        assertTrue(model.tryMarkRelationDialogAutoShown(model.state.value, true))
    }
}
