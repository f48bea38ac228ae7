/*
 * Keeps the skill room's seat state for the joined channel and serves it to the seat UI. Two
 * sources feed the same update methods: the room server's broadcasts, registered in
 * onDartsCreated, and the per-join requests in loadChannel. Each accepted seat or wait list
 * updates the caches, is pushed through a relay, and makes the heartbeat recheck its state. Each
 * join and each leave first runs resetChannel, which cancels the previous channel's requests and
 * clears its caches, so seat and wait-list answers for an old channel are dropped. Fields are
 * volatile or concurrent because broadcast callbacks and coroutines both write them.
 */
package com.yy.dreamer.zensatra.core

import channel.ChannelInfoManager
import channelargs.JoinSameChannelArgs
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.jakewharton.rxrelay2.PublishRelay
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsTransfer
import com.yy.core.channel.ChannelInfo
import com.yy.core.room.protocol.BaseEntity
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.common.http.HttpManager
import com.yy.dreamer.zensatra.core.follow.FollowCenter
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import com.yy.mobile.plugin.fennero.core.room.MicRequestFactory
import com.yy.mobile.plugin.fennero.core.zensatra.UpSeatListener
import com.yy.mobile.plugin.fennero.core.zensatra.entity.HeartWallRsp
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatValueType
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import events.webview.ZensaTraDownSeatEvent
import events.webview.ZensaTraRankingChangeEventArgs
import events.webview.ZensaTraSTTOpenToastEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import joinchannel.JoinChannelArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import leavechannel.LeaveChannelArgs
import roomdetail.RoomDetailProvider
import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import stt.SttStateEvent
import zensatra.api.ZensaTraApi
import zensatra.api.ZensaTraApi2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The skill room's seat core (Darts: ZensaTraCore and MicRequestFactory). Once Darts creates it,
 * it binds its events (ZensaTraEventProxy) and the room server's broadcasts; on each channel join
 * it loads the seat list, the wait list, the heart wall and the manager roles of that channel and
 * keeps them as the broadcasts change them, with the seat heartbeat running while I take part.
 * Up/down-seat goes through the Take*Block helpers.
 */
class ZensaTraCoreImpl : DartsTransfer(), ZensaTraCore, MicRequestFactory {

    private val eventProxy = ZensaTraEventProxy()

    /** Requests of the joined channel; replaced on each join and leave. */
    private var channelScope = MainScope()

    /**
     * Holds the ranking-event subscription and each inviteConfirm request.
     */
    private val disposables = CompositeDisposable()

    /**
     * The joined channel, or null before the first join and after a leave. loadChannel compares it
     * with the channel it started for, so late answers for an earlier channel are dropped.
     */
    @Volatile
    private var channel: ChannelInfo? = null

    /**
     * Maps a seat index to its seated user and holds only seats whose user uid is above 0; index 0
     * is the compere's seat. getCacheSeatListInfo hands out this same map, which each update
     * changes in place.
     */
    private val seatListInfo = ConcurrentHashMap<Int, SeatUser>()

    @Volatile
    private var roomOwInfo: SeatUser? = null

    /**
     * Starts at 1 and returns to 1 on each channel reset; only a differing setting.seatMode
     * changes it and notifies watchers.
     */
    @Volatile
    private var seatMode = 1

    /**
     * Indices of locked seats, replaced in place by each seat list that carries a setting.
     */
    private val lockSeats = CopyOnWriteArraySet<Int>()

    @Volatile
    private var seatValueType = SeatValueType.CHARM

    @Volatile
    private var waitUserList: List<WaitListEntity.User> = emptyList()

    /** Server time of the seat list in use; an older list that arrives later is dropped. */
    @Volatile
    private var seatListTimestamp = 0L

    /**
     * False from a reset until the channel's first accepted seat list; isReqLoadSeatListDone
     * reports it.
     */
    private val seatListLoaded = AtomicBoolean(false)

