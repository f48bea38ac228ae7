/*
 * Shows nine KTV seats from the cached seat map and keeps them current. onViewCreated draws once
 * from the cache, then redraws on the main thread each time the seat-list stream emits; a change
 * to the ordered song list also causes a redraw. updateSeatView builds one KtvSeatInfo per index
 * and pushes it to the seat views and the base list. It then passes every KtvLib observer the uids
 * on the seats and an index-to-uid map. Taps and long presses go to an emoji panel, a user card, a
 * seat-click event or an @ prompt, depending on who sits in the seat.
 */
package com.yy.dreamer.zensatra.ui.components.ktv

import emojievent.SeltaDexPlayEvent

import skillcore.ZensaTraCore

import events.webview.ZensaTraSeatItemClickEventArgs

import app.room.utils.RoomUtils

import app.channel.at.AtUserHelper

import servicelocator.ServiceLocator

import android.os.Bundle
import android.view.View

import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.KtvObserver
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.baseroom.common.ktv.seat.KtvBaseSeatComponent
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatStyle
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatView
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatInfo
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.bratevik.api.utils.FP

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.ConcurrentHashMap

import zensatra.ktv.KtvSeatEventProxy

class ZensaTraKtvSeatComponent : KtvBaseSeatComponent() {
    /**
     * Created on the first onEventBind and kept afterwards, so a later rebind reuses the same
     * proxy; onEventUnBind only unbinds it.
     */
    private var eventBinder: EventBinder? = null


    /**
     * Being first in orderedUidList wins over the seat index, so the current singer gets the
     * singing label on any seat. Otherwise only seat 0 gets a label, host or receptionist
     * depending on isUGC, and other seats get an empty string. Example: with orderedUidList [42,
     * 7], uid 42 on seat 3 gets the singing label, while uid 7 on seat 3 gets "".
     */
    private fun getStateDesc(seatIndex: Int, seatInfo: SeatUser?): String {
        var stateDesc :String = ""

        //1.排队第一位为演唱中
        if (seatInfo != null && !FP.empty(orderedUidList) && orderedUidList!!.indexOf(seatInfo.uid) == 0) {
            stateDesc = "演唱" // 演唱中

        } else if (0 == seatIndex) {
            stateDesc = if (ServiceLocator.getService(ITemplateManager::class.java).isUGC()) {
                "房主"
            } else {
                "接待"
            }
        }
        return stateDesc
    }


    /*
      获取Rom Style
       */
    private  fun getStateStyle(seatInfo: SeatUser?): KtvSeatStyle {
        //1.排队第一位为演唱中
        if (seatInfo != null && !FP.empty(orderedUidList) && orderedUidList!!.indexOf(seatInfo.uid) == 0) {
            return KtvSeatStyle.SINGER // 演唱中

        }
        // Every seat that is not the first in the queue, including an empty seat, gets ROOM_OW.
        return KtvSeatStyle.ROOM_OW
    }


    /**
     * Runs on the handler's thread. Every seat view whose current uid equals the emoji's uid plays
     * it, so no view plays when nobody matches.
     */
    private fun updateSeltaDex(emoji: SeltaDexPlayInfoBean) {
        handler.post {
            seatViews?.forEach {
                val currentSeatInfo = it.getCurrentKtvSeatInfo()
                if (currentSeatInfo != null && currentSeatInfo.uid == emoji.uid) {
                    it.showEmotion(emoji.emojiDynamic!!, emoji.replayTimes)
                }
            }
        }
    }

    /**
     * 更新麦位
     */
    private fun updateSeatView(seatInfoMap: ConcurrentHashMap<Int, SeatUser>) {
        val seatList = ArrayList<KtvSeatInfo>()
        val uidMap = HashMap<Int, Long>()
        // Read once per refresh and used only when seat 0 has no entry in a UGC room.
        var streamerInfo = DartsApi.getDartsNullable(ZensaTraCore::class.java).getCacheRoomOwInfo()

        // Only keys 0 to 8 are read; map entries with other keys are ignored, and missing keys
        // become empty seats.
        for (i in 0 until 9) {
            val seatInfo = seatInfoMap[i]
            val ktvSeatInfo: KtvSeatInfo =
                if (null != seatInfo) {
                    val uid = seatInfo.uid
                    val userAvatar = seatInfo.userAvatar.orEmpty()
                    val talkingStatus =
                        audioVolumeMap?.containsKey(seatInfo.uid) ?: false
                    val isMicLock =
                        DartsApi.getDartsNullable(ZensaTraCore::class.java).isSeatLock(i)
                    val online = seatInfo.online
                    val desc = getStateDesc(i, seatInfo)
                    val style = getStateStyle(seatInfo)
                    KtvSeatInfo(
                        uid,
                        userAvatar,
                        talkingStatus,
                        isMicLock,
                        online,
                        desc,
                        style,
                        seatInfo.gender

                    )
                } else if (i == 0 && DartsApi.getDartsNullable(ITemplateManager::class.java).isUGC() && streamerInfo != null) {//创建者信息，使用房主在麦位上
                    // Seat 0 is empty here, so the room owner is shown in its place. Because
                    // seatInfo is null, the label is the seat-0 label, the style is ROOM_OW,
                    // talking is false and no gender is passed.
                    val uid = streamerInfo.uid
                    val userAvatar = streamerInfo.userAvatar.orEmpty()
                    val talkingStatus =
                        false
                    val isMicLock =
                        DartsApi.getDartsNullable(ZensaTraCore::class.java).isSeatLock(i)
                    val online = streamerInfo.online
                    val desc = getStateDesc(i, seatInfo)
                    val style = getStateStyle(seatInfo)
                    KtvSeatInfo(
                        uid,
                        userAvatar,
                        talkingStatus,
                        isMicLock,
                        online,
                        desc,
                        style
                    )
                } else {
                    // With no occupant, only the lock state and label are set, so seat 0 still
                    // gets its host label and other seats get "".
                    var stateDesc = getStateDesc(i, seatInfo)//null

                    KtvSeatInfo(
                        locked = DartsApi.getDartsNullable(ZensaTraCore::class.java)
                            .isSeatLock(i),
                        stateDesc = stateDesc
                    )
                }


            // Empty seats map to 0L. That includes seat 0 while it shows the room owner, even
            // though its seatList entry carries the owner's uid.
            uidMap[i] = seatInfo?.uid ?: 0L
            seatList.add(ktvSeatInfo)
            seatViews?.get(i)?.updateSeatInfo(ktvSeatInfo)
        }

        setSeatInfoList(seatList)
        //更新KtvLib
        val uidTalentList =
            seatList.filter { it.uid > 0L }.map { it.uid } as MutableList<Long>
        for (observer in KtvLib.observers) {
            val observer = observer as KtvObserver
            observer.onUidListUpdated(uidTalentList)
            observer.onUidListChanged(uidMap)
        }
        // Logged after every refresh, the first draw included.
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event2")

    }

