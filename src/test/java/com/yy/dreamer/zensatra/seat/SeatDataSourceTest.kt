/*
 * Holds shared test helpers and the tests of two seat sources and of the channel cache they keep.
 * RecordingListener and uids let each test compare what a source reported as plain uid lists
 * indexed by seat. The preload source turns handed-over seats, room server answers and a
 * pre-selected next room's seats into dense lists at level 0. The queue keeps a bounded set of
 * channels in which a read or a write makes one the newest. The union source reports seat lists at
 * level 1 only between onCreateView and onDestroyView.
 */
package com.yy.dreamer.zensatra.seat

import android.os.Bundle
import android.os.Looper
import app.zensatra.api.ZensaTraApi
import com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.google.gson.Gson
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.home.bean.UserInSeatInfo
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import app.ktv.api.ZensaTraApiRegistry
import com.yy.dreamer.zensatra.seat.union.UnionFakeDataSource
import com.yy.zalvanix.dreamerfake.DreamerFakeApi
import com.yy.zalvanix.dreamerfake.DreamerRoomSeatList
import com.yy.zalvanix.dreamerfake.DreamerRoomSeatListResp
import com.yy.zalvanix.dreamerfake.DreamerSeatUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roomserver.RoomServer
import java.time.Duration

/** Records what a seat data source tells its listener. */
class RecordingListener : SeatInfoListener {
    /**
     * One entry per call, in order: level, wrapper, and the sid to ssid pair.
     */
    val received = mutableListOf<Triple<Int, SeatWrapper?, Pair<Long, Long>>>()
    override fun onSeatInfoReceive(level: Int, seatWrapper: SeatWrapper?, sid: Long, ssid: Long) {
        received += Triple(level, seatWrapper, sid to ssid)
    }
}

/** Runs the main looper until the condition holds (answers come back from background threads). */
fun settle(tries: Int = 100, until: () -> Boolean) {
    // Each round advances the main looper by 50 ms, returns as soon as the condition holds, and
    // otherwise sleeps 20 ms; when the tries run out it returns silently, so callers still assert
    // afterwards.
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        Thread.sleep(20)
    }
}

/**
 * A null wrapper or null users give null; an empty seat stays a null entry, so indexes are kept.
 */
fun uids(wrapper: SeatWrapper?) = wrapper?.users?.map { it?.uid }

/**
 * The preload seat source: the seats handed over in the room's arguments, the seats asked of the
 * room server ahead of the join, and the next room's seats from a slide pre-select.
 */
@RunWith(RobolectricTestRunner::class)
class PreloadSeatInfoDataSourceTest {

    /** The skill-room API as far as the preload asks it: the seat users handed over, if any. */
    private class HandedOver : ZensaTraApi {
        /**
         * Returned for any bundle; null means no seat users were handed over.
         */
        var users: List<UserInSeatInfo>? = null
        override fun initializeConfig() {}
        override fun parseSkillSeatListFromOther(bundle: Bundle?) = users
        override fun parseLayoutConfigFromOther(bundle: Bundle?): LayoutConfig? = null
        override fun preloadSkillSeatAvatar() {}
        override fun onLivePreSelect(model: LivePreSelectModel, call: (MutableMap<Int, SeatUser>) -> Unit) {}
    }

    private val api = HandedOver()
    private val listener = RecordingListener()
    private val source = PreloadSeatInfoDataSource(0)

    @Before
    fun setUp() {
        RoomServer.reset()
        // Both registrations are made before onCreate hands the listener to the source.
        DartsApi.register(ZensaTraApi::class.java, Darts(false) { api })
        SmartFlyper.registerLocator(ZensaTraApiRegistry())
        source.onCreate(listener)
    }

    @Test
    fun handedOverSeatUsersBecomeADenseSeatList() {
        // Seats 3 and 0, given in any order, become a list indexed by seat: uid 5 at 0, nulls at 1
        // and 2, uid 7 at 3.
        api.users = listOf(UserInSeatInfo(uid = 7, seat = 3), UserInSeatInfo(uid = 5, seat = 0))
        // The sid comes as a long and the ssid as text; both are read, giving channel 1 to 2.
        source.preloadSeatInfo(Bundle().apply { putLong("channel_sid", 1); putString("channel_ssid", "2") })

        val (level, wrapper, channel) = listener.received.single()
        assertEquals(0, level)
        assertEquals(listOf(5L, null, null, 7L), uids(wrapper))
        assertEquals(1L to 2L, channel)
        // Handed-over seats are only told, never cached.
        assertNull(source.getLatestData(1, 2))
    }

    @Test
    fun voiceRoomWithoutSeatUsersAsksTheRoomServer() {
        RoomServer.openRoom(11, 12, 99, 500).seats[2] = 600
        // A voice room layout with no handed-over users makes the source ask the room server.
        val layout = Gson().toJson(LayoutConfig(RoomType.ROOM_VOICE.value, RoomDisplayType.PC_SKILL, false))
        // The ids come as text, as the room's arguments may carry them.
        source.preloadSeatInfo(Bundle().apply {
            putString("extra_room_layout_config", layout)
            putString("channel_sid", "11")
            putString("channel_ssid", "12")
        })

        settle { listener.received.isNotEmpty() }
        // The server's nine-slot list comes back with 600 on seat 2, and unlike handed-over seats
        // it is cached for channel 11, 12.
        assertEquals(listOf(null, null, 600L, null, null, null, null, null, null), uids(listener.received.single().second))
        assertEquals(600L, source.getLatestData(11, 12)?.users?.get(2)?.uid)
    }

