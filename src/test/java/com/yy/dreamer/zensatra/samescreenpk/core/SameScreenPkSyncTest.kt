/*
 * Checks three consumers of the same-screen PK snapshots that the room server replacement pushes,
 * in a Robolectric PK video room. The syncer turns each snapshot into the coordinator's current
 * session and remembered rival. The compere's started video live is republished with the channel
 * of each new rival. The audio gateway and the forward controller carry the host's audio choices
 * to the server and to the stream engine. Stage values 0, 1 and 3 give PREPARE, PLAYING and the
 * round's end, as the assertions show.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import host.ClosesRooms
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.plugin.liveanchorapi.AnchorStreamEngine
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.StartResult
import com.yy.dreamer.zensatra.live.LantaRenLiveContext
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LiveRoom
import com.yy.dreamer.zensatra.samescreenpk.audio.AudioSwitchType
import com.yy.dreamer.zensatra.samescreenpk.audio.DartsSameScreenPkAudioSettingGateway
import com.yy.dreamer.zensatra.samescreenpk.audio.ForwardTarget
import com.yy.dreamer.zensatra.samescreenpk.audio.SameScreenPkAudioForwardController
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import liveengine.ChannelPosition
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import host.RoomActivity
import kotlinx.coroutines.MainScope
import matchinfo.MatchedInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pkapi.HostInfo
import roomserver.LiveServer

/**
 * The same-screen PK session as the PK server sends it: the syncer keeps the registry current,
 * the compere's live republishes to the new rival, and the hosts' audio switches reach the server.
 */
