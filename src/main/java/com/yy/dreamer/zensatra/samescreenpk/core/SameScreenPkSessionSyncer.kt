/*
 * Keeps SameScreenPkStageCoordinator in step with same-screen PK snapshots from a SeltaLixApi core
 * obtained through coreProvider. start() launches a coroutine in scope that polls coreProvider
 * every retryDelayMs until one core accepts pkListener, then replays that core's current snapshot.
 * Live and replayed snapshots both pass through consumeSnapshot, which drops terminated rounds and
 * stale or repeated timestamps using three per-round collections, adapts what survives into a
 * session and hands it to the coordinator. stop() cancels retrying, detaches the listener and
 * wipes coordinator and filter state, while onLeaveChannel() wipes state but keeps the listener
 * attached.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.plugin.fennero.core.pk.SameScreenPkListener
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pkapi.SameScreenPkSnapshot

/**
 * 同屏 PK 生命周期桥接层。
 *
 * 职责：
 * 1. 绑定底层 ISeltaLixCore。
 * 2. 订阅底层同屏 PK 快照；
 * 3. 做协议事件防抖；
 * 4. 将未结束事件交给适配层转内部会话；
 * 5. 将结束事件转发给阶段协调器清场。
 */
class SameScreenPkSessionSyncer(
    private val scope: CoroutineScope,
    private val coreProvider: () -> SeltaLixApi? = { DartsApi.getDartsNullable(SeltaLixApi::class.java) },
    private val retryDelayMs: Long = 300L
) {
    // Handle of the registration loop; the job's own completion handler resets it to null, but
    // only while it is still the current job.
    private var retryJob: Job? = null
    // Non-null exactly while pkListener is registered on this core, and start() uses it as its
    // already-started flag.
    private var seltaLixCore: SeltaLixApi? = null
    // Highest accepted serverTs per roundId; a missing round reads as 0, so any positive timestamp
    // wins the first time.
    private val latestTsByRound = mutableMapOf<Long, Long>()
    // Rounds that have already let through one snapshot whose serverTs was zero or negative.
    private val acceptedWithoutTs = mutableSetOf<Long>()
    // Rounds whose stage-3 snapshot has been seen; later non-terminal snapshots for them are
    // dropped until clearState().
    private val terminatedRounds = mutableSetOf<Long>()

    /**
     * 底层 PK 监听器。
     * 处理快照出现异常时回退清理 UI。
     */
    private val pkListener = object : SameScreenPkListener {

        override fun onSameScreenPkChanged(snapshot: SameScreenPkSnapshot?) {
            try {
                Logger.info(
                    TAG,
                    buildString {
                        append("onSameScreenPkChanged: ")
                        append("pkType=${snapshot?.pkType}")
                        append(", roundId=${snapshot?.roundId}")
                        append(", stage=${snapshot?.stage}")
                        append(", serverTs=${snapshot?.serverTs}")
                    }
                )
                consumeSnapshot(snapshot)
            } catch (e: Exception) {
                Logger.error(TAG, "onSameScreenPkChanged: exception, snapshot=$snapshot, fallback to clear UI", e)
                // Any failure while consuming falls back to clearForLeave, and runCatching keeps a
                // failure there from escaping into the core's callback.
                runCatching { SameScreenPkStageCoordinator.clearForLeave() }
            }
        }
    }

    fun start() {
        // Both guards make repeated start() calls no-ops: one when a listener is already
        // registered, one while a retry loop is still pending.
        if (seltaLixCore != null) {
            Logger.info(TAG, "start: listener already registered retryActive=${retryJob?.isActive == true}")
            return
        }
        if (retryJob?.isActive == true) {
            Logger.info(TAG, "start: retry job already active")
            return
        }

        Logger.info(TAG, "start: launch same screen core retry retryDelayMs=$retryDelayMs")
        // The coroutine runs in the caller's scope, so cancelling that scope also ends the retry
        // loop.
        val job = scope.launch {
            var retryAttempt = 0
            // The loop ends only when registration sets seltaLixCore or the scope is cancelled.
            // There is no attempt limit.
            while (isActive && seltaLixCore == null) {
                retryAttempt++
                val pkCore = try {
                    // A throwing provider is treated like a missing core: log (throttled), wait,
                    // and try again.
                    coreProvider()
                } catch (e: Exception) {
                    logRetryFailure(retryAttempt, "coreProvider exception", e)
                    delay(retryDelayMs)
                    continue
                }
                if (pkCore == null) {
                    logRetryFailure(retryAttempt, "ISeltaLixCore unavailable")
                    delay(retryDelayMs)
                    continue
                }
                // On failure the loop waits and then calls coreProvider() again rather than
                // reusing this pkCore.
                if (registerSeltaLixCore(pkCore, retryAttempt)) {
                    return@launch
                }
                delay(retryDelayMs)
            }
        }
        job.invokeOnCompletion {
            // The identity check stops an older finished job from nulling the field after stop()
            // and a new start() have replaced it.
            if (retryJob === job) {
                retryJob = null
            }
        }
        retryJob = job
    }

    fun stop() {
        Logger.info(
            TAG,
            buildString {
                append("stop: cancel retry=${retryJob?.isActive == true}")
                append(",listenerRegistered=${seltaLixCore != null}")
                append(",latestTs=${latestTsByRound.size}")
                append(",acceptedNoTs=${acceptedWithoutTs.size}")
                append(",terminated=${terminatedRounds.size}")
            }
        )
        retryJob?.cancel()
        retryJob = null

        val pkCore = seltaLixCore
        // Cleared before the removal attempt, so a later start() can register again even if
        // removing the listener throws.
        seltaLixCore = null
        if (pkCore == null) {
            Logger.info(TAG, "stop: no registered listener to remove")
        } else {
            runCatching {
                pkCore.removeSameScreenPkListener(pkListener)
            }.onSuccess {
                Logger.info(TAG, "stop: remove same screen listener success")
            }.onFailure { e ->
                Logger.error(TAG, "stop: remove same screen listener failed", e)
            }
        }
        // Unlike onLeaveChannel, stop uses clear() rather than clearForLeave() before dropping the
        // filter state.
        SameScreenPkStageCoordinator.clear()
        clearState()
    }

    fun onLeaveChannel() {
        Logger.info(
            TAG,
            buildString {
                append("onLeaveChannel: clear ui/state")
                append(" listenerRegistered=${seltaLixCore != null}")
                append(",retryActive=${retryJob?.isActive == true}")
                append(",latestTs=${latestTsByRound.size}")
                append(",acceptedNoTs=${acceptedWithoutTs.size}")
                append(",terminated=${terminatedRounds.size}")
            }
        )
        // The listener and seltaLixCore stay in place, so snapshots keep arriving after leaving;
        // only the UI and dedup state are reset.
        SameScreenPkStageCoordinator.clearForLeave()
        clearState()
    }

    private fun registerSeltaLixCore(
        pkCore: SeltaLixApi,
        retryAttempt: Int
    ): Boolean {
        return runCatching {
            // The listener is added before seltaLixCore is set. If adding throws, seltaLixCore stays
            // null and the loop retries after retryDelayMs.
            pkCore.addSameScreenPkListener(pkListener)
            seltaLixCore = pkCore
            Logger.info(TAG, "start: acquired ISeltaLixCore attempt=$retryAttempt retryDelayMs=$retryDelayMs")
            // Replays the core's current snapshot through the same filter as live events. Any
            // Exception there is caught inside restoreCurrentSnapshot, so a failed restore still
            // makes this method return true.
            restoreCurrentSnapshot(pkCore)
        }.onFailure { e ->
            Logger.error(
                TAG,
                "start: register same screen listener failed attempt=$retryAttempt retryDelayMs=$retryDelayMs",
                e
            )
        }.isSuccess
    }

    private fun restoreCurrentSnapshot(pkCore: SeltaLixApi) {
        try {
            val snapshot = pkCore.getSameScreenPkSnapshot()
            Logger.info(
                TAG,
                buildString {
                    append("start: restore current snapshot ")
                    append("pkType=${snapshot?.pkType}")
                    append(", roundId=${snapshot?.roundId}")
                    append(", stage=${snapshot?.stage}")
                    append(", serverTs=${snapshot?.serverTs}")
                }
            )
            consumeSnapshot(snapshot)
        } catch (e: Exception) {
            Logger.error(TAG, "start: getSameScreenPkSnapshot exception, skip restore", e)
        }
    }

    // Checks run in a fixed order: terminal handling first, then the terminated-round filter, then
    // timestamp dedup, then adaptation. So a stage-3 snapshot always clears the coordinator, even
    // for a round that is already terminated.
    private fun consumeSnapshot(snapshot: SameScreenPkSnapshot?) {
        // stage 为 3 表示该轮次已结束
        if (snapshot == null || snapshot.stage == 3) {
            Logger.info(
                TAG,
                "consume: terminal snapshot, clear coordinator pkType=${snapshot?.pkType}, roundId=${snapshot?.roundId}, stage=${snapshot?.stage}"
            )
            // A null snapshot has no roundId, so nothing is added to terminatedRounds; a stage-3
            // snapshot marks its round.
            if (snapshot == null) {
                // snapshot为null，无法判断场景，默认全部清理
                SameScreenPkStageCoordinator.clear()
            } else {
                SameScreenPkStageCoordinator.clearForLeave()
            }
            snapshot?.let { terminatedRounds.add(it.roundId) }
            return
        }

        // 如果该轮次已终止，则忽略后续事件。
        if (snapshot.roundId in terminatedRounds) {
            Logger.info(
                TAG,
                "consume: ignore terminated roundId=${snapshot.roundId}"
            )
            return
        }

        // Example for one round: serverTs 100 is accepted because 100 > 0 and is stored; 90 is
        // then stale, another 100 is a duplicate, and 120 is accepted and becomes the new latest.
        val latestTs = latestTsByRound[snapshot.roundId] ?: 0L
        // Timestamp-less snapshots never consult latestTsByRound, so one of them per round can
        // still pass after timestamped snapshots were accepted.
        if (snapshot.serverTs <= 0L) {
            // 无时间戳数据：每个轮次仅允许首次通过，后续重复的忽略。
            if (snapshot.roundId in acceptedWithoutTs) {
                Logger.info(
                    TAG,
                    "consume: ignore duplicate snapshot without timestamp roundId=${snapshot.roundId}"
                )
                return
            }
            acceptedWithoutTs.add(snapshot.roundId)
            Logger.info(
                TAG,
                "consume: accept fallback snapshot without timestamp roundId=${snapshot.roundId}"
            )
        } else {
            // 过时数据：忽略旧版本，相同时间戳仅取第一条数据并忽略后续。
            if (snapshot.serverTs < latestTs) {
                Logger.info(
                    TAG,
                    "consume: ignore stale snapshot roundId=${snapshot.roundId} serverTs=${snapshot.serverTs} latest=$latestTs"
                )
                return
            }
            if (snapshot.serverTs == latestTs) {
                Logger.info(
                    TAG,
                    "consume: ignore duplicated timestamp roundId=${snapshot.roundId} serverTs=${snapshot.serverTs}"
                )
                return
            }
            // 记录该轮次最新时间戳。
            latestTsByRound[snapshot.roundId] = snapshot.serverTs
            Logger.info(
                TAG,
                "consume: accept snapshot roundId=${snapshot.roundId} serverTs=${snapshot.serverTs}"
            )
        }

        // 快照适配为内部会话并交给协调器更新。
        val session = SameScreenPkSessionAdapter.instance.adapt(snapshot)
        // A null session means the adapter declined this snapshot, and the coordinator is left
        // untouched for this event.
        if (session == null) {
            Logger.info(
                TAG,
                "consume: adapter ignored snapshot pkType=${snapshot.pkType}, roundId=${snapshot.roundId}, stage=${snapshot.stage}"
            )
            return
        }
        Logger.info(
            TAG,
            "consume: update coordinator ${SameScreenPkLogFormatter.summarize(session)}"
        )
        SameScreenPkStageCoordinator.updateSession(session)
    }

    private fun shouldLogRetry(retryAttempt: Int): Boolean {
        // Throttles retry logs: attempts 1, 2 and 3 are logged, then only 10, 20, 30 and so on.
        return retryAttempt <= 3 || retryAttempt % 10 == 0
    }

    private fun logRetryFailure(
        retryAttempt: Int,
        reason: String,
        throwable: Throwable? = null
    ) {
        if (!shouldLogRetry(retryAttempt)) {
            return
        }
        val message = "start: retry waiting for ISeltaLixCore attempt=$retryAttempt retryDelayMs=$retryDelayMs reason=$reason"
        // A missing core is logged at debug, while provider exceptions are logged at error
        // together with the throwable.
        if (throwable == null) {
            Logger.debug(TAG, message)
        } else {
            Logger.error(TAG, message, throwable)
        }
    }

    private fun clearState() {
        // Called by both stop and onLeaveChannel, so a round id seen again later starts with no
        // timestamp, fallback or termination history.
        latestTsByRound.clear()
        acceptedWithoutTs.clear()
        terminatedRounds.clear()
    }

    companion object {
        private const val TAG = "SameScreenPkSessionSyncer"
    }
}
