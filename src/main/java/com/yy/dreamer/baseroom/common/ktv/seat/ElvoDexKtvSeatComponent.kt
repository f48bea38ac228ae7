/*
 * Keeps the KTV seat row in step with the room's mic queue. View creation, mic-state events,
 * sub-channel switches and channel leaves all funnel into updateSeatView, which maps the queued
 * uids onto eight seats: a dedicated lead seat view plus a list for the rest. It then notifies
 * KtvLib observers. Uids missing from UserInfoCache are fetched, and once they arrive the whole
 * row is rebuilt from ChannelMicQueueManager's current queue. Seat clicks open the own panel,
 * another user's card or a mic join request, and long clicks start an @-mention.
 */
package com.yy.dreamer.baseroom.common.ktv.seat

import micstate.ChannelMicStateFirstSyncEvent
import micstate.ChannelMicStateOtherMicListChangeEvent
import micstate.ChannelMicStateUpdateMicQueueEvent
import channelargs.ChannelChangeArgs
import user.UserInfoCache
import leavechannel.LeaveChannelArgs
import app.channel.at.AtUserHelper
import app.room.utils.RoomUtils
import android.os.Bundle
import android.view.View
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.zalnelor.ktvlib.KtvLib
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.user.api.UserLevel
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.elvodex.ChannelMicQueueManager
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.BasicConfig2

class ElvoDexKtvSeatComponent : KtvBaseSeatComponent() {
    companion object {
        private const val sTag = "ElvoDexKtvSeatComponent"
    }

    /**
     * Created once and kept across bind/unbind cycles; bound to this component after the base
     * class binding and unbound after the base class unbinding.
     */
    private var eventBinder2: EventBinder? = null

    /**
     * 是否上报了座位信息
     */
    private var seatSampled = false

