/*
 * Keeps at most one active room-seat SVGA config plus a capped queue of double-avatar entries.
 * Configs come from the HTTP query and from a pushed broadcast, and both paths go through
 * handleConfig. handleConfig swaps the current config, posts start or stop events and arms a timer
 * that clears the config after leftTime seconds. The seat lookups return null whenever either pk
 * gate says the effect must stay hidden. registerBroadcast opens the config and double-avatar
 * subscriptions, and unregisterBroadcast closes both.
 */
package com.yy.dreamer.zensatra.core

import doubleavatar.DoubleAvatarUpdateEvent
import effectshield.ShieldBgEffectService
import zensatra.api.ZensaTraApi
import zensatra.api.ZensaTraApi2
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.core.entity.DoubleAvatarData
import com.yy.dreamer.zensatra.core.entity.RoomSeatSvga
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.pk.MidaTiaApi
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consumeEach
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

object RoomSeatSvgaManager {
    private val TAG = "RoomSeatSvgaCore"
    /**
     * Upper bound on queued double-avatar entries that enqueueData enforces.
     */
    private val MAX_TASK_SIZE = 200

    /**
     * The config being shown, or null when no effect is active; only handleConfig sets it, and
     * handleConfig or reset clears it.
     */
    private var currentSvga: RoomSeatSvga? = null
    private var timerDisposable: Disposable? = null
    private var broadcastId: String? = null
    private var doubleAvatarJob: Job? = null
    /**
     * A copy-on-write list, so callers of getTaskList can iterate while new pushes are appended.
     */
    private val taskList = CopyOnWriteArrayList<DoubleAvatarData>()

    /**
     * Returns the same instance that enqueueData changes, so holders see later additions.
     */
    fun getTaskList(): CopyOnWriteArrayList<DoubleAvatarData> {
        return taskList
    }

    private fun enqueueData(data: DoubleAvatarData) {
        val list = taskList
        // Trims from the tail until there is room, so the size never goes above 200; with 200
        // queued, the last entry is removed and the new one takes its place.
        while (list.size >= MAX_TASK_SIZE) {
            list.removeLast()
        }
        list.add(data)
        // The event carries the live list, not a snapshot.
        EventCenter.getInstance().post(DoubleAvatarUpdateEvent(list))
    }

    /**
     * Null when a pk gate forbids showing or no config is active; otherwise the lookup is
     * delegated to the current config.
     */
    fun getUserSvga(uid: Long): String? {
        if (!canShowInSeltaLix()) {
            return null
        }
        if (!canShowInMidaTia()) {
            return null
        }
        return currentSvga?.getUserSvga(uid)
    }

    fun getUserSvgaByChannel(uid: Long, channelId: Long, startId: Long): String? {
        if (!canShowInSeltaLix()) {
            return null
        }
        if (!canShowInMidaTia()) {
            return null
        }
        return currentSvga?.getUserSvgaByChannel(uid, channelId, startId)
    }

