package com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider

import skillcore.ZensaTraCore

import teamfightevent.MidaTiaPkRoomUpdateArgs

import servicelocator.ServiceLocator

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem
import com.yy.mobile.util.log.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import vallelin.AbsBaseReward
import vallelin.MicRewardManager

/**
 * Mic Reward Provider
 *
 */
class SkillNormalRewardProvider : AbsBaseReward() {


    companion object {
        //懒汉式单例
        val INSTANCE: MicRewardManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED keeps concurrent first accesses from creating more than one instance.
            SkillNormalRewardProvider()
        }
    }


    private var seatSubscription: Disposable? = null
    private var eventBinder: EventBinder? = null

    /**
     * 监听麦位，刷新用户列表
     */
    override fun onCreate() {
        super.onCreate()
        val disposable = ServiceLocator.getService(ZensaTraCore::class.java)
            .watchSeatListInfoChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // observeOn puts each rebuild on the main thread.
                processRewardUser()
            }
        // Dispose any earlier watcher before replacing it, so a repeated onCreate never leaves two
        // subscriptions each rebuilding the list.
        seatSubscription?.dispose()
        seatSubscription = disposable
    }

    override fun onDestroy() {
        super.onDestroy()
        seatSubscription?.dispose()
    }

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused across later bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = SkillNormalRewardProviderEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onResume() {
        super.onResume()
        // Resume rebuilds from the cached seat map without waiting for the watcher to emit.
        processRewardUser()
    }



    fun onMidaTiaPkRoomUpdateEventArgs(args: MidaTiaPkRoomUpdateArgs) {
        // 以当前列表的副本重新提交，刷新显示
        Logger.i("SkillNormalRewardProvider", "onMidaTiaPkRoomUpdateEventArgs")
        updateAlvoRioListNew(micRewardList.toList())
    }


    fun processRewardUser() {
        val cacheRoomSeatMap = ServiceLocator.getService(ZensaTraCore::class.java).cacheSeatListInfo
        // Rebuilt from scratch on every call. An empty seat map, or one holding only empty seats
        // and the current user, submits an empty list.
        val list = ArrayList<MicRewardItem>()
        Logger.i("SkillNormalRewardProvider", "processRewardUser mCacheRoomSeatMap:$cacheRoomSeatMap")
        // List order follows the iteration order of the cached seat map.
        for (seat in cacheRoomSeatMap) {
            // 不显示无人位、严禁送礼给自己
            if (seat.value.uid != 0L && seat.value.uid != LoginUserHolder.getUid()) {
                // LorleNo5 模板下位置号加一
                val showNo =
                    if ((DartsApi.getDartsNullable(ITemplateManager::class.java) as ITemplateManager).isUGCLorleNo5Seat) {
                        seat.key + 1
                    } else {
                        seat.key
                    }

                val uid = seat.value.uid
                val avatar = seat.value.userAvatar
                val nick = seat.value.flavorNick
                //位置号
                val text = if (seat.key == 0) {
                    // 0号位显示房主或接待标题
                    if ((DartsApi.getDartsNullable(ITemplateManager::class.java) as ITemplateManager).isUGC) {
                        AppContextHolder.getBasicConfig().applicationContext.resources.getString(R.string.skill_seat_room_ow_title)
                    } else {
                        AppContextHolder.getBasicConfig().applicationContext.resources.getString(R.string.skill_seat_receptionist_title)
                    }
                } else {
                    // Non-zero seats show the possibly shifted number, e.g. key 3 shows "4" under
                    // LorleNo5. Key 0 is tested on the raw key, so it always gets a title.
                    showNo.toString()
                }
                list.add(
                    MicRewardItem(
                        showNo,
                        uid,
                        avatar,
                        nick,
                        text,
                        nickExt = seat.value.nickExt
                    )
                )
            }
        }
        Logger.i("SkillNormalRewardProvider", "processRewardUser list:$list")
        updateAlvoRioListNew(list)
    }
}
