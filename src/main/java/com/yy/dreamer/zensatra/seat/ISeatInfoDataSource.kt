/*
 * Defines a seat data source. The host drives it through create, view, and destroy callbacks that
 * hand it a SeatInfoListener, then reads snapshots from it per sid and ssid, and from
 * getDataSourceLevel gets an integer level. The channel callbacks onReconnect, onBindChannel and
 * onPreloadNextChannel have default bodies that only write a log entry, so an implementation needs
 * to override them only when it reacts to those events.
 */
package com.yy.dreamer.zensatra.seat

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper

interface ISeatInfoDataSource {

    fun onCreate(seatInfoListener: SeatInfoListener)

    fun onReconnect(sid: Long, ssid: Long) {
        LogInjectManager.info(
            "Inject_ISeatInfoDataSource\$DefaultImpls",
            arrayOf<Any?>("onReconnect", this, sid, ssid)
        )
    }

    fun onCreateView(seatInfoListener: SeatInfoListener)

    fun onDestroyView()

    fun onDestroy()

    fun getLatestData(sid: Long, ssid: Long): SeatWrapper?

    fun preloadSeatInfo(bundle: Bundle)

    fun onBindChannel(sid: Long, ssid: Long) {
        LogInjectManager.info(
            "Inject_ISeatInfoDataSource\$DefaultImpls",
            arrayOf<Any?>("onBindChannel", this, sid, ssid)
        )
    }

    /**
     * Returns an integer that each implementation reports about itself. The interface gives it no
     * meaning.
     */
    fun getDataSourceLevel(): Int

    /**
     * seatMap has the shape produced by toSeatUserMap, which maps a list position to a user.
     */
    fun onPreloadNextChannel(sid: Long, ssid: Long, seatMap: Map<Int, SeatUser>) {
        LogInjectManager.info(
            "Inject_ISeatInfoDataSource\$DefaultImpls",
            arrayOf<Any?>("onPreloadNextChannel", this, sid, ssid, seatMap)
        )
    }
}
