/*
 * Shows a room's nine seats (indices 0 to 8) as UgcGameSelsaRaView items and routes taps and long
 * presses on them. onViewCreated collects the views into seatViews in index order, renders the
 * seat map cached in ZensaTraCore once, and then re-renders on every change that
 * watchSeatListInfoChange emits, on the main thread. updateSeatViews rebuilds seatInfos and reads
 * speakingUsers when it does. onMediaUpdateAudioVolumeList replaces speakingUsers and walks
 * seatInfos to flip each seat's micOpen, so mic state survives a rebuild. Events reach the public
 * handlers through a proxy that onEventBind binds.
 */
package com.yy.dreamer.ugcliveroom.seat

import roomdetail.RoomDetailInfoEvent2
import emojievent.SeltaDexPlayEvent
import skillcore.ZensaTraCore
import mediaevent.MediaAudioVolumeEvent
import events.webview.ZensaTraSeatItemClickEventArgs
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import audiovolume.AudioVolumeInfo
import app.room.utils.RoomUtils
import ugc.liveroom.event.UgcSelsaRaFragmentEventProxy
import app.channel.at.AtUserHelper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalnelor.ktvlib.KtvLib
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatInfo
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatStyle
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.dreamer.ugcliveroom.seat.view.UgcGameSelsaRaView
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.bratevik.api.utils.FP

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.ConcurrentHashMap

/**
 * 麦位容器
 */
class UgcSelsaRaFragment : BaseRoomComponent() {

    private var rootView: View? = null
    private var seatView0: UgcGameSelsaRaView? = null
    private var seatView1: UgcGameSelsaRaView? = null
    private var seatView2: UgcGameSelsaRaView? = null
    private var seatView3: UgcGameSelsaRaView? = null
    private var seatView4: UgcGameSelsaRaView? = null
    private var seatView5: UgcGameSelsaRaView? = null
    private var seatView6: UgcGameSelsaRaView? = null
    private var seatView7: UgcGameSelsaRaView? = null
    private var seatView8: UgcGameSelsaRaView? = null
    /**
     * Holds the nine seat views in seat order. Its position must equal the seat index, because
     * updateSeatViews and the volume handler address views by that index.
     */
    private var seatViews: MutableList<UgcGameSelsaRaView>? = null

    /**
     * Holds the last list built by updateSeatViews, in the same order as seatViews. It is null
     * until the first rebuild. The volume handler changes its entries in place.
     */
    private var seatInfos: List<KtvSeatInfo>? = null
    /**
     * Maps uid to the latest volume info. It is replaced by each volume event and read by
     * updateSeatViews to set micOpen on newly built seats.
     */
    private var speakingUsers: Map<Long, AudioVolumeInfo>? = null

    /**
     * Created on the first onEventBind and kept after unbinding, so later binds reuse the same
     * proxy.
     */
    private var eventBinder: EventBinder? = null

    /**
     * Only seat 0 gets a non-empty label. The uid is never read, so every other seat gets an empty
     * string whoever sits there.
     */
    private fun getSeatStateDesc(seatIndex: Int, uid: Long): String {
        if (seatIndex == 0) {
            return "房主"
        }
        return ""
    }

    /**
     * Only an occupied seat (uid > 0) reports the stats event and opens the @ helper for its user.
     * The listener returns true in every case, so the long press is consumed even on an empty
     * seat.
     */
    private fun bindSeatLongClick(seatView: UgcGameSelsaRaView, index: Int) {
        seatView.setOnLongClickListener {
            val seatInfo = seatView.getCurrentKtvSeatInfo()
            if (null != seatInfo) {
                if (seatInfo.uid > 0) {
                    ChannelStatsUtil.reportEvent("60141111", true,
                        mapOf(
                            "trgr_scene_type" to "1"
                        )
                    )
                    AtUserHelper.showToAtUser(seatInfo.uid)
                }
            }
            true
        }
    }

    /**
     * Handles three cases, judged by the view's current seat info. If the seat holds the logged-in
     * user, it opens the SeltaDex component. If it holds another user, it opens that user's card.
     * If the info is null or the uid is 0, it posts a seat-click event. Both UI branches do
     * nothing while the fragment has no activity.
     */
    private fun onSeatClick(seatView: UgcGameSelsaRaView, index: Int) {
        Logger.info(
            TAG,
            "onSeatClick seatInfo=${seatView.getCurrentKtvSeatInfo()}, index=${index} "
        )
        if ((seatView.getCurrentKtvSeatInfo()?.uid ?: 0) > 0) {
            if (seatView.getCurrentKtvSeatInfo()?.uid == LoginUserHolder.getUid()) {
                var fragmentActivity = activity
                if (fragmentActivity != null) {
                    val iChannelSeltaDexApi =
                        CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                    // If the API lookup returns null, the tap does nothing.
                    if (iChannelSeltaDexApi != null) {
                        iChannelSeltaDexApi.showSeltaDexComponent(
                            fragmentActivity,
                            fragmentActivity.supportFragmentManager,
                            Bundle()
                        )
                    }
                }
            } else {
                var fragmentActivity = activity
                if (fragmentActivity != null) {
                    val iChannelUserCardApi =
                        CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
                    iChannelUserCardApi.show(
                        fragmentActivity,
                        fragmentActivity.supportFragmentManager,
                        seatView.getCurrentKtvSeatInfo()!!.uid,
                        true,
                        RoomUtils.getUserCardTabExtra()
                    )
                }
            }
        } else {
            // The event carries a 1-based number: seat 0 is posted as 1 and seat 8 as 9.
            EventCenter.getInstance().post(ZensaTraSeatItemClickEventArgs(index + 1))
        }
    }

