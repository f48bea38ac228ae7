/*
 * Collects seat snapshots for voice channels ahead of time and pushes them to one
 * SeatInfoListener, tagged with this source's level. Data comes from three paths: seat maps passed
 * to onPreloadNextChannel, user lists parsed from a jump Bundle, and a server request made when
 * the Bundle describes a voice room. The map and server paths store their result in seatInfoCache
 * so that onBindChannel can replay it later. The Bundle user-list path only notifies. onCreate
 * must come first, because it sets both the listener and the coroutine scope, and onDestroy clears
 * both.
 */
package com.yy.dreamer.zensatra.seat

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.seat.utils.getFixedLong
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.plugin.fennero.core.config.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import app.zensatra.api.ZensaTraApi as SkillRoomApi
import zensatra.seatinfo.SkillSeatInfoApi
import coroutine.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * desc: 座位信息的预加载数据源：从跳转参数或服务端请求中预先拿到座位数据并通知监听者
 */
class PreloadSeatInfoDataSource(private val dataSourceLevel: Int) : ISeatInfoDataSource {

    /**
     * Null before onCreate and after onDestroy, and requestPreload launches nothing then.
     */
    private var scope: CoroutineScope? = null

    /**
     * Stores snapshots keyed by the sid and ssid pair, and getLatestData reads them back.
     */
    private val seatInfoCache = ChannelSeatInfoQueue(3)

    private var listener: SeatInfoListener? = null

