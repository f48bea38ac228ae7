/*
 * Loads the channel's two game-card field definitions, then follows one mic seat and publishes
 * that seat user's game card through a set of shared flows. initData resets state, opens an IO
 * coroutine scope and fetches the field list for the cached room. It emits the two label flows and
 * only then starts watching seat changes. Each seat update resolves the seat index once, and after
 * that acts only when the seat's uid changes, calling changeUserGameCard, which emits the seat
 * position and loads the card from a small LRU cache or the network. onGameCardChange maps the
 * card onto the empty, nickname, field text/icon and screenshot flows.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import skillcore.ZensaTraCore
import gamecard.GameCardApi
import skillcard.api.RestApiUrls
import skillcard.api.RoomInfoApi

import android.content.Context

import androidx.core.util.lruCache

import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.obbevia.domain.GameCardItem
import com.yy.dreamer.obbevia.domain.RoomInfoResp
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.ui.game.entity.MyGameCard
import com.yy.mobile.ui.game.entity.MyGameCardRsp
import com.yy.mobile.util.ClipboardUtils
import com.yy.mobile.util.log.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class Store {
    /**
     * Field definitions taken from index 0 and 1 of the channel response; onGameCardChange picks
     * the card items whose key equals theirs.
     */
    private var secondItem: GameCardItem? = null
    private var firstItem: GameCardItem? = null
    /** 监听到的用户手游卡信息 */
    private var curGameCard: MyGameCard? = null

    /**
     * Uid whose card is shown. Later seat updates compare against it to skip reloading the same
     * user; 0 means none.
     */
    private var currentUid: Long = 0
    /**
     * Seat index being followed, set on the first seat info or by changeUserGameCard; reset keeps
     * it.
     */
    private var micOrder = 0

    /**
     * Holds every Rx subscription so that reset can stop callbacks left from an earlier initData.
     */
    private val disposables = CompositeDisposable()
    /** 判断是否是初始化第一次，用于判断是否是第一次获取麦位信息 */
    private var firstSeatInfoPending = true
    /**
     * Created anew by each initData on IO with a SupervisorJob, so one failed child does not
     * cancel the others; while null, every scope?.launch is skipped and no flow emits.
     */
    private var scope: CoroutineScope? = null
    private var subscription: Disposable? = null

    /**
     * Keyed by uid with at most 5 entries; only cards that matched the room game are stored, so a
     * miss is requested again.
     */
    private val gameCardCache = lruCache<Any, Any>(5)
    /**
     * Shared flows with no replay: values emitted before a collector subscribes are lost, and emit
     * waits until the current collectors take the value.
     */
    private val emptyFlow = MutableSharedFlow<Any>()
    private val copyFlow = MutableSharedFlow<Any>()
    private val nickFlow = MutableSharedFlow<Any>()
    private val firstLabelFlow = MutableSharedFlow<Any>()
    private val firstIconFlow = MutableSharedFlow<Any>()
    private val firstTextFlow = MutableSharedFlow<Any>()
    private val secondLabelFlow = MutableSharedFlow<Any>()
    private val secondIconFlow = MutableSharedFlow<Any>()
    private val secondTextFlow = MutableSharedFlow<Any>()
    private val gameScreenshotsFlow = MutableSharedFlow<Any>()
    private val positionFlow = MutableSharedFlow<Any>()

    /**
     * 初始化数据
     *
     * @param getCache 是否获取麦位信息缓存
     */
    fun initData(
            uid: Long? = null,
            micOrder: Int? = null,
            getCache: Boolean = false
    ) {
        Logger.debug(UGCLorleNoGameCardConstants.getComponentName(), "initData uid:$uid getCache:$getCache")
        // Runs first so that a repeated initData drops the previous subscriptions, cache and scope
        // before new ones are made.
        reset()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val iTemplateManager: ITemplateManager? = DartsApi.getDartsNullable(ITemplateManager::class.java)
        // Without the template manager or when isUGCLorleNo is false, nothing is loaded and no
        // flow ever emits.
        if (iTemplateManager != null && iTemplateManager.isUGCLorleNo) {
            val roomDetailProvider = DartsApi.getDartsNullable(roominfo.RoomInfoApi::class.java)
            if (roomDetailProvider != null) {
                val roomDetailInfo = roomDetailProvider.cachedRoomDetailInfo
                // A cached room detail is required; without it no request is made and seat
                // watching never starts.
                if (roomDetailInfo != null) {
                    (HttpManager.getInstance().getService(RoomInfoApi::class.java) as RoomInfoApi)
                            .getObbeViaInfoByChannel(RestApiUrls.getObbeViaInfoUrl(), roomDetailInfo.topSid, roomDetailInfo.subSid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ resp: RoomInfoResp ->
                                Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "getObbeViaInfoByChannel success:$resp")
                                // A list shorter than two leaves the missing item null, which
                                // later gives empty text and icon for that field.
                                firstItem = resp.data?.gameCardItems?.getOrNull(0)
                                secondItem = resp.data?.gameCardItems?.getOrNull(1)
                                scope?.launch {
                                    resp.data?.gameCardItems?.getOrNull(0)?.let {
                                        Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "getObbeViaInfoByChannel firstLabel:${it.key} - ${it.name}")
                                        // The label gets a trailing colon, e.g. a name "Rank" is
                                        // emitted as "Rank:"; a missing item emits "".
                                        firstLabelFlow.emit(it.name + ":")
                                    } ?: run {
                                        firstLabelFlow.emit("")
                                    }
                                    resp.data?.gameCardItems?.getOrNull(1)?.let {
                                        Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "getObbeViaInfoByChannel secondLabel:${it.key} - ${it.name}")
                                        secondLabelFlow.emit(it.name + ":")
                                    } ?: run {
                                        secondLabelFlow.emit("")
                                    }
                                }
                                // Seat watching starts only after the field list arrives, so the
                                // first card emission can match items by key; on error it never
                                // starts.
                                watchSeatChange(uid, micOrder, getCache)
                            }, { e ->
                                Logger.warn(UGCLorleNoGameCardConstants.getComponentName(), "getObbeViaInfoByChannel error:$e")
                            }).let { disposables.add(it) }
                }
            }
        } else {
            Logger.warn(UGCLorleNoGameCardConstants.getComponentName(), "不是ugc开黑房，不需要处理开黑要求相关逻辑")
        }
    }

    private fun watchSeatChange(uid: Long?, micOrder: Int?, getCache: Boolean) {
        // 若是获取四项信息接口回调时已存在seat di，则直接执行回调对应代码
        if (getCache) {
            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.getCacheSeatListInfo()?.let {
                handleSeatInfoChange(uid, micOrder, it)
            }
        }
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.watchSeatListInfoChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { it -> handleSeatInfoChange(uid, micOrder, it) }
                ?.let { disposables.add(it) }
    }

    /**
     * On the first call it picks the seat: an explicit micOrder wins, else the seat holding uid,
     * else seat 0. If several seats match the uid the last key iterated wins; if none match,
     * micOrder keeps its current value. The first call always loads a card.
     */
    private fun handleSeatInfoChange(uid: Long?, micOrder: Int?, seatUserMap: ConcurrentHashMap<Int, SeatUser>) {
        if (firstSeatInfoPending) {
            // 首次设置麦位信息
            firstSeatInfoPending = false
            if (micOrder != null) {
                this.micOrder = micOrder
            } else if (uid != null) {
                // 从麦位id->谁的uid反查麦位id
                seatUserMap.keys.forEach { micOrder ->
                    val seatUser = seatUserMap[micOrder]
                    if (seatUser?.uid == uid) {
                        this.micOrder = micOrder
                    }
                }
            } else {
                //如果不传，默认取房主的手游卡
                this.micOrder = 0
            }
            Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "isFirstSeatInfoArrival micOrder: ${this.micOrder} , uid: ${seatUserMap[this.micOrder]?.uid}")
        } else {
            // 切换用户信息
            // 判断uid是否变化
            if (seatUserMap[this.micOrder]?.uid != currentUid) {
                Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "handleSeatInfoChange seatUserChange micOrder: ${this.micOrder} , uid: ${seatUserMap[this.micOrder]?.uid}")
            } else {
                return
            }
        }
        // A seat without a user passes uid 0, which changeUserGameCard turns into the owner's uid
        // for seat 0 and into an empty card elsewhere.
        changeUserGameCard(this.micOrder, seatUserMap[this.micOrder]?.uid ?: 0L)
    }

    /**
     * 直接切换某个位置游戏卡信息
     */
    fun changeUserGameCard(micOrder: Int, uid: Long) {
        // Can be called from outside to jump to another seat; later seat updates then compare
        // against this seat.
        this.micOrder = micOrder
        // Seat 0 with no user falls back to the room owner's uid. This requires ZensaTraCore to
        // be registered, or !! throws.
        currentUid = if (micOrder == 0 && uid <= 0) {
            (DartsApi.getDartsNullable(ZensaTraCore::class.java))!!.cacheRoomOwInfo?.uid ?: 0
        } else {
            uid
        }

        // Positions are keyed by the seat index as Long and emitted as Pair(x, y); a seat with no
        // entry emits nothing.
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.getAllSeatPosition()?.let { all ->
            all[micOrder.toLong()]?.also { item ->
                scope?.launch {
                    Logger.debug(UGCLorleNoGameCardConstants.getComponentName(), "position change micOrder: $micOrder , uid: $currentUid, position: $item")
                    positionFlow.emit(Pair(item.x, item.y))
                }
            }
        }
        requestUserGameCard(currentUid)
    }

    /**
     * uid of 0 or less emits an empty card with no request. Otherwise the cache is read, and only
     * on a miss is the network asked, with the logged-in user using the host endpoint.
     */
    private fun requestUserGameCard(uid: Long) {
        if (uid <= 0) {
            onGameCardChange(null, uid = uid)
        } else {
            // 若有缓存数据，直接返回
            val card = gameCardCache[uid]
            if (card != null) {
                Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "requestUserGameCard cache hit")
                curGameCard = card as MyGameCard
                onGameCardChange(curGameCard, uid = uid)
                return
            }

            // Stays null when there is no current game room, so no card can match and the result
            // is treated as no card.
            var roomGameId: Int? = null
            GameCenterDispatcher.getInstance().gameRoom?.let {
                roomGameId = it.gameId
            }
            Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "requestUserGameCard roomGameId: $roomGameId")
            val gameCardApi = SmartFlyper.getInstance().create(GameCardApi::class.java)
            val observable = if (uid == LoginUserHolder.getUid()) {
                gameCardApi.hostGameCard
            } else {
                gameCardApi.getOtherGameCard(uid)
            }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp: MyGameCardRsp ->
                        val gameCardList = resp.data
                        // First card whose cardId equals the room game id, e.g. room gameId 12
                        // picks the card with cardId 12.
                        val filtered = gameCardList?.find {
                            roomGameId != null && it.cardId.toInt() == roomGameId
                        }

                        // A null result is not cached, so the next request for this uid goes to
                        // the network again.
                        filtered?.let { gameCard -> gameCardCache.put(uid, gameCard) }
                        curGameCard = filtered
                        onGameCardChange(curGameCard, uid = uid)
                    }, { e ->
                        Logger.warn(UGCLorleNoGameCardConstants.getComponentName(), "requestUserGameCard error:$e")
                        // Failure clears the shown card, so the flows replace the previous user's
                        // values with empty ones.
                        curGameCard = null
                        onGameCardChange(null, uid = uid)
                    }).let { disposables.add(it) }
        }
    }

    /**
     * Emission runs on the IO scope in a fixed order; after reset the scope is null and nothing is
     * emitted.
     */
    private fun onGameCardChange(card: MyGameCard?, uid: Long) {
        this.scope?.launch {
            Logger.info(UGCLorleNoGameCardConstants.getComponentName(), "onGameCardChange, uid:$uid, game: $card")
            // True only for the logged-in user's own card, when it is missing or is new with
            // auditStatus 0 or 2; e.g. a new card with auditStatus 1 gives false, and any other
            // uid gives false.
            val b = (card == null ||
                    card.newCard == true && (card.auditStatus == 0 ||
                            card.auditStatus == 2)) &&
                    uid == LoginUserHolder.getUid()
            emptyFlow.emit(b)

            // Copying is offered only when the last nickname is non-empty.
            copyFlow.emit(card?.lastNickName?.isNotEmpty() ?: false)
            nickFlow.emit(card?.lastNickName ?: "")

            //更新第一项
            val firstItem = card?.items?.firstOrNull { item -> item.key == this@Store.firstItem?.key }
            val secondItem = card?.items?.firstOrNull { item -> item.key == this@Store.secondItem?.key }
            firstTextFlow.emit(firstItem?.value ?: "")
            firstIconFlow.emit(firstItem?.icon ?: "")

            secondTextFlow.emit(secondItem?.value ?: "")
            secondIconFlow.emit(secondItem?.icon ?: "")

            // Keeps screenshots with auditStatus 1 and a non-empty path, e.g. (1,"a"), (0,"b"),
            // (1,"") give ["a"].
            gameScreenshotsFlow.emit(card?.lastGameScreenshots?.filter { item -> item.auditStatus == 1 && !item.screenshot.isNullOrEmpty() }?.map { item -> item.screenshot } ?: emptyList<String>())
        }
    }

    /**
     * Uses the last loaded card; with no card nothing is copied, and a null nickname copies "".
     */
    fun copyCurUserGameCardNick(context: Context) {
        curGameCard?.also {
            ClipboardUtils.copy(context, it.lastNickName ?: "")
        }
    }

    /**
     * Cancelling the scope stops pending emits; the cached cards and first-seat flag are cleared
     * so the next init resolves the seat afresh.
     */
    fun reset() {
        gameCardCache.evictAll()
        disposables.clear()
        subscription?.dispose()
        subscription = null
        firstSeatInfoPending = true
        scope?.cancel()
        scope = null

        curGameCard = null
        currentUid = 0
        firstItem = null
        secondItem = null
    }

    /**
     * Each getter returns the mutable flow itself, the one this store emits into.
     */
    fun getEmptyFlow() = emptyFlow
    fun getCopyFlow() = copyFlow
    fun getNickFlow() = nickFlow
    fun getFirstLabelFlow() = firstLabelFlow
    fun getFirstIconFlow() = firstIconFlow
    fun getFirstTextFlow() = firstTextFlow
    fun getSecondLabelFlow() = secondLabelFlow
    fun getSecondIconFlow() = secondIconFlow
    fun getSecondTextFlow() = secondTextFlow
    fun getGameScreenshotsFlow() = gameScreenshotsFlow
    fun getPositionFlow() = positionFlow
    fun getMCurrentUid() = currentUid

    /** The current card's screenshots, those still under audit included (0 without a card). */
    val imageCount: Int get() = curGameCard?.lastGameScreenshots?.size ?: 0
    /**
     * Null after reset, after a failed request or when no card matched the room game.
     */
    fun getCurGameCard() = curGameCard
}
