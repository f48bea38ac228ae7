/*
 * Delivers seat data for the current channel to one SeatInfoListener, tagging each update with the
 * level given to the constructor. onCreate builds a coroutine scope and registers with EventBus.
 * Each channel-state change with a nonzero sid first replays any cached entry, then launches a
 * one-off request and restarts the push listener. Both the request path and the push path end in
 * updateSeatInfo, which on the main thread checks timestamp order, stores the data in the cache
 * under the current sid and ssid, and notifies the listener with the cache's latest entry.
 * onDestroy unregisters and drops the scope, so launches are skipped until onCreate runs again.
 */
package com.yy.dreamer.zensatra.seat

import channelstate.ChannelEventListener
import channelstate.EventBus
import coroutine.AppDispatchers
import android.os.Bundle
import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.yy.common.util.AppContextHolder
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zensatra.seatinfo.SkillSeatInfoApi

/**
 * 实时数据源，用户进入房间获取数据并实时监听变化
 */
class RealTimeSeatInfoDataSource(private val dataSourceLevel: Int) : ISeatInfoDataSource,
    ChannelEventListener {

    companion object {
        private const val TAG = "RealTimeSeatInfoDataSource"
    }

    /**
     * Timestamp of the last applied entity. It is reset to 0 when sid becomes 0, so a new
     * channel's updates are not compared against the previous channel's.
     */
    private var lastTimestamp = 0L
    private var scope: CoroutineScope? = null
    private var listenJob: Job? = null
    private var listener: SeatInfoListener? = null

    private val cache = ChannelSeatInfoQueue(2)

    override fun getDataSourceLevel(): Int = dataSourceLevel

    private fun checkData(entity: SkillSeatInfoEntity) {
        // An out-of-order timestamp is only reported; the entity is still applied and
        // lastTimestamp moves back to it. For example, last 200 and new 150 logs an error and
        // leaves lastTimestamp at 150.
        if (lastTimestamp > entity.timestamp) {
            //更新时序
            if (AppContextHolder.getInstance().isDebuggable()) {
                ToastUtil.show("数据更新时序问题")
            }
            Logger.e(TAG, "数据更新时序问题 last:$lastTimestamp, new:${entity.timestamp}")
        }
        lastTimestamp = entity.timestamp
    }

    private fun listenChannelSeatInfo() {
        // Cancelling the previous job first leaves a single consumer of the push channel; both
        // onChannelStateChange and onReconnect come through here.
        listenJob?.cancel("cancel by new listen")
        listenJob = scope?.launch {
            try {
                listenSeatInfo()
            } catch (e: CancellationException) {
                Logger.i(TAG, "listenChannelSeatInfo cancel $e")
            }
        }
    }

    private suspend fun listenSeatInfo() {
        // A null channel ends the listen job at once, with no retry.
        val channel =
            SmartFlyper.get().create(SkillSeatInfoApi::class.java).onReceiveSeatInfoChanged()
                ?: return
        channel.consumeEach {
            // Only result 0 with non-null data is applied; other messages are logged and
            // consumption continues.
            if (it.result == 0 && it.data != null) {
                Logger.i(TAG, "onSeatInfoChanged arrival")
                updateSeatInfo(it)
            } else {
                Logger.e(TAG, "onSeatInfoChanged fail!! ${it.msg}")
            }
        }
    }

    /**
     * 通知数据更新
     */
    private fun onSeatInfoReceive(seatInfo: SeatWrapper?, sid: Long, ssid: Long) {
        listener?.onSeatInfoReceive(dataSourceLevel, seatInfo, sid, ssid)
    }

    /**
     * 预加载缓存数据
     */
    private fun preloadCache(sid: Long, ssid: Long) {
        val cache = cache.get(sid, ssid)?.getSeatInfo() ?: return
        Logger.i(TAG, "preloadCache $cache")
        onSeatInfoReceive(cache, sid, ssid)
    }

    /**
     * Makes at most two attempts and waits 1000 ms after each exception. Any return ends the loop,
     * even a null one. Two failures give: fail, wait 1 s, fail, wait 1 s, return null.
     */
    private suspend fun repeatReqSeatInfo(
        ssid: Long
    ): SkillSeatInfoEntity? {
        var repeatTimes = 0
        while (repeatTimes < 2) {
            Logger.i(TAG, "requestSeatInfo $ssid times:$repeatTimes")
            try {
                return SmartFlyper.get().create(SkillSeatInfoApi::class.java)
                    .obtainSeatInfo(ssid)
            } catch (e: Exception) {
                Logger.w(TAG, "repeatReqSeatInfo:", e)
                delay(1000)
            }
            repeatTimes++
        }
        return null
    }

    /**
     * 业务请求席位信息
     */
    private fun requestChannelSeatInfo(sid: Long, ssid: Long) {
        Logger.d(TAG, "requestChannelSeatInfo $sid ${ChannelApi.Factory.get().templateId}")
        scope?.launch {
            try {
                requestSeatInfo(sid, ssid)
            } catch (e: CancellationException) {
                Logger.i(TAG, "requestChannelSeatInfo cancel $e")
            }
        }
    }

    /**
     * 业务请求席位信息
     */
    private suspend fun requestSeatInfo(sid: Long, ssid: Long) {
        Logger.i(TAG, "requestSeatInfo $sid, $ssid")
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event4")
        var entity: SkillSeatInfoEntity? = null
        try {
            entity = withContext(Dispatchers.IO) {
                repeatReqSeatInfo(ssid)
            }
        } catch (e: CancellationException) {
            Logger.i(TAG, "requestSeatInfo error ${e.message}")
        } catch (e: Exception) {
            Logger.w(TAG, "requestSeatInfo error:", e)
        }
        // Drops the result if EventBus's current sid or ssid no longer match the requested pair,
        // meaning the user moved on while the request ran. A null entity passes this check, but
        // updateSeatInfo ignores it.
        withContext(Dispatchers.Main) {
            if (sid == EventBus.currentSid && ssid == EventBus.currentSsid) {
                updateSeatInfo(entity)
            } else {
                Logger.i(TAG, "requestSeatInfo drop result of $sid, $ssid")
            }
        }
        // event5 is recorded whenever an entity arrived, including when the mismatch above dropped
        // it.
        if (entity != null) {
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event5")
        } else {
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event6")
        }
    }

    private suspend fun updateSeatInfo(it: SkillSeatInfoEntity?) {
        val info = it?.data
        if (it != null && info != null) {
            withContext(Dispatchers.Main) {
                checkData(it)
                // The cache key comes from EventBus's current ids rather than from the request's,
                // because pushed data carries no sid here.
                val channelInfo =
                    ChannelSeatInfo(EventBus.currentSid, EventBus.currentSsid, info)
                cache.addOrUpdate(channelInfo)
                val cache = cache.getLatest()
                // The listener gets the cache's latest entry rather than this exact info; if there
                // is none, it is told sid 0 and ssid 0.
                onSeatInfoReceive(cache?.getSeatInfo(), cache?.getSid() ?: 0L, cache?.getSsid() ?: 0L)
            }
        }
    }

    override fun getLatestData(sid: Long, ssid: Long): SeatWrapper? {
        val cache = cache.get(sid, ssid) ?: return null
        return cache.getSeatInfo()
    }

    /**
     * Only replays cached data; no request or listening starts here.
     */
    override fun onBindChannel(sid: Long, ssid: Long) {
        Logger.d(TAG, "onBindChannel sid:$sid ssid:$ssid")
        //有缓存数据，直接通知
        getLatestData(sid, ssid)?.let { data ->
            onSeatInfoReceive(data, sid, ssid)
        }
    }

    override fun onChannelStateChange(sid: Long, ssid: Long) {
        Logger.i(TAG, "onChannelStateChange $sid, $ssid")
        // A zero sid only clears lastTimestamp; the listen job and the cache stay as they are.
        if (sid != 0L) {
            preloadCache(sid, ssid)
            requestChannelSeatInfo(sid, ssid)
            //监听变更
            listenChannelSeatInfo()
        } else {
            //清空一些状态
            lastTimestamp = 0
        }
    }

    /**
     * A repeated call cancels the earlier scope and every job in it before the new scope replaces
     * it.
     */
    override fun onCreate(receiver: SeatInfoListener) {
        scope?.let {
            it.cancel("onCreate...warning:you may onCreate multiple times!!")
        }
        scope = CoroutineScope(AppDispatchers.dispatcher() + SupervisorJob())
        this.listener = receiver
        //channel state listener
        EventBus.register(this)
    }

    override fun onCreateView(receiver: SeatInfoListener) {
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        scope?.let {
            it.cancel("cancel by onDestroy")
        }
        scope = null
        listenJob = null
        listener = null
    }

    override fun onDestroyView() {
    }

    override fun onPreloadNextChannel(sid: Long, ssid: Long, seatMap: Map<Int, SeatUser>) {
        super.onPreloadNextChannel(sid, ssid, seatMap)
    }

    /**
     * Unlike a channel-state change, this does not replay the cache first.
     */
    override fun onReconnect(sid: Long, ssid: Long) {
        Logger.i(TAG, "onReconnect sid:$sid ssid:$ssid")
        if (sid != 0L) {
            requestChannelSeatInfo(sid, ssid)
            //监听变更
            listenChannelSeatInfo()
        }
    }

    override fun preloadSeatInfo(arguments: Bundle) {
        Logger.d(TAG, "RealTime data source does not support preload")
    }
}