    override fun onEventBind() {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onEventBind"))
        super.onEventBind()
        if (eventBinder2 == null) {
            eventBinder2 = ElvoDexKtvSeatEventProxy()
        }
        eventBinder2?.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onEventUnBind"))
        super.onEventUnBind()
        eventBinder2?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        // Fills the seats from the queue the manager already holds, so the row is populated before
        // any mic-state event; without the manager, null becomes an empty list and all eight seats
        // render empty.
        updateSeatView(DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)?.currentMicQueue)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onDestroyView"))
        super.onDestroyView()
        //PC开房上报，需要复原上报标记
        seatSampled = false
    }

    private fun updateSeatView(micUids: List<Long?>?) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("updateSeatView", micUids))
        // Null entries are dropped before indexing, so a queue of [5, null, 7] puts uid 7 in seat
        // 1, not seat 2.
        val uids = micUids?.filterNotNull()?.toMutableList() ?: emptyList()

        val seatInfoList = mutableListOf<KtvSeatInfo>()
        val seatInfoMap = HashMap<Int, Long>()
        val lookupUserUids = mutableListOf<Long>()

        val userInfoCache = DartsApi.getDartsNullable(UserInfoCache::class.java)

        //取上报方便存一份队列
        if (!seatSampled && uids.isNotEmpty()) {
            // The flag is set only for a non-empty queue, so the empty lists sent on channel
            // switch or leave do not use up the one report per view lifetime.
            seatSampled = true
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).setUidList(
                uids
            )
        }

        // Always builds exactly eight seats. Indices past the queue get a default empty seat, and
        // queued uids beyond index 7 get no seat, though observers still receive the full list.
        for (i in 0..7) {
            val ktvSeatInfo = if (i < uids.size) {
                val uid = uids[i]
                val userInfo = userInfoCache?.getCacheUserInfo(uid)
                if (userInfo != null) {
                    KtvSeatInfo(
                        uid, userInfo.avatar, audioVolumeMap?.containsKey(uid) == true,
                        stateDesc = getSeatStateDesc(i), gender = userInfo.gender
                    )
                } else {
                    // An uncached user gets a placeholder with only uid and mic state, without
                    // avatar, gender or state text, and is queued for fetching.
                    lookupUserUids.add(uid)
                    KtvSeatInfo(
                        uid, micOpen = audioVolumeMap?.containsKey(uid) == true
                    )
                }
            } else {
                KtvSeatInfo()
            }

            // Seat 0 goes only to its own view, so entry k of seatInfoList is seat k+1.
            if (i == 0) {
                if (ktvSeatInfo.uid > 0) {
                    // The singing label is applied only when seat 0 is occupied; getSeatStateDesc
                    // gives seat 0 no text.
                    ktvSeatInfo.stateDesc = "演唱中"
                }
                getSeatView0()?.updateSeatInfo(ktvSeatInfo)
            } else {
                seatInfoList.add(ktvSeatInfo)
            }

            // Empty seats map to 0, so observers always get keys 0 through 7.
            val uid: Long = if (i < uids.size) uids[i] else 0
            seatInfoMap[i] = uid
        }

        //缓存里没有的用户信息，拉取后重新刷新座位
        if (userInfoCache != null && !BasicConfig2.isEmpty(lookupUserUids)) {
            addDisposable(userInfoCache.fetchUserInfos(lookupUserUids, UserLevel.Default)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogInjectManager.info(
                        "Inject_ElvoDexKtvSeatComponent",
                        *arrayOf("updateSeatView\$lambda-3", this, it)
                    )
                    // The refresh reads the manager's current queue rather than this call's
                    // argument, so it reflects any queue change made while the fetch was pending.
                    updateSeatView(DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)?.currentMicQueue)
                }, { e: Throwable? ->
                    LogInjectManager.info(
                        "Inject_ElvoDexKtvSeatComponent",
                        *arrayOf("updateSeatView\$lambda-4", e)
                    )
                    // Failures are only logged; placeholders stay until the next update.
                    Logger.error(sTag, "", e)
                }))
        }

        setSeatInfoList(seatInfoList)
        for (ktvObserver in KtvLib.observers) {
            ktvObserver.onUidListUpdated(uids)
            ktvObserver.onUidListChanged(seatInfoMap)
        }

        // Unlike the uid list, this event is added on every update.
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
            "event2"
        )
    }

    override fun onSeatClicked(seatView: KtvSeatView, index: Int) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onSeatClick", seatView, index))
        Logger.info(sTag, "onSeatClick seatInfo=${seatView.getCurrentKtvSeatInfo()}, index=$index")
        // A seat counts as occupied only when its uid is above 0; a missing seat info counts as
        // empty.
        if ((seatView.getCurrentKtvSeatInfo()?.uid ?: 0L) > 0) {
            // Tapping your own seat opens the SeltaDex panel with an empty Bundle instead of a
            // user card.
            if (seatView.getCurrentKtvSeatInfo()?.uid == LoginUserHolder.getLoginUid()) {
                getActivity()?.apply {
                    CoreApiManager.getInstance()
                        .getApi(IChannelSeltaDexApi::class.java)?.showSeltaDexComponent(
                        this, this.supportFragmentManager, Bundle()
                    )
                }
            } else {
                getActivity()?.let {
                    CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                        .show(
                            it,
                            it.supportFragmentManager,
                            seatView.getCurrentKtvSeatInfo()!!.uid,
                            false,
                            RoomUtils.getUserCardTabExtra()
                        )
                }
            }
        } else {
            // An empty seat requests to join the mic; nothing happens if the manager is absent.
            DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)?.sessMicJoinReq()
        }
    }

    override fun onSeatLongClicked(seatView: KtvSeatView, index: Int) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onSeatLongClick", seatView, index))
        // Long clicks act only on occupied seats: a stats event is reported, then the @-mention
        // flow opens for that uid.
        if ((seatView.getCurrentKtvSeatInfo()?.uid ?: 0L) > 0) {
            seatView.getCurrentKtvSeatInfo()?.let {
                val uid = it.uid
                ChannelStatsUtil.reportEvent("60141111", true, mapOf("trgr_scene_type" to "1"))
                AtUserHelper.showToAtUser(uid)
            }
        }
    }

    /**
     * Only seat 1 gets the preparing label; the lead seat's label is set in updateSeatView.
     */
    private fun getSeatStateDesc(seatIndex: Int): String {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("getStateDesc", seatIndex))
        return if (seatIndex == 1) "准备中" else ""
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onChangeSubChannelBefore", args))
        // Clearing with an empty list renders eight empty seats and sends observers an empty list
        // and a map of zeros.
        updateSeatView(mutableListOf());
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_ElvoDexKtvSeatComponent", *arrayOf("onLeaveCurrentChannel", args))
        super.onLeaveCurrentChannel(args)
        // Clears the seats after the base class handles the leave.
        updateSeatView(mutableListOf());
    }

    fun onChannelMicStateFirstSync(args: ChannelMicStateFirstSyncEvent) {
        LogInjectManager.info(
            "Inject_ElvoDexKtvSeatComponent",
            *arrayOf("onChannelMicStateFirstSyncEvent", args)
        )
        // Each mic-state event carries the full queue and replaces the seats wholesale rather than
        // applying a diff.
        updateSeatView(args.micUids)
    }

    fun onChannelMicStateOtherMicListChange(args: ChannelMicStateOtherMicListChangeEvent) {
        LogInjectManager.info(
            "Inject_ElvoDexKtvSeatComponent",
            *arrayOf("onChannelMicStateOtherMicListChangeEvent", args)
        )
        updateSeatView(args.micUids)
    }

    fun onChannelMicStateUpdateMicQueue(args: ChannelMicStateUpdateMicQueueEvent) {
        LogInjectManager.info(
            "Inject_ElvoDexKtvSeatComponent",
            *arrayOf("onChannelMicStateUpdateMicQueueEvent", args)
        )
        updateSeatView(args.micUids)
    }
}