    override fun onCreate(receiver: SeatInfoListener) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onCreate", receiver))
        // A second onCreate cancels requests still running in the earlier scope, so their results
        // are never delivered.
        scope?.cancel("onCreate...warning:you may onCreate multiple times!!")
        // With SupervisorJob, one failed request does not cancel the other requests in the scope.
        scope = CoroutineScope(AppDispatchers.Default + SupervisorJob())
        this.listener = receiver
    }

    override fun getDataSourceLevel(): Int {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("getDataSourceLevel"))
        return dataSourceLevel
    }

    override fun onCreateView(receiver: SeatInfoListener) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onCreateView", receiver))
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onDestroyView"))
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onDestroy"))
        // Once the listener is cleared, any later notifyListener call does nothing.
        listener = null
        scope?.cancel("cancel by onDestroyView")
        scope = null
    }

    override fun onBindChannel(sid: Long, ssid: Long) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onBindChannel", sid, ssid))
        // Replays the cached snapshot, if any, to the listener when the channel is bound.
        getLatestData(sid, ssid)?.let { notifyListener(it, sid, ssid) }
    }

    private fun notifyListener(seatWrapper: SeatWrapper?, sid: Long, ssid: Long) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onSeatInfoReceived", seatWrapper, sid, ssid))
        // A null wrapper is dropped, so a cache entry or server reply without data never reaches
        // the listener.
        if (seatWrapper != null)
            listener?.onSeatInfoReceive(
                dataSourceLevel, seatWrapper,
                sid, ssid
            )
    }

    /**
     * Reads only the cache and does no request.
     */
    override fun getLatestData(sid: Long, ssid: Long): SeatWrapper? {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("getLatestData", sid, ssid))
        return seatInfoCache[sid, ssid]?.getSeatInfo()
    }

    override fun onPreloadNextChannel(sid: Long, ssid: Long, seatMap: Map<Int, SeatUser>) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onPreloadNextChannel", sid, ssid, seatMap))
        Logger.d(TAG, "onPreloadNextChannel $sid, $ssid, $seatMap")

        // 按座位号从0到最大座位号依次排列，空位为null
        val maxSeatNum = seatMap.keys.maxOrNull() ?: 0
        val seatArray = mutableListOf<SeatUser?>()
        // Builds a dense list from the map. For example, keys {0, 2} give max 2 and the list
        // [seat0, null, seat2]. An empty map gives max 0 and a one-element list [null]. If every
        // key is negative, the list stays empty, and negative keys are always dropped.
        if (maxSeatNum >= 0) {
            for (position in 0..maxSeatNum) {
                seatArray.add(seatMap[position])
            }
        }
        val seatWrapper = SeatWrapper(seatList = seatArray)
        seatInfoCache.addOrUpdate(
            ChannelSeatInfo(
                sid = sid,
                ssid = ssid,
                seatWrapper = seatWrapper
            )
        )
        notifyListener(seatWrapper, sid, ssid)
    }

    override fun preloadSeatInfo(
        arguments: Bundle
    ) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("preloadSeatInfo", arguments))
        Logger.i(TAG, "preloadSeatInfo")
        // Seat users carried in the Bundle take priority. The server request is only considered
        // when none are found.
        val usersByBundle = DartsApi.getDartsNullable(SkillRoomApi::class.java).parseSkillSeatListFromOther(arguments)
        if (!usersByBundle.isNullOrEmpty()) {
            // A null entry reports uid 0.
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).setUidList(usersByBundle.map { it?.uid ?: 0L })
            val sid = arguments.getFixedLong("channel_sid")
            val ssid = arguments.getFixedLong("channel_ssid")
            Logger.i(TAG, "initData updateSeatView sid:$sid, ssid:$ssid by userByBundle:$usersByBundle")
            // Entries with a null seat count as 0 when computing the length. Because null never
            // equals a position, the loop does not place them.
            val maxSeatNum = usersByBundle.maxOfOrNull {
                it?.seat ?: 0
            } ?: 0
            val seatArray = mutableListOf<SeatUser?>()
            if (maxSeatNum >= 0) {
                for (position in 0..maxSeatNum) {
                    // Each position takes the first user with that seat, so duplicates after the
                    // first are lost. For example, users at seats 1 and 3 give [null, u1, null,
                    // u3].
                    seatArray.add(usersByBundle.firstOrNull { it?.seat == position }?.let { SeatUser.fromUserInfo(it) })
                }
            }
            // This path notifies without writing the cache, so onBindChannel cannot replay it.
            notifyListener(SeatWrapper(seatList = seatArray), sid, ssid)
        } else {
            handlePreloadBundle(arguments)
        }
    }

    private fun handlePreloadBundle(
        bundle: Bundle
    ) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("preload", bundle))
        // A missing key or an empty string gives a null layoutConfig, and the method then logs
        // "ignore preload".
        val layoutConfigJsonStr = if (bundle.containsKey("extra_room_layout_config"))
            bundle.getString("extra_room_layout_config", "") else ""
        val layoutConfig = if (layoutConfigJsonStr.isNotEmpty()) JsonParser.fromJson(
            layoutConfigJsonStr, LayoutConfig::class.java
        ) as LayoutConfig? else null
        //只处理语音房类型的数据
        if (layoutConfig?.let { ChannelMicQueueManager.getRoomType(it) } == RoomType.ROOM_VOICE) {
            val sid = bundle.getFixedLong("channel_sid")
            val ssid = bundle.getFixedLong("channel_ssid")
            Logger.i(TAG, "preload skill room $sid $ssid")
            // A request is only made when both ids are non-zero.
            if (sid == 0L || ssid == 0L) {
                //只有sid ssid 都有值的时候，才做数据同步
                Logger.w(TAG, "ignore by 0 0")
                return
            }
            requestPreload(
                sid = sid,
                ssid = ssid
            )
        } else {
            Logger.i(TAG, "ignore preload")
        }
    }

    /**
     * 向服务端请求座位信息，成功后在主线程写入缓存并通知
     */
    private fun requestPreload(sid: Long, ssid: Long) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("requestPreload", sid, ssid))
        Logger.d(TAG, "preloadSeatInfo")
        scope?.launch {
            Logger.d(TAG, "preloadSeatInfo launch")
            // Any Exception from the request is logged and turned into null, so nothing is cached
            // or sent.
            val seatInfo = try {
                SmartFlyper.getInstance()
                    .create(SkillSeatInfoApi::class.java)
                    .preloadSeatInfo(sid, ssid)
            } catch (e: Exception) {
                Logger.e(TAG, "preloadSeatInfo error: $e")
                null
            }
            if (null != seatInfo) {
                // The cache write and the listener callback both run on the main thread, after the
                // request finishes on the scope's dispatcher.
                withContext(Dispatchers.Main) {
                    // A reply whose data is null is still cached, but notifyListener skips it.
                    seatInfoCache.addOrUpdate(
                        ChannelSeatInfo(
                            sid = sid,
                            ssid = ssid,
                            seatWrapper = seatInfo.data
                        )
                    )
                    notifyListener(seatInfo.data, sid, ssid)
                }
            }
        }
    }

    override fun onReconnect(sid: Long, ssid: Long) {
        LogInjectManager.info("Inject_PreloadSeatInfoDataSource", arrayOf("onReconnect", sid, ssid))
        // Adds no behaviour beyond logging and defers to the default in ISeatInfoDataSource.
        super.onReconnect(sid, ssid)
    }

    companion object {
        private const val TAG = "PreloadSeatInfoDataSource"
    }

}