    /**
     * The response is handled on the main thread; a failure is only logged and leaves the current
     * config untouched.
     */
    fun query(sid: Long, ssid: Long) {
        HttpManager.getInstance().create(ResourceConfig.getApiHost(), ZensaTraApi::class.java)
            .getRoomSeatSvga(sid, ssid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ config ->
                Logger.info(TAG, "query($sid, $ssid)")
                handleConfig(config.data)
            }, { e ->
                Logger.info(TAG, "query($sid, $ssid) failed: ${e.message}")
            })
    }

    fun registerBroadcast() {
        // Dropping any earlier registration first means calling this twice leaves one broadcast
        // and one double-avatar job, not two.
        unregisterBroadcast()
        broadcastId = SmartFlyper.getInstance().create(ZensaTraApi2::class.java)
            .roomSeatSvgaBroadcast(object : BroadcastCallback<String>() {
                override fun onNext(broadcast: String?) {
                    Logger.info(TAG, "Broadcast $broadcast")
                    if (broadcast == null) return
                    try {
                        // Parse errors are caught below, so a bad payload changes nothing.
                        val svga = JsonParser.parse(broadcast, RoomSeatSvga::class.java) as RoomSeatSvga?
                        if (svga != null) {
                            handleConfig(svga)
                        }
                    } catch (e: Exception) {
                        // malformed broadcasts are ignored
                    }
                }
            })
        // The pairs are queued and told to the seat panels on the main thread, which draws them.
        doubleAvatarJob = GlobalScope.launch(Dispatchers.Main) {
            val channel = SmartFlyper.getInstance().create(
                ZensaTraApi2::class.java
            ).doubleAvatarBroadcast()

            // If the channel is null, the coroutine ends without consuming anything.
            channel?.consumeEach { rsp ->
                Logger.info(TAG, "doubleAvatarBroadcast ${rsp.data?.size}")
                Logger.debug(TAG, "doubleAvatarBroadcast ${rsp.data}")

                Logger.debug(TAG, "doubleAvatarBroadcast isShieldAvatarEffectShow=${checkShieldAvatarEffectShow()}")

                // Entries skipped here or by the MidaTia check are dropped for good, not kept for
                // later.
                if (checkShieldAvatarEffectShow()) {
                    Logger.info(TAG, "doubleAvatarBroadcast return@consumeEach")
                    return@consumeEach
                }
                val isMidaTiaPanelShowing = checkMidaTiaPanelShowing()
                if (isMidaTiaPanelShowing) {
                    return@consumeEach
                }
                rsp.data?.forEach { data ->
                    enqueueData(data)
                }
            }
        }
    }

    /**
     * pk面板显示中 & 状态为1且同屏pk状态不为2 -> 不显示
     * pk类型的配置 -> 根据roundId判断，如果与当前场次对得上，则显示，否则不显示
     */
    private fun canShowInSeltaLix(): Boolean {
        // roundId is a string converted with toLongOrNull before comparing, e.g. "42" matches a
        // round id of 42.
        val seltaLix = DartsApi.getDartsNullable<SeltaLixApi>(SeltaLixApi::class.java)
        if (seltaLix != null && seltaLix.getSeltaLixComponentShowState()) {
            if (seltaLix.getSeltaLixComponentState() == 1 && SameScreenPkStageCoordinator.getCurrentSession().status != 2) {
                return false
            }
            // Only configs of type "pk" are tied to the round; other types pass once the state
            // check above lets them.
            if (currentSvga != null && currentSvga?.type == "pk") {
                if (currentSvga?.roundId?.toLongOrNull() != seltaLix.acrossHallRoundId()) {
                    Logger.info(TAG, "canShowInSeltaLix coreId:${seltaLix.acrossHallRoundId()} config:${currentSvga?.roundId}")
                    return false
                }
            }
        }
        return true
    }

    /**
     * 已开放 & 正在pk -> 不显示
     * 已开放 & 并不是正在pk -> 根据coreId判断，如果对得上，则显示，否则不显示
     */
    private fun canShowInMidaTia(): Boolean {
        val midaTia = DartsApi.getDartsNullable<MidaTiaApi>(MidaTiaApi::class.java)
        if (midaTia != null) {
            // While a pk is playing, every config is hidden whatever its type.
            if (midaTia.isPkPlaying) {
                // 不显示
                return false
            }
            // 暂停 or 惩罚 时
            if (midaTia.isPKStopped || midaTia.isPKPunishing) {
                // Only "midatia" configs are checked against the round id while stopped or
                // punishing.
                if (midaTia.getMidaTiaRoundId() != currentSvga?.roundId && currentSvga?.type == "midatia") {
                    Logger.info(TAG, "canShowInMidaTia coreId:${midaTia.getMidaTiaRoundId()} config:${currentSvga?.roundId}")
                    return false
                }
            }
        }
        return true
    }

    private fun handleConfig(svga: RoomSeatSvga?) {
        // A null config counts as zero seconds left, so it is handled as an end and clears the
        // effect.
        val remainTime = svga?.leftTime ?: 0L
        Logger.info(TAG, "remainTime:$remainTime, handleConfig: $currentSvga")
        if (remainTime <= 0 || svga?.op == 2) {
            // op == 2为结束，清理
            timerDisposable?.dispose()
            if (currentSvga != null) {
                EventCenter.getInstance().post(RoomSeatSvgaStopEventArgs())
            }
            currentSvga = null
            return
        }

        // Returning before the timer is replaced keeps the countdown already running, so a
        // repeated push for the same game does not extend it.
        if (currentSvga?.isSameGame(svga) == true) {
            Logger.debug(
                TAG,
                "same roundId:${svga?.roundId} config :$currentSvga, now: $svga"
            )
            return
        }

        // Drops a start of one second or less only when nothing is showing; with a different
        // effect active, a one-second config still replaces it.
        if (remainTime <= 1 && currentSvga == null) {
            Logger.debug(TAG, "type:${svga?.type} roundId:${svga?.roundId} 1s play drop it")
            return
        }

        currentSvga = svga
        EventCenter.getInstance().post(RoomSeatSvgaStartEventArgs())
        // Disposing the previous timer means only the newest config's countdown can post a stop
        // and reset.
        timerDisposable?.dispose()
        // leftTime is in seconds, e.g. 5 hides the effect after 5 s.
        timerDisposable = Observable.timer(remainTime, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            Logger.info(TAG, "countDown and reset")
            EventCenter.getInstance().post(RoomSeatSvgaStopEventArgs())
            // Clears currentSvga and the timer reference, so the next config starts from an empty
            // state.
            reset()
        }
    }

    /**
     * Returns false when the shield service is not available.
     */
    private fun checkShieldAvatarEffectShow(): Boolean {
        val dartsNullable = DartsApi.getDartsNullable<ShieldBgEffectService>(ShieldBgEffectService::class.java)
        return dartsNullable?.isShieldAvatarEffectShow ?: false
    }

    /**
     * Wider than canShowInMidaTia: stopped or punishing counts as showing here, whatever the round
     * id, so double-avatar pushes are dropped in all three states.
     */
    private fun checkMidaTiaPanelShowing(): Boolean {
        val midaTia = DartsApi.getDartsNullable(
            MidaTiaApi::class.java
        )
        if (midaTia != null) {
            if (midaTia.isPkPlaying
                || midaTia.isPKStopped
                || midaTia.isPKPunishing
            ) {
                Logger.debug(TAG, "isMidaTiaPanelShowing")
                return true
            }
        }
        return false
    }

    /**
     * Posts no stop event; the timer path posts one itself before calling this.
     */
    fun reset() {
        currentSvga = null
        timerDisposable?.dispose()
        timerDisposable = null
    }

    fun unregisterBroadcast() {
        Logger.info(TAG, "unregisterBroadcast  $broadcastId")
        // The double-avatar stream of the earlier registration stops too.
        doubleAvatarJob?.cancel()
        doubleAvatarJob = null
        // removeBroadCast is called only when an id was stored, and the id is then cleared so a
        // second call does nothing.
        if (!broadcastId.isNullOrEmpty()) {
            SmartFlyper.getInstance().removeBroadCast(broadcastId)
            broadcastId = null
        }
    }
}