    /**
     * The seat match happens inside the posted block, so it uses the seat info current when the
     * block runs, not when it was posted. Every seat whose uid equals emoji.uid plays the emotion.
     */
    private fun showSeltaDex(emoji: SeltaDexPlayInfoBean) {
        handler.post {
            seatViews?.forEachIndexed { index, seatView ->
                if (seatView.getCurrentKtvSeatInfo()?.uid == emoji.uid) {
                    seatView.showEmotion(emoji.emojiDynamic!!, emoji.replayTimes)
                }
            }
        }
    }

    /**
     * Builds one KtvSeatInfo for each index from 0 to 8. An index missing from the map becomes an
     * empty seat. Each seat is pushed to its view, the list is stored in seatInfos, and KtvLib
     * observers receive the occupied uids and an index-to-uid map.
     */
    private fun updateSeatViews(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        val seatInfoList = ArrayList<KtvSeatInfo>()
        val uidMap = HashMap<Int, Long>()

        // 强制加上房主位展示
        val ownerInfo = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
            .cacheRoomOwInfo

        for (index in 0..8) {
            val seatUser = seatInfoMap[index]
            // An occupied seat starts with micOpen true if its uid is already in speakingUsers.
            // Every occupied seat gets the ROOM_OW style, whatever its index.
            val seatInfo = if (null != seatUser) {
                KtvSeatInfo(
                    uid = seatUser.uid,
                    avatar = seatUser.userAvatar ?: "",
                    micOpen = speakingUsers?.containsKey(seatUser.uid) == true,
                    locked = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
                        .isSeatLock(index),
                    online = seatUser.online,
                    stateDesc = getSeatStateDesc(index, seatUser.uid),
                    stateStyle = KtvSeatStyle.ROOM_OW,
                    gender = seatUser.gender
                )
            } else {
                // An empty seat 0 has three outcomes. With the UGC template, a cached owner and
                // enabled game center info, it stays empty but takes the owner style. With the UGC
                // template and a cached owner but no enabled info, it is filled with the owner's
                // uid, avatar and online state. Otherwise it is a plain empty seat.
                if (index == 0) {
                    val isUGCTpl = (DartsApi.getDartsNullable(ITemplateManager::class.java) as ITemplateManager)
                        .isUGC()
                    if (isUGCTpl && null != ownerInfo) {
                        val ugcInfo = GameCenterDispatcher.getInstance()
                            .gameCenterInfo
                        val hasUGCStream = ugcInfo?.isEnabled == true
                        if (hasUGCStream) {
                            KtvSeatInfo(
                                locked = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
                                    .isSeatLock(index),
                                stateDesc = getSeatStateDesc(index, 0L),
                                stateStyle = KtvSeatStyle.ROOM_OW
                            )
                        } else {
                            // Fake的
                            KtvSeatInfo(
                                uid = ownerInfo.uid,
                                avatar = ownerInfo.userAvatar ?: "",
                                locked = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
                                    .isSeatLock(index),
                                online = ownerInfo.online,
                                stateDesc = getSeatStateDesc(index, ownerInfo.uid),
                                stateStyle = KtvSeatStyle.ROOM_OW
                            )
                        }
                    } else {
                        KtvSeatInfo(
                            locked = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
                                .isSeatLock(index),
                            stateDesc = getSeatStateDesc(index, 0L)
                        )
                    }
                } else {
                    KtvSeatInfo(
                        locked = (DartsApi.getDartsNullable(ZensaTraCore::class.java) as ZensaTraCore)
                            .isSeatLock(index),
                        stateDesc = getSeatStateDesc(index, 0L)
                    )
                }
            }
            // This records the uid from the map, not from seatInfo. When seat 0 is filled with the
            // owner, uidMap holds 0 for it while the owner's uid still appears in the uid list
            // sent to observers.
            uidMap[index] = seatUser?.uid ?: 0L
            seatInfoList.add(seatInfo)
            // Before onViewCreated, seatViews is null, so views are skipped but the list is still
            // built.
            seatViews?.get(index)?.updateSeatInfo(seatInfo)
        }
        // The uid list keeps only seats with uid > 0 in seat order. For example, users 7 and 9 on
        // seats 1 and 4 give [7, 9], while uidMap holds all nine indices.
        seatInfos = seatInfoList
        (seatInfoList.filter { it.uid > 0 }
            .map { it.uid } as MutableList<Long>)
            .let { uidList ->
                KtvLib.observers.forEach {
                    it.onUidListUpdated(uidList)
                    it.onUidListChanged(uidMap)
                }
            }
        // 监控：进房加载时长的获取
        (StatisticMonitorService.get(RoomSeatLoadedSampling::class.java))
            .addEvent("event2")
    }

