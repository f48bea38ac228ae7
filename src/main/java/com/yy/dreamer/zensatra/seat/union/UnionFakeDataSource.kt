/*
 * Supplies seat data to a seat listener from a fake channel's seat-list stream, not from the
 * create or preload calls, which only log. onCreateView stores the listener and subscribes for the
 * current session's channel. Each successful, non-empty response is turned into seat-indexed
 * users, cached and passed on with this source's level. onDestroyView drops the listener and
 * disposes the subscription, but the cache stays readable.
 */
package com.yy.dreamer.zensatra.seat.union

import session.DreamerSession
import android.os.Bundle
import com.yy.core.home.bean.UserInSeatInfo
import com.yy.dreamer.zensatra.seat.ISeatInfoDataSource
import com.yy.dreamer.zensatra.seat.SeatInfoListener
import com.yy.zalvanix.dreamerfake.DreamerFakeApi
import com.yy.zalvanix.dreamerfake.DreamerRoomSeatListResp
import com.yy.zalvanix.fake.observable.FakeDisposable
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger

internal class UnionFakeDataSource(private val levelValue: Int) : ISeatInfoDataSource  {

    private var callback: SeatInfoListener? = null
    /**
     * Holds the last wrapper built. It is null until the first usable response and is not cleared
     * by onDestroyView.
     */
    private var cachedWrapper: SeatWrapper? = null
    /**
     * Owns the seat-list subscription; a new one is made on every onCreateView.
     */
    private var observable: FakeDisposable? = null

    override fun getDataSourceLevel(): Int = levelValue

    override fun onCreate(receiver: SeatInfoListener) {
        Logger.warn("UnionFakeDataSource", "onCreate ignore..")
    }

    override fun onCreateView(receiver: SeatInfoListener) {
        Logger.info("UnionFakeDataSource", "onCreateView")
        this.callback = receiver

        // This must exist before registering, because registerDreamerFakeData subscribes nothing
        // while it is null.
        observable = FakeDisposable()
        registerDreamerFakeData()
    }

    override fun preloadSeatInfo(arguments: Bundle) {
        Logger.warn("UnionFakeDataSource", "preloadSeatInfo ignore..")
    }

    private fun onSeatInfoReceived(map: Map<*, *>?, sid: Long, ssid: Long){
        if (map != null) {
            // For example, keys {0, 2} give users [u0, null, u2]. Keys are cast to Int.
            val wrapper = SeatWrapper().apply {
                // Users stand at their seat index (the map's keys), empty seats as null.
                users = (0..(map.keys.maxOfOrNull { it as Int } ?: -1)).map { map[it] as SeatUser? }
            }
            cachedWrapper = wrapper
            callback?.onSeatInfoReceive(
                    levelValue,
                    wrapper,
                    sid,
                    ssid
            )
        }
    }

    private fun registerDreamerFakeData() {
        val observable = this.observable
        // If the session isn't ready, nothing is subscribed and no seat data reaches this view.
        if (DreamerSession.isReady() && observable != null) {
            // sid and ssid are read once here and sent with every later response.
            val sid = DreamerSession.currentSid()
            val ssid = DreamerSession.currentSsid()
            DreamerFakeApi.channel(sid, ssid)
                    .seatList()
                    .subscribe(observable) { resp: DreamerRoomSeatListResp? ->

                        if (!DreamerSession.isActive()) return@subscribe

                        if (resp?.isSuccess == true) {
                            val seats = resp.data?.users
                            if (seats.isNullOrEmpty()) {
                                return@subscribe
                            }

                            // the position in the list is used as the seat index
                            val infos = seats.mapIndexedNotNull { i, item ->
                                item?.let {
                                    // Null entries are skipped but still use up their index, so
                                    // [a, null, b] gives seats 0 and 2.
                                    UserInSeatInfo(
                                        it.uid,
                                        it.avatar,
                                        nick = it.nick,
                                        gender = it.gender,
                                        seat = i
                                    )
                                }
                            }

                            if (infos.isNotEmpty()) {
                                // Seat indexes are unique, so no entry is overwritten.
                                val map = infos.associate {
                                    it.seat to SeatUser.fromUserInfo(it)
                                }
                                onSeatInfoReceived(map, sid, ssid)
                            }
                        }
                    }
        }
    }

    /**
     * Ignores sid and ssid and returns the last cached wrapper, or null.
     */
    override fun getLatestData(sid: Long, ssid: Long): SeatWrapper? {
        return cachedWrapper
    }

    override fun onDestroyView() {
        Logger.info("UnionFakeDataSource", "onDestroyView")
        callback = null
        // observable is left set after disposal; the next onCreateView replaces it.
        observable?.dispose()
    }

    override fun onDestroy() {
        Logger.warn("UnionFakeDataSource", "onDestroy ignore..")
    }

    companion object
}