    fun onChannelSeltaDexPlayEvent(args: SeltaDexPlayEvent) {
        Logger.info("ZensaTraKtvSeatComponent", "onChannelSeltaDexPlayEvent")
        updateSeltaDex(args.getEmojiInfo())
    }


    override fun onSeatClicked(seatView: KtvSeatView, position: Int) {
        Logger.debug(
            "ZensaTraKtvSeatComponent", "onSeatClick seatInfo=" + seatView.getCurrentKtvSeatInfo()
        .toString() + ", index=" + position
        )

        // A uid above 0 means the seat is taken. The current user's own seat opens the emoji
        // panel, and another user's seat opens that user's card.
        if ((seatView.getCurrentKtvSeatInfo()?.uid ?: 0) > 0){
            if(seatView.getCurrentKtvSeatInfo()?.uid ==LoginUserHolder.getUid()){
                activity?.run {
                    var iChannelApi = CoreApiManager.getInstance().getApi(IChannelSeltaDexApi :: class.java);
                    // 弹出表情弹框
                    iChannelApi?.showSeltaDexComponent(this, this.supportFragmentManager ,  Bundle() )
                }

            }else{
                activity?.run {
                    var channelUserCardApi = CoreApiManager.getInstance().getApi(IChannelUserCardApi :: class.java)
                    channelUserCardApi.show(this@run, this@run.supportFragmentManager , seatView.getCurrentKtvSeatInfo()!!.uid, true, RoomUtils.getUserCardTabExtra())
                }
            }

        }else{
            // Empty seat: the event carries a 1-based seat number, so position 0 is sent as 1.
            EventCenter.getInstance().sendEvent(ZensaTraSeatItemClickEventArgs(position+1))
        }
    }

    override fun onSeatLongClicked(seatView: KtvSeatView, position: Int) {
        // Only taken seats react. The stat is reported with trigger scene "1" before the @ prompt
        // opens for that uid.
        if ((seatView.getCurrentKtvSeatInfo()?.uid ?: 0) > 0) {
            //长按麦位：上报后@该用户
            seatView.getCurrentKtvSeatInfo()?.let {
                val param = mapOf("trgr_scene_type" to "1")

                ChannelStatsUtil.reportEvent(
                "60141111",
                true,
                param
                )
                AtUserHelper.showToAtUser(it.uid)
            }
        }
    }

    override fun onEventBind() {

        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = KtvSeatEventProxy()
        }

        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        // The binder is kept so the next onEventBind can bind it again.
        eventBinder?.unBindEvent()
    }

    override fun onOrderedSongInfoListChange(orderedSongList: List<OrderedSongInfo>) {
        super.onOrderedSongInfoListChange(orderedSongList)

        // The base class handles the list first. The cached seats are then redrawn on the root
        // view's queue, so the singing label follows the queue; if rootView is null, nothing is
        // redrawn.
        rootView?.post {
            updateSeatView(DartsApi.getDartsNullable(ZensaTraCore::class.java).getCacheSeatListInfo())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //1.init first
        val seatCacheList = DartsApi.getDartsNullable(ZensaTraCore::class.java).getCacheSeatListInfo()
        // Drawing the cache first fills the seats before the change stream emits anything.
        updateSeatView(seatCacheList)
        //2.watch change
        addDisposable(
            DartsApi.getDartsNullable(ZensaTraCore::class.java).watchSeatListInfoChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateSeatView(it)
                }, {
                    // Errors are only logged. Under RxJava an error ends the subscription, so
                    // later seat changes won't redraw.
                    Logger.error("ZensaTraKtvSeatComponent", "", it)
                })
        )

    }

    companion object {
    }
}