    /**
     * Serialized because broadcast callbacks and main-thread coroutines both push into it. A
     * PublishRelay replays nothing, so a new watcher sees only later lists and must read the cache
     * for the current one.
     */
    private val seatListRelay = PublishRelay.create<ConcurrentHashMap<Int, SeatUser>>().toSerialized()

    private val waitListRelay = PublishRelay.create<List<WaitListEntity.User>>().toSerialized()

    /**
     * Fires only when the seat mode actually changes, never for a repeated value.
     */
    private val seatModeRelay = PublishRelay.create<Int>().toSerialized()

    /**
     * Seat positions that seat views report, keyed by the seat index widened to Long; cleared on
     * channel reset.
     */
    private val seatPositions = ConcurrentHashMap<Long, SeatPosition>()

    /**
     * Heart walls keyed by getHeartWallCacheKeyOf. resetChannel does not clear this cache, so each
     * visited channel keeps its last wall under its own key.
     */
    private val heartWallCache = ConcurrentHashMap<String, HeartWallRsp>()

    @Volatile
    private var roomRankData: ZensaTraRankingChangeEventArgs? = null

    @Volatile
    private var roomOwAndManagerUids: List<Long> = emptyList()

    /**
     * The last STT switch state shown to the user. It starts false, so a first closed event shows
     * nothing and a first open event shows a toast.
     */
    @Volatile
    private var sttOpen = false

    /**
     * The ids returned by the seven broadcast registrations in onDartsCreated.
     */
    private val broadcastIds = mutableListOf<String>()

    /** Sends the seat heartbeat while I am compere, seated or waiting (or in a UGC room). */
    private val heartBeatReporter = SkillSeatHeartBeatReporter()

    /**
     * Binds the event proxy first, then registers seven room broadcasts, keeping their ids, and
     * subscribes to ranking events.
     */
    override fun onDartsCreated() {
        Logger.info(TAG, "onDartsCreated")
        eventProxy.bindEvent(this)
        val api = SmartFlyper.instance.create(ZensaTraApi2::class.java)
        broadcastIds += api.seatInfoBroadCast(object : BroadcastCallback<SkillSeatInfoEntity>() {
            override fun onNext(result: SkillSeatInfoEntity) {
                Logger.info(TAG, "seatInfoBroadCast $result")
                // Broadcast lists share the update path of requested lists, so the timestamp check
                // orders them against each other.
                updateSeatListInfo(result)
            }
        })
        broadcastIds += api.waitListBroadCast(object : BroadcastCallback<String>() {
            override fun onNext(result: String) {
                Logger.info(TAG, "waitListBroadCast $result")
                // The wait list arrives as a JSON string; a string that does not parse to
                // WaitListEntity is skipped.
                JsonParser.fromJson(result, WaitListEntity::class.java)?.let { updateWaitList(it) }
            }
        })
        broadcastIds += api.heartBroadcast(object : BroadcastCallback<HeartWallRsp>() {
            override fun onNext(result: HeartWallRsp) {
                // Without a joined channel a heart wall has no cache key and is dropped; otherwise
                // it is cached under the current channel and then posted.
                val current = channel ?: return
                heartWallCache[getHeartWallCacheKeyOf(current.topSid, current.subSid)] = result
                EventCenter.getInstance().post(result)
            }
        })
        broadcastIds += api.roomInviteUpSeatBroadcast(RoomInviteUpSeatObserver())
        broadcastIds += api.roomRankingListChangeBroadcast(RoomRankingChangeObserver())
        broadcastIds += api.roomHourRankListChangeBroadcast(RoomHourRankListObserver())
        broadcastIds += api.messageBroadCast(MessageBroadcastObserver())
        // Keeps the last ranking event for getCacheRoomRankData.
        disposables.add(EventCenter.getInstance().observe(ZensaTraRankingChangeEventArgs::class.java)
            .subscribe { roomRankData = it })
        FollowCenter.init()
    }

