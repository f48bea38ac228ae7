/*
 * Drives the plug-in's watch-live factories inside a LiveRoom and checks what they hand the host.
 * That covers the uid-and-index slots that video data receivers send per display type, the parsers
 * VoiceDalteZoParsersFactory returns with what they intercept and where they place video, and the
 * player layout params per display type. Slots are gathered by the slots helper, which records
 * each list a matching receiver sends, newest first. Tests change shared singletons (current
 * LiveRoom, mask type, audience live infos), and tearDown sets them back to their defaults for the
 * next test.
 */
package zensatra.video

import host.ClosesRooms
import android.content.res.Resources
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameCenterInfo
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.basemedia.watchlive.template.watch.daltezo.DalteZoRect
import com.yy.dreamer.zensatra.live.LiveRoom
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStage
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoSizeInfo
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.liveinfo.AudienceLiveInfo
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pkapi.HostInfo
import roomserver.RoomServer
import tv.athena.live.streamaudience.model.LiveInfo
import video.layout.UGCLiveVideoLayoutParser
import video.layout.WeldaZoLayoutParser
import videouid.UidItem

/** The plug-in's video slots, layout parsers and player layouts as the host's watch-live module uses them. */
@RunWith(RobolectricTestRunner::class)
class VideoSlotsTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val other = 20_002L

    @After
    fun tearDown() {
        LiveRoom.closeCurrent()
        MaskUtil.setMaskType(MaskType.DEFAULT)
        AudienceLiveInfo.getInstance().liveInfos = emptyList()
    }

    /** The slots the receivers that hit the display type send, latest first. */
    private fun slots(type: RoomDisplayType): MutableList<List<UidItem>> {
        // Each receiver whose isHit accepts the type is created with a callback. The callback
        // inserts a copy of each list at index 0, so first() is always the latest list. A type
        // that no receiver hits gives an empty list.
        val sent = mutableListOf<List<UidItem>>()
        VoiceWatchLiveParamsFactory().getVideoDataReceivers().filter { it.isHit(type, null) }
            .forEach { it.onCreate(type, null) { items -> sent.add(0, items.toList()) } }
        return sent
    }

    @Test
    fun compereSlotFollowsTheSeat() {
        // prepare seats other in seat 0 before the room opens, so the first list is already [other
        // at index 0].
        val room = LiveRoom(RoomDisplayType.PC_SKILL_VIDEO, prepare = { it.seats[0] = other })
        val sent = slots(RoomDisplayType.PC_SKILL_VIDEO)
        assertEquals(listOf(UidItem(other, 0)), sent.first())
        // The receiver watches the seat list from an IO thread.
        room.settle { Thread.sleep(100); true }

        // After this request naming other in the sub channel, the test waits for the latest list
        // to change. It then expects slot 0 to hold uid 0, an empty compere slot.
        RoomServer.link.request(6288, 1402, mapOf("ssid" to RoomActivity.SUB_SID, "uid" to other), room.me)
        room.settle { sent.first() != listOf(UidItem(other, 0)) }
        assertEquals(listOf(UidItem(0L, 0)), sent.first())
        // No receiver hits the plain PC type.
        assertTrue(slots(RoomDisplayType.PC).isEmpty())
    }

    @Test
    fun sameScreenPkSlotsAreTheTwoHosts() {
        val room = LiveRoom(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO)
        val sent = slots(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO)
        // A PLAYING session gives two slots: self host at index 0, rival at index 1.
        SameScreenPkStageCoordinator.updateSession(
            SameScreenPkSession(SameScreenPkStage.PLAYING, selfHost = HostInfo(other), rivalHost = HostInfo(30_003L), pkRoundId = 5L)
        )
        assertEquals(listOf(UidItem(other, 0), UidItem(30_003L, 1)), sent.first())

        // The compere sees only the rival: its own video is its preview.
        SameScreenPkStageCoordinator.updateSession(
            SameScreenPkSession(SameScreenPkStage.PLAYING, selfHost = HostInfo(room.me), rivalHost = HostInfo(30_003L), pkRoundId = 5L)
        )
        // The rival keeps index 1 even when it is the only slot.
        assertEquals(listOf(UidItem(30_003L, 1)), sent.first())
    }

    @Test
    fun ugcLiveSlotIsTheMembersGame() {
        val room = LiveRoom(RoomDisplayType.PC_SKILL_UGC_GAME_LIVE)
        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(HostServices.ROOM_ID, 777L)))
        // Settling before the receivers exist shows that a receiver created later still starts
        // from the game info already sent (uid 777).
        room.settle()
        val sent = slots(RoomDisplayType.PC_SKILL_UGC_GAME_LIVE)
        assertEquals(listOf(UidItem(777L, 0)), sent.first())

        GameCenterDispatcher.instance.onGameInfo(GameInfoCast(GameCenterInfo(HostServices.ROOM_ID, 888L)))
        // A later game info for the same room replaces the slot; settle waits until the 888 list
        // arrives.
        room.settle { sent.first() == listOf(UidItem(888L, 0)) }
        assertEquals(listOf(UidItem(888L, 0)), sent.first())

        MaskUtil.setMaskType(MaskType.HAOKAN)
        // Under the HAOKAN mask no receiver hits this type, so no slot would be sent.
        assertTrue(VoiceWatchLiveParamsFactory().getVideoDataReceivers().none { it.isHit(RoomDisplayType.PC_SKILL_UGC_GAME_LIVE, null) })
    }

    @Test
    fun parsersTakeTheComperesStreamInTheSkillRoom() {
        LiveRoom(RoomDisplayType.PC_SKILL_VIDEO)
        // The host's template knows the room's display type.
        HostServices.templateManager.roomKind = "zensatra"
        HostServices.templateManager.roomDisplayType = RoomDisplayType.PC_SKILL_VIDEO
        // One live info for other on the top channel with BuzInfo(0); the intercept checks below
        // depend on that link type.
        AudienceLiveInfo.getInstance().liveInfos = listOf(LiveInfo(other, RoomActivity.TOP_SID, LiveInfo.BuzInfo(0)))
        val parsers = VoiceDalteZoParsersFactory().onCreateParsers()
        // The order matters, since parsers[0] and parsers[1] are indexed below.
        assertEquals(listOf(UGCLiveVideoLayoutParser::class.java, WeldaZoLayoutParser::class.java), parsers.map { it.javaClass })

        val size = VideoSizeInfo(1280, 720)
        val weldaZo = parsers[1] as WeldaZoLayoutParser
        assertTrue(weldaZo.intercept(size))
        assertFalse(parsers[0].intercept(size))
        val width = Resources.getSystem().displayMetrics.widthPixels
        val rect = weldaZo.calculateVideoViewRect(null, size) as DalteZoRect
        // The rect spans the screen width at 16:9. For example, width 1080 gives height 1080 * 9 /
        // 16 = 607 with integer division.
        assertEquals(listOf(other, RoomActivity.TOP_SID, width.toLong(), (width * 9 / 16).toLong()), listOf(rect.uid, rect.sid, rect.width.toLong(), rect.height.toLong()))
        assertEquals(other, weldaZo.calculateMediaVideoViewSiteCompat(null, size).single().uid)
        assertEquals(other, (parsers[0] as UGCLiveVideoLayoutParser).calculateMediaVideoViewSiteCompat(null, size).single().uid)

        // Another link type is not the skill room's.
        AudienceLiveInfo.getInstance().liveInfos = listOf(LiveInfo(other, RoomActivity.TOP_SID, LiveInfo.BuzInfo(136)))
        // With BuzInfo(136) the same 1280x720 stream is no longer intercepted.
        assertFalse(weldaZo.intercept(size))

        MaskUtil.setMaskType(MaskType.TIEBA)
        // Under the TIEBA mask the UGC parser is left out.
        assertEquals(listOf(WeldaZoLayoutParser::class.java), VoiceDalteZoParsersFactory().onCreateParsers().map { it.javaClass })
    }

    @Test
    fun playerLayoutsPerDisplayType() {
        val providers = VoiceWatchLiveParamsFactory().getVideoPlayerParamProviders()
        val width = Resources.getSystem().displayMetrics.widthPixels

        // single() also asserts that exactly one provider hits this type.
        val video = providers.single { it.isHit(RoomDisplayType.PC_SKILL_VIDEO) }.getParam()
        assertEquals(1, video.layoutParams.size)
        assertEquals(width, video.layoutParams[0].width)
        assertEquals(width * 9 / 16, video.layoutParams[0].height)

        val pk = providers.single { it.isHit(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO) }.getParam()
        // The PK layout is two half-width views side by side. With width 1080 they sit at x 0 and
        // 540, each 540 wide, with indexes 0 and 1 matching the PK slots.
        assertEquals(listOf(0, width / 2), pk.layoutParams.map { it.x })
        assertEquals(listOf(width / 2, width / 2), pk.layoutParams.map { it.width })
        assertEquals(listOf(0, 1), pk.layoutParams.map { it.index })

        assertEquals(1, providers.count { it.isHit(RoomDisplayType.PC_SKILL_UGC_GAME_LIVE) })
        // The plain PC_SKILL type gets no player layout.
        assertTrue(providers.none { it.isHit(RoomDisplayType.PC_SKILL) })
    }
}
