/*
 * Keeps a cached list of play entrances for the menu and refreshes it from the server. Login, room
 * detail and tag group events, seat changes and the upseat event trigger a refresh only in a
 * ZensaTra or PC_SKILL_TEAM_FIGHT room, while reqPlayBiz refreshes without that check. init binds
 * events and starts the seat watch, and unInit undoes both. Results are handled on the main
 * thread: they replace the cache and send SkillMenuPlaceholder, and readers then get a copy
 * through getPlayBizCache.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import roomdetail.RoomDetailInfoEvent2

import roominfo.RoomInfoApi

import skillcore.ZensaTraCore

import loginevent.SkillMenuRoomEventArgs

import servicelocator.ServiceLocator

import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.core.room.protocol.BaseEntity
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.util.log.Logger

import events.webview.ZensaTraUpSeatEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ConcurrentHashMap

class MenuDataCore : PlayBizMenu, EventCompat {

    private val tag = "MenuData"

    private val repository = MenuDataRepository()

    /**
     * Holds the non-null entrances from the last successful reply, and it is changed only inside
     * the queryPlayBiz result handler.
     */
    private val playBizCache = ArrayList<PlayEntranceBean>()

    /**
     * Set in init and disposed in unInit.
     */
    private var watchSubscription: Disposable? = null

    /**
     * Created on the first bind and reused after that, so unbinding and rebinding act on the same
     * proxy.
     */
    private var eventBinder: EventBinder? = null

    /**
     * This room-type check is shared by the event handlers, and from only labels the log line.
     */
    private fun checkQueryPlayBiz(from: String) {
        val isZensaTra = ServiceLocator.get(ITemplateManager::class.java).isZensaTra;
        val roomDisplayType = ServiceLocator.get(ITemplateManager::class.java).roomDisplayType;
        Logger.info(tag, "check query from=${from}, isZensaTra= $isZensaTra")
        if (isZensaTra || roomDisplayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT) {
            queryPlayBiz()
        }
    }

    /**
     * This runs on the io scheduler from the seat watch. Only the entry at key 0 counts: a query
     * is considered only when that entry holds the logged-in user, and an empty entry or another
     * user does nothing.
     */
    private fun onSeatListChanged(seatMap: ConcurrentHashMap<Int?, SeatUser>) {
        /*检查自己是否上座*/
        val seatUser = seatMap[0]
        if (seatUser != null && seatUser.uid == LoginUserHolder.getUserId()) {
            /*检查是否需要请求玩法*/
            checkQueryPlayBiz("座位变更")
        }
    }

    /**
     * No room-type check is made here. familyId is null when no room detail is cached.
     */
    private fun queryPlayBiz() {
        val roomInfo = ServiceLocator.get(RoomInfoApi::class.java).cachedRoomDetailInfo
        val familyId = roomInfo?.familyId
        val roomId = ServiceLocator.get(RoomInfoApi::class.java).roomId.toString()
        // The request runs on io and results are handled on the main thread, so the cache is
        // changed only there. An error is only logged and leaves the cache as it was.
        repository.queryPlayBiz2(familyId, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ beans ->
                Logger.info(tag, """#更多面板#玩法# 服务数据 $beans""")
                // The cache is cleared before the empty check, so a null or empty reply such as []
                // leaves the cache empty and sends no event.
                playBizCache.clear()
                if (beans.isNullOrEmpty()) {
                    return@subscribe
                }
                // Null items are dropped, so [a, null, b] is cached as [a, b].
                val filterBeans = beans.filterNotNull()
                playBizCache.addAll(filterBeans)
                // The event is still sent when every item was null and the cache is therefore
                // empty.
                EventCenter.getInstance().sendEvent(SkillMenuPlaceholder()) // 触发占位事件
            }, { err ->
                Logger.error(tag, """#更多面板#玩法# 服务数据 错误 $err""")
            })
    }

    fun onLoginSuccess(args: SkillMenuRoomEventArgs) {
        checkQueryPlayBiz("onLoginSuccess")
    }

    @Suppress("UNUSED")
    fun onRoomDetailInfo(event: RoomDetailInfoEvent2) {
        checkQueryPlayBiz("onRoomDetailInfoEvent1")
    }

    @Suppress("UNUSED")
    fun onRoomTagGroupTypeChanged(event: RoomTagGroupTypeChangeEventArgs) {
        checkQueryPlayBiz("onRoomDetailInfoEvent")
    }

    /**
     * This uses the same room check as checkQueryPlayBiz. The event must also be a welcome seat
     * taken by the logged-in user, and both conditions must hold before it queries.
     */
    @Suppress("UNUSED")
    fun onZensaTraUpSeat(event: ZensaTraUpSeatEvent) {
        val isZensaTra = ServiceLocator.get(ITemplateManager::class.java).isZensaTra;
        val roomDisplayType = ServiceLocator.get(ITemplateManager::class.java).roomDisplayType;
        val battleRoom = (isZensaTra || roomDisplayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT);
        val needQueryPlayBiz = event.isWelcomeSeat && event.uid == LoginUserHolder.getUserId()
        Logger.info(
            tag,
            """onZensaTraUpSeatEvent $isZensaTra, $battleRoom, $needQueryPlayBiz"""
        )
        if (battleRoom && needQueryPlayBiz) {
            queryPlayBiz()
        }
    }

    /**
     * The current roomSubSid is sent as ssid, and the caller chooses the threads when it
     * subscribes.
     */
    override fun canPlay(playType: String): Single<BaseEntity> {
        return repository.canPlay2(playType, ServiceLocator.get(RoomInfoApi::class.java).roomSubSid)
    }

    // _______________________________________________________PlayBizMenu________________________________________________________
    override fun getPlayBizCache(): List<PlayEntranceBean> {
        Logger.info(tag, "getPlayBizCache ${playBizCache.size}")
        // A copy is returned, so callers cannot change the cache and later refreshes leave lists
        // already handed out unchanged.
        return playBizCache.toList()
    }

    /**
     * Events are bound first, then seat changes are watched on io, and each map is cast unchecked
     * to Int-keyed SeatUser entries.
     */
    override fun init() {
        onEventBind()

        watchSubscription = ServiceLocator.get(ZensaTraCore::class.java).watchSeatListInfoChange()
            .subscribeOn(Schedulers.io())
            .subscribe { seatMap ->
                @Suppress("UNCHECKED_CAST")
                onSeatListChanged(seatMap as ConcurrentHashMap<Int?, SeatUser>)
            }
    }

    override fun onEventBind() {
        (this.eventBinder ?: SkillMenuEventProxy().also { this.eventBinder = it }).run {
            bindEvent(this@MenuDataCore)
        }
    }

    /**
     * eventBinder is kept, so a later onEventBind binds the same proxy again.
     */
    override fun onEventUnBind() {

        this.eventBinder?.unBindEvent()
    }

    /**
     * The seat watch is disposed only if it is still active.
     */
    override fun unInit() {
        onEventUnBind()

        watchSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun reqPlayBiz() {
        queryPlayBiz()
    }
}