    // ---- events (ZensaTraEventProxy) ----

    fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.info(TAG, "onJoinChannelSuccess $args")
        // The reset comes first, so the previous channel's requests are cancelled and its caches
        // cleared before the new channel is set.
        resetChannel()
        val joined = ChannelInfo(args.topSid, args.subSid)
        // Set before loadChannel, whose answers are applied only while channel still equals
        // joined.
        channel = joined
        ZensaTraManagerCore.joinChannel()
        ZensaTraManagerCore.requestMeIsManager()
        ZensaTraManagerCore.requestMeRoomAuthType()
        ZensaTraManagerCore.queryCurrentRoomOwAndManagerList()
        // The seats' CP (double-avatar) pairs and seat SVGAs come by broadcast while in the room.
        RoomSeatSvgaManager.registerBroadcast()
        loadChannel(joined)
    }

    fun onJoinSameChannel(args: JoinSameChannelArgs) {
        Logger.info(TAG, "onJoinSameChannel $args")
        // Reloads into the current caches without a reset; the timestamp check keeps out a list
        // older than the cached one.
        channel?.let { loadChannel(it) }
    }

    fun onRoomDetailInfoEvent(event: RoomDetailInfoEvent2) {
        Logger.info(TAG, "onRoomDetailInfoEvent roomId=${event.info?.roomId}")
        // Without detail info, no manager-list request is made.
        event.info?.let { ZensaTraManagerCore.requestRoomOwAndManagerList(it.roomId) }
    }

    fun onZensaTraOwAndManagerListEvent(event: RoomDetailProvider) {
        Logger.info(TAG, "onZensaTraOwAndManagerListEvent ${event.uids}")
        roomOwAndManagerUids = event.uids
    }

    fun onNewRoomInfoRespChangeEvent(event: SttStateEvent) {
        Logger.info(TAG, "onNewRoomInfoRespChangeEvent translit=${event.translitTextSwitch}")
    }

    fun onZensaTraDownSeatEvent(event: ZensaTraDownSeatEvent) {
        Logger.info(TAG, "onZensaTraDownSeatEvent me=${event.isMe}")
    }

    fun onZensaTraSTTOpenToastEvent(event: ZensaTraSTTOpenToastEvent) {
        // Only a change of the switch is told to the user.
        if (event.isOpen != sttOpen) {
            sttOpen = event.isOpen
            ToastUtil.show(if (sttOpen) "已开启语音转文字" else "已关闭语音转文字")
        }
    }

    /**
     * Clears the channel state as a join does, and also stops the heartbeat and leaves the manager
     * core.
     */
    fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(TAG, "onLeaveCurrentChannel $args")
        resetChannel()
        heartBeatReporter.stopReport()
        ZensaTraManagerCore.leaveChannel()
    }

    private fun resetChannel() {
        // A cancelled scope cannot start new coroutines, so it is replaced. Cancelling it drops
        // the old channel's pending seat, wait-list and heart-wall loads.
        channelScope.cancel()
        channelScope = MainScope()
        channel = null
        // The heart-wall cache, rank data, seat value type and STT state are not cleared here and
        // carry over to the next channel.
        seatListInfo.clear()
        roomOwInfo = null
        lockSeats.clear()
        seatMode = 1
        waitUserList = emptyList()
        seatListTimestamp = 0L
        seatListLoaded.set(false)
        seatPositions.clear()
        roomOwAndManagerUids = emptyList()
    }

    private fun loadChannel(joined: ChannelInfo) {
        // The three loads run side by side; each seat or wait-list result is applied only if the
        // channel was not reset or changed in the meantime.
        channelScope.launch {
            val seatInfo = coroutine.request { requestSeatInfo(joined) }
            if (channel == joined) seatInfo?.let { updateSeatListInfo(it) }
        }
        channelScope.launch {
            val waitList = coroutine.request { requestSeatWaitList(joined) }
            if (channel == joined) waitList?.let { updateWaitList(it) }
        }
        channelScope.launch { queryHeartWallData(joined.topSid, joined.subSid, this@ZensaTraCoreImpl) }
    }

    /** Takes a seat list from the server: a failed answer or an older list changes nothing. */
    private fun updateSeatListInfo(entity: SkillSeatInfoEntity) {
        val wrapper = entity.data
        // A failed answer, or one without data, changes nothing, including the loaded flag.
        if (!entity.isSuccess || wrapper == null) {
            Logger.warn(TAG, "updateSeatListInfo ignore result=${entity.result} msg=${entity.msg}")
            return
        }
        // Only strictly older lists are dropped: with 100 in use, a list stamped 90 is ignored and
        // another stamped 100 is taken.
        if (entity.timestamp < seatListTimestamp) {
            Logger.warn(TAG, "updateSeatListInfo ignore old list ${entity.timestamp} < $seatListTimestamp")
            return
        }
        seatListTimestamp = entity.timestamp
        val users = ConcurrentHashMap<Int, SeatUser>()
        // Slots of the server list become seat indices and empty slots are skipped, so [uid 5,
        // null, uid 0, uid 7] gives {0 to uid 5, 3 to uid 7}.
        wrapper.users?.forEachIndexed { index, user -> if (user != null && user.uid > 0) users[index] = user }
        // Removing the emptied seats and then adding the new ones updates the shared map in place
        // instead of replacing it.
        seatListInfo.keys.retainAll(users.keys)
        seatListInfo.putAll(users)
        roomOwInfo = wrapper.roomOwInfo
        // With a setting, the locks become exactly its list: {2, 5} with [5, 7] gives {5, 7}, and
        // a null list clears them. valueType 1 and 2 pick their types and any other value means
        // charm. Without a setting, the locks, value type and mode stay as they were.
        wrapper.setting?.let { setting ->
            lockSeats.retainAll(setting.lockSeats.orEmpty().toSet())
            lockSeats.addAll(setting.lockSeats.orEmpty())
            seatValueType = when (setting.valueType) {
                1 -> SeatValueType.GAME_VALUE
                2 -> SeatValueType.INTERACTION_COUNT
                else -> SeatValueType.CHARM
            }
            if (setting.seatMode != seatMode) {
                seatMode = setting.seatMode
                seatModeRelay.accept(seatMode)
            }
        }
        seatListLoaded.set(true)
        Logger.info(TAG, "updateSeatListInfo $seatListInfo locks=$lockSeats mode=$seatMode")
        // Watchers get a copy, so later in-place updates do not change a map they have already
        // received.
        seatListRelay.accept(ConcurrentHashMap(seatListInfo))
        // A new list can seat or unseat me, so the heartbeat rechecks whether to report.
        heartBeatReporter.checkStateToReportLogin()
    }

    private fun updateWaitList(entity: WaitListEntity) {
        if (!entity.isSuccess) {
            Logger.warn(TAG, "updateWaitList ignore result=${entity.result} msg=${entity.msg}")
            return
        }
        // A null data list is treated as an empty wait list.
        waitUserList = entity.data.orEmpty()
        waitListRelay.accept(waitUserList)
        heartBeatReporter.checkStateToReportLogin()
    }

    // ---- seat queries ----

    private fun myUid() = LoginUserHolder.getUid()

    override fun getCacheSeatListInfo(): ConcurrentHashMap<Int, SeatUser> = seatListInfo

    override fun getCacheRoomOwInfo(): SeatUser? = roomOwInfo

    /**
     * Seat 0 is the compere's.
     */
    override fun getCompereUser(): SeatUser? = seatListInfo[0]

    override fun getCompereUid(): Long = seatListInfo[0]?.uid ?: 0L

    override fun getCacheSeatUserByUid(uid: Long): SeatUser? = seatListInfo.values.firstOrNull { it.uid == uid }

    override fun getSeatMode(): Int = seatMode

    fun readSeatMode(): Int = seatMode

    override fun getSeatValueType(): SeatValueType = seatValueType

    override fun getCacheWaitUserList(): List<WaitListEntity.User> = waitUserList

    override fun getHeartWallRspByCache(): HeartWallRsp? =
        channel?.let { heartWallCache[getHeartWallCacheKeyOf(it.topSid, it.subSid)] }

    override fun getCacheRoomRankData(): ZensaTraRankingChangeEventArgs? = roomRankData

    /**
     * Searches guest seats 1 to 8 and returns the found seat counted from 1. With seats 1 and 2
     * taken and seat 3 locked, seat 4 is found and 5 is returned; the result is null when no seat
     * is free.
     */
    override fun getFirstEmptySeatIndexOrNull(): Int? =
        (1 until SEAT_COUNT).firstOrNull { seatListInfo[it] == null && it !in lockSeats }?.plus(1)

    override fun isReqLoadSeatListDone(): Boolean = seatListLoaded.get()

    /**
     * A uid of 0 or less never counts as seated.
     */
    override fun isInSeat(uid: Long): Boolean = uid > 0 && getSeatOrder(uid) >= 0

    /**
     * The seat index of uid, or -1 when it holds no seat.
     */
    override fun getSeatOrder(uid: Long): Int = seatListInfo.entries.firstOrNull { it.value.uid == uid }?.key ?: -1

    override fun isSeatLock(index: Int): Boolean = index in lockSeats

    override fun hasEmptySeat(): Boolean = hasEmptySeatWithoutLockOf()

    /** Whether a guest seat is empty and not locked. */
    fun hasEmptySeatWithoutLockOf(): Boolean = getFirstEmptySeatIndexOrNull() != null

    override fun meInSeat(): Boolean = isInSeat(myUid())

    override fun meInSeatWaitList(): Boolean {
        // Wait-list uids are strings, so my uid is compared as text.
        val me = myUid().toString()
        return myUid() > 0 && waitUserList.any { it.uid == me }
    }

    override fun meIsCompere(): Boolean = myUid() > 0 && getCompereUid() == myUid()

    override fun meIsManager(): Boolean = ZensaTraManagerCore.meIsManager()

    override fun meIsRoomOw(): Boolean = ZensaTraManagerCore.meIsRoomOw()

    /**
     * Game switching is allowed to managers and to the compere.
     */
    override fun hasGameSwitchPower(): Boolean = meIsManager() || meIsCompere()

    override fun getUserManagerType(uid: Long): Int = ZensaTraManagerCore.getUserManagerType(uid)

    override fun watchSeatListInfoChange(): Observable<ConcurrentHashMap<Int, SeatUser>> = seatListRelay

    override fun watchSeatWaitListChange(): Observable<List<WaitListEntity.User>> = waitListRelay

    override fun watchManagerRoleChangeChange(): Observable<Boolean> = ZensaTraManagerCore.getManagerRoleChangeRelay()

    override fun watchSeatModeChange(): Observable<Int> = seatModeRelay

    override fun addOrUpdateSeatPosition(index: Int, position: SeatPosition) {
        seatPositions[index.toLong()] = position
    }

    override fun getAllSeatPosition(): ConcurrentHashMap<Long, SeatPosition> = seatPositions

    override fun getSeatPositionByOrder(index: Int): SeatPosition? = seatPositions[index.toLong()]

    override fun getSeatPositionByOrderList(indexList: List<Int>): List<SeatPosition?> =
        indexList.map { seatPositions[it.toLong()] }

    // ---- seat requests ----

    override fun upSeat(scope: CoroutineScope, uid: Long, seatOrder: Int, listener: UpSeatListener?) {
        val current = channel
        // Without a channel, the listener is told of failure at once and no request is made.
        if (current == null) {
            Logger.warn(TAG, "upSeat ignore, no channel")
            listener?.onFailure()
            return
        }
        scope.launch {
            takeUserUpToSeatBlock(this, uid, seatOrder, this@ZensaTraCoreImpl, uid == myUid(), listener, true, current)
        }
    }

    override fun selfUpToSeat(scope: CoroutineScope, listener: UpSeatListener?) {
        upSeat(scope, myUid(), 0, listener)
    }

    override fun selfDownSeat(scope: CoroutineScope, showToast: Boolean, needIntercept: Boolean) {
        // The live's down-seat intercept first (SelfDownSeatBlock), then the request.
        scope.launch { selfDownSeatBlock(showToast, needIntercept, this@ZensaTraCoreImpl, scope) }
    }

    /**
     * These three aliases all take me down from my seat with a toast and no intercept.
     */
    override fun selfLeaveSeat(scope: CoroutineScope) = selfDownSeat(scope, true, false)

    override fun leaveSeat(scope: CoroutineScope) = selfDownSeat(scope, true, false)

    override fun downSeat(scope: CoroutineScope) = selfDownSeat(scope, true, false)

    /**
     * Whether a KTV room takes over my own down-seat (its container asks first). No KTV room core
     * is in the build yet, so none does.
     */
    fun isKtvSelfDownSeatHandled(): Boolean = false

    /** Takes uid down from its seat in channel subSid. */
    fun takeUserDownSeat(scope: CoroutineScope, subSid: Long, uid: Long, toast: Boolean) {
        scope.launch { takeUserDownSeatBlock(this, toast, uid, uid == myUid(), subSid) }
    }

    override fun inviteConfirm(op: Int) {
        // Room id 0 is sent when no RoomInfoApi is registered. The request runs on the io
        // scheduler, and its answer is handled on the main thread.
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
        Logger.info(TAG, "inviteConfirm roomId=$roomId op=$op")
        disposables.add(
            HttpManager.getInstance().getApi(HdHostProvider.getInstance().host, ZensaTraApi::class.java)
                .inviteConfirm(roomId, op)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsp ->
                    Logger.info(TAG, "inviteConfirm rsp=$rsp")
                    // A failed answer shows its own message, or a default text when it has none.
                    if (!rsp.isSuccess) ToastUtil.show(rsp.msg ?: "上麦失败")
                }, { e -> Logger.error(TAG, "inviteConfirm failed", e) })
        )
    }

    override suspend fun updateSeatMode(seatMode: Int): BaseEntity? {
        // Without a channel, no request is made and null is returned; otherwise the mode is set
        // for the joined sub-channel.
        val current = channel ?: return null
        return coroutine.request {
            SmartFlyper.instance.create(ZensaTraApi2::class.java).updateSeatMode(current.subSid, seatMode)
        }
    }

    override suspend fun removeUserInWaitList(uid: Long): BaseEntity? {
        val current = channel ?: return null
        return SmartFlyper.instance.create(ZensaTraApi2::class.java).removeUserInWaitList(current.subSid, uid)
    }

    /**
     * For example, topSid 10 and subSid 20 give the key 10_20.
     */
    private fun getHeartWallCacheKeyOf(topSid: Long, subSid: Long) = "${topSid}_$subSid"

    companion object {
        private const val TAG = "ZensaTraCoreImpl"
        /**
         * The compere's seat 0 plus guest seats 1 to 8, the range getFirstEmptySeatIndexOrNull
         * searches.
         */
        private const val SEAT_COUNT = 9

        /**
         * These give code outside the instance the heart-wall cache and its key format.
         */
        @JvmStatic
        fun getHeartWallCache(impl: ZensaTraCoreImpl): ConcurrentHashMap<String, HeartWallRsp> = impl.heartWallCache

        @JvmStatic
        fun getHeartWallCacheKeyOf(impl: ZensaTraCoreImpl, topSid: Long, subSid: Long): String =
            impl.getHeartWallCacheKeyOf(topSid, subSid)
    }
}