    /**
     * Left empty; seat data comes from the ZensaTraCore stream that onViewCreated subscribes to.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    /**
     * Reached through the event proxy. It hands the emoji info to showSeltaDex.
     */
    fun onChannelSeltaDexPlayEvent(args: SeltaDexPlayEvent) {
        Logger.debug(TAG, "onChannelSeltaDexPlayEvent")
        showSeltaDex(args.getEmojiInfo())
    }

    /**
     * The map is replaced wholesale, so a uid missing from the latest event counts as silent. Only
     * seats whose state flips are redrawn. For example, if seat 2 holds uid 5 with micOpen false
     * and an event lists uid 5, seat 2 is set to true and redrawn. The next event without uid 5
     * sets it back to false.
     */
    fun onMediaUpdateAudioVolumeList(args: MediaAudioVolumeEvent) {
        speakingUsers = args.audioVolumeInfos.associateBy { it.uid }

        // Until the first rebuild there is no list, and only speakingUsers is updated.
        if (!FP.empty(seatInfos)) {
            seatInfos?.forEachIndexed { index, seatInfo ->
                var isSpeaking = speakingUsers?.containsKey(seatInfo.uid) == true
                if (seatInfo.micOpen != isSpeaking) {
                    seatInfo.micOpen = isSpeaking
                    seatViews?.getOrNull(index)?.updateSeatInfo(seatInfo)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        /**
         * 记录组件加载的耗时埋点
         * */
        (StatisticMonitorService.get(RoomSeatLoadedSampling::class.java))
            .addEvent("event1")
        // Seat views are looked up later, in onViewCreated, from this inflated root.
        rootView = inflater.inflate(R.layout.fragment_ugc_live_seat, container, false)
        return rootView
    }

    override fun onEventBind() {
        super.onEventBind()
        // Reuses an existing binder, so binding twice does not create a second proxy.
        eventBinder = eventBinder ?: UgcSelsaRaFragmentEventProxy()
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        // The binder is kept so the next onEventBind can reuse it.
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are found by id and added in order 0 to 8. Each id must exist in the layout,
        // because each view is added with !!.
        seatViews = mutableListOf<UgcGameSelsaRaView>()
        seatView0 = view.findViewById(R.id.ktv_seat_view_0)
        seatView0?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 0) }
        seatViews?.add(seatView0!!)
        seatView1 = view.findViewById(R.id.ktv_seat_view_1)
        seatView1?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 1) }
        seatViews?.add(seatView1!!)
        seatView2 = view.findViewById(R.id.ktv_seat_view_2)
        seatView2?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 2) }
        seatViews?.add(seatView2!!)
        seatView3 = view.findViewById(R.id.ktv_seat_view_3)
        seatView3?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 3) }
        seatViews?.add(seatView3!!)
        seatView4 = view.findViewById(R.id.ktv_seat_view_4)
        seatView4?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 4) }
        seatViews?.add(seatView4!!)
        seatView5 = view.findViewById(R.id.ktv_seat_view_5)
        seatView5?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 5) }
        seatViews?.add(seatView5!!)
        seatView6 = view.findViewById(R.id.ktv_seat_view_6)
        seatView6?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 6) }
        seatViews?.add(seatView6!!)
        seatView7 = view.findViewById(R.id.ktv_seat_view_7)
        seatView7?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 7) }
        seatViews?.add(seatView7!!)
        seatView8 = view.findViewById(R.id.ktv_seat_view_8)
        seatView8?.setOnClickListener { onSeatClick(it as UgcGameSelsaRaView, 8) }
        seatViews?.add(seatView8!!)

        // Renders the cached map before subscribing, so the seats show without waiting for a
        // change.
        updateSeatViews(
            (
                    DartsApi.getDartsNullable(ZensaTraCore::class.java)
                            as ZensaTraCore
            ).cacheSeatListInfo
        )
        // The subscription is registered with addDisposable. An error is logged, and that ends the
        // stream.
        addDisposable(
            (
                    DartsApi.getDartsNullable(ZensaTraCore::class.java)
                            as ZensaTraCore
            ).watchSeatListInfoChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateSeatViews(it)
                }, {
                    Logger.error(TAG, "", it)
                })
        )

        // Long-press handlers are bound after all nine views are in seatViews.
        seatViews?.forEachIndexed { index, seatView -> bindSeatLongClick(seatView, index) }
    }

    companion object {
        private const val TAG = "UgcSelsaRaFragment"
    }

}