@RunWith(RobolectricTestRunner::class)
class SameScreenPkSyncTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * Closes the live room a test left current, so the next test does not start inside it.
     */
    @org.junit.After
    fun tearDown() = LiveRoom.closeCurrent()

    private val rival = HostInfo(30_003L, "对手")
    private val rivalSid = 40_001L
    private val rivalSsid = 40_002L

    /**
     * The prepare block puts the room owner on seat 0; the session then reports that user as its
     * selfHost, which equals room.me.
     */
    private fun pkRoom(): LiveRoom = LiveRoom(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO, prepare = { it.seats[0] = it.ownerUid })

    @Test
    fun syncerKeepsTheSessionOfTheRound() {
        val room = pkRoom()
        // The snapshot is on the server before the syncer exists, so the first check shows that
        // start() fetches a round already under way instead of waiting for a push.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 0, rival, rivalSid, rivalSsid)
        val syncer = SameScreenPkSessionSyncer(MainScope())
        // Records every session the coordinator tells its listeners, so a dropped snapshot shows
        // up as an unchanged count.
        val sessions = mutableListOf<SameScreenPkSession>()
        SameScreenPkStageCoordinator.addListener { sessions += it }

        // A round under way when the syncer starts is restored.
        syncer.start()
        // The restored session arrives asynchronously; settle pumps the main looper until round 7
        // is current.
        room.settle { SameScreenPkStageCoordinator.getCurrentSession().pkRoundId == 7L }
        val session = SameScreenPkStageCoordinator.getCurrentSession()
        assertEquals(SameScreenPkStage.PREPARE, session.stage)
        assertEquals(room.me, session.selfHost?.uid)
        assertEquals(rival.uid, session.rivalAnchorUid)
        assertEquals(rivalSid, session.rivalSid)
        assertEquals(rivalSsid, session.rivalSsid)
        // Apart from the session, the coordinator keeps the rival's uid, sid and ssid as a
        // MatchedInfo.
        assertEquals(MatchedInfo(rival.uid, rivalSid, rivalSsid), SameScreenPkStageCoordinator.getLastKnownRivalInfo())

        // The PLAYING check follows this push with no settle, so the update is applied within the
        // push call.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 1, rival, rivalSid, rivalSsid)
        assertEquals(SameScreenPkStage.PLAYING, SameScreenPkStageCoordinator.getCurrentSession().stage)

        // The round's end clears the session, and its late snapshots are dropped.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 3, rival, rivalSid, rivalSsid)
        // After the end value 3, the current session is a blank one whose round id is 0, not null.
        assertEquals(0L, SameScreenPkStageCoordinator.getCurrentSession().pkRoundId)
        val seen = sessions.size
        // A late PLAYING snapshot for the ended round 7 must not revive it: the listener count
        // stays at its value right after the end.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 7L, 1, rival, rivalSid, rivalSsid)
        assertEquals(seen, sessions.size)
        syncer.stop()
    }

    @Test
    fun aNewRivalRepublishesTheComperesVideo() {
        val room = pkRoom()
        // Started before the live, so the snapshots pushed later reach the coordinator whose rival
        // the compere's live follows.
        SameScreenPkSessionSyncer(MainScope()).start()
        val context = LantaRenLiveContext(1).apply { initialLiveType = LiveType.VIDEO }
        var result: StartResult? = null
        // The same context is registered with the provider and then started; the callback stores
        // the outcome.
        LantaRenLiveStarterProvider.setStartLiveContext(context)
        LantaRenLiveStarterProvider.startCompereLive(context) { result = it }
        // Chooses video in the room after the start call, and only then does the test wait for the
        // callback.
        room.chooseVideo()
        room.settle { result != null }
        assertEquals(StartResult.Started(LiveType.VIDEO), result)
        // Counts the streams published so far, so that the wait below can tell a new publish from
        // the first one.
        val before = AnchorStreamEngine.published.size

        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 8L, 1, rival, rivalSid, rivalSsid)
        // Round 8 starts directly in PLAYING; the wait needs both a publish beyond the count and
        // the rival's sid in its matched info.
        room.settle { AnchorStreamEngine.published.size > before && AnchorStreamEngine.published.last().matchedInfo?.sid == rivalSid }

        val republished = AnchorStreamEngine.published.last()
        assertEquals(MatchedInfo(rival.uid, rivalSid, rivalSsid), republished.matchedInfo)
        // The republish carries these fixed lianMaiType and sceneId values and turns multi-channel
        // push on.
        assertEquals(137, republished.lianMaiType)
        assertEquals(1144, republished.sceneId)
        assertEquals(true, republished.multiChannelPush)

        // A new rival in round 9 must cause another republish with that rival's uid, sid and ssid.
        val next = HostInfo(30_004L, "新对手")
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 9L, 1, next, 50_001L, 50_002L)
        room.settle { AnchorStreamEngine.published.last().matchedInfo?.sid == 50_001L }
        assertEquals(MatchedInfo(next.uid, 50_001L, 50_002L), AnchorStreamEngine.published.last().matchedInfo)
    }

    @Test
    fun hostsAudioSwitchReachesThePkServer() {
        val room = pkRoom()
        // Round 11 is the running round on the server, so the update for round 11 below is
        // accepted with code 0 and an empty message.
        LiveServer.sameScreenPk(RoomActivity.SUB_SID, 11L, 1, rival, rivalSid, rivalSsid)
        var answer: Pair<Int, String>? = null

        // The callback receives the server's code and message; the assertion follows with no
        // settle, so the answer comes back within the call.
        DartsSameScreenPkAudioSettingGateway.update(RoomActivity.SUB_SID, 11L, AudioSwitchType.LISTEN_RIVAL, 0) { code, msg -> answer = code to msg }
        assertEquals(0 to "", answer)

        // An ended round refuses the switch.
        DartsSameScreenPkAudioSettingGateway.update(RoomActivity.SUB_SID, 10L, AudioSwitchType.SEND_TO_RIVAL, 0) { code, msg -> answer = code to msg }
        // Round 10 is not the running round 11, and the server answers with code 1 and its
        // message.
        assertEquals(1 to "PK已结束", answer)
        // Drains the main looper before the teardown closes the room.
        room.settle()
    }

    @Test
    fun hostAudioIsForwardedToTheRivalChannelWithTheLivesBizApi() {
        val room = pkRoom()
        val controller = SameScreenPkAudioForwardController()
        // The engine keys forwarding by a ChannelPosition built from the rival's sid, ssid and sid
        // again.
        val target = ForwardTarget(room.me, rivalSid, rivalSsid)
        val channel = ChannelPosition(rivalSid, rivalSsid, rivalSid)

        // Value 1 turns forwarding on: the engine maps the rival channel to 1, and a BizApi is now
        // registered.
        controller.apply(target, 1)
        assertEquals(1, AnchorStreamEngine.forwarding[channel])
        assertNotNull(LiveApiRegistry.getBizApi())

        // Value 0 turns it off and removes the channel's entry from the engine's map.
        controller.apply(target, 0)
        assertNull(AnchorStreamEngine.forwarding[channel])

        // Releasing drops the BizApi only while it is still the one the forwarding injected.
        controller.resetLastApplied()
        assertNull(LiveApiRegistry.getBizApi())
        room.settle()
    }
}