    @Test
    fun otherRoomTypesAndUnknownChannelsAreNotPreloaded() {
        // A base room type is skipped even with a full channel, and a voice room without an ssid
        // is skipped too.
        val game = Gson().toJson(LayoutConfig(RoomType.ROOM_BASE.value, RoomDisplayType.PC, false))
        source.preloadSeatInfo(Bundle().apply { putString("extra_room_layout_config", game); putLong("channel_sid", 11); putLong("channel_ssid", 12) })
        val voice = Gson().toJson(LayoutConfig(RoomType.ROOM_VOICE.value, RoomDisplayType.PC_SKILL, false))
        source.preloadSeatInfo(Bundle().apply { putString("extra_room_layout_config", voice); putLong("channel_sid", 11) })

        settle(5) { false }
        assertTrue(listener.received.isEmpty())
    }

    @Test
    fun nextRoomSeatsAreCachedAndToldAgainOnBind() {
        // Map keys are seat indexes: 0 to 8 and 2 to 9 give the list 8, null, 9, which is reported
        // at once.
        source.onPreloadNextChannel(21, 22, mapOf(2 to SeatUser(uid = 9), 0 to SeatUser(uid = 8)))
        assertEquals(listOf(8L, null, 9L), uids(listener.received.single().second))

        // Binding the cached channel 21, 22 reports it again; binding 31, 32, which was never
        // cached, reports nothing.
        source.onBindChannel(21, 22)
        source.onBindChannel(31, 32)
        assertEquals(2, listener.received.size)
        assertEquals(21L to 22L, listener.received.last().third)
    }
}

/** The channel-keyed seat cache that the sources keep. */
class ChannelSeatInfoQueueTest {

    private fun info(sid: Long, ssid: Long, uid: Long) = ChannelSeatInfo(sid, ssid, SeatWrapper(listOf(SeatUser(uid = uid))))

    @Test
    fun keepsTheLatestChannelsAndReadingRefreshesOne() {
        // Room for two channels.
        val queue = ChannelSeatInfoQueue(2)
        queue.addOrUpdate(info(1, 1, 10))
        queue.addOrUpdate(info(2, 2, 20))
        // Reading channel 1 makes it the newest, so adding channel 3 drops channel 2.
        queue[1, 1]
        queue.addOrUpdate(info(3, 3, 30))
        assertNull(queue[2, 2])
        assertEquals(10L, uids(queue[1, 1]?.getSeatInfo())?.single())
        // The read of channel 1 just above made it the newest again after channel 3 was added, so
        // getLatest returns sid 1.
        assertEquals(1L, queue.getLatest()?.getSid())

        // Adding a channel already held replaces its seats and evicts nothing: channel 3 is still
        // present.
        queue.addOrUpdate(info(1, 1, 11))
        assertEquals(11L, uids(queue[1, 1]?.getSeatInfo())?.single())
        assertEquals(30L, uids(queue[3, 3]?.getSeatInfo())?.single())
    }

    @Test
    fun seatMapKeepsSeatIndexesAndSkipsEmptySeats() {
        // Keys by list index and leaves out the null seat.
        val map = SeatWrapper(listOf(SeatUser(uid = 1), null, SeatUser(uid = 3))).toSeatUserMap()
        assertEquals(mapOf(0 to 1L, 2 to 3L), map.mapValues { it.value.uid })
    }
}

/** The union app's seat source: its seat lists reach the listener only while the seat view is up. */
@RunWith(RobolectricTestRunner::class)
class UnionFakeDataSourceTest {

    /**
     * Pushes a successful seat list for channel 1, 2; a null uid becomes an empty seat.
     */
    private fun push(vararg uids: Long?) = DreamerFakeApi.push(1, 2, DreamerRoomSeatListResp(true, DreamerRoomSeatList(uids.map { uid -> uid?.let { DreamerSeatUser(it) } })))

    @Test
    fun seatsKeepTheirIndexWhileTheViewIsUp() {
        // Makes channel 1, 2 the current one; the test sets it back to 0, 0 at the end.
        channelstate.EventBus.onChannelChanged(1, 2)
        val listener = RecordingListener()
        val source = UnionFakeDataSource(1)
        source.onCreateView(listener)

        push(5, null, 7)
        val (level, wrapper, channel) = listener.received.single()
        assertEquals(1, level)
        assertEquals(listOf(5L, null, 7L), uids(wrapper))
        assertEquals(1L to 2L, channel)
        // A failed answer keeps the last seats.
        DreamerFakeApi.push(1, 2, DreamerRoomSeatListResp(false, null))
        assertEquals(1, listener.received.size)

        // After onDestroyView a push is neither reported nor cached: the latest data stays 5,
        // null, 7.
        source.onDestroyView()
        push(9)
        assertEquals(1, listener.received.size)
        assertEquals(listOf(5L, null, 7L), uids(source.getLatestData(1, 2)))
        channelstate.EventBus.onChannelChanged(0, 0)
    }
}
