/*
 * Keeps one live session and an optional preloaded session, and answers queries with the live one
 * when it holds data, otherwise with the preload. updateSession, setPreloadedSession, clear and
 * clearForLeave change this shared state and then push the result of getCurrentSession to every
 * registered listener on the caller's thread. observeSeatInfoFlow feeds the preload side: each
 * level-0 SeatInfo is transformed into a snapshot, adapted into a session and stored through
 * setPreloadedSession. The last rival seen survives clear and is reset only by clearForLeave.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import matchinfo.MatchedInfo
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.seat.SeatInfo
import com.yy.mobile.util.log.Logger
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 同屏 PK 舞台协调器。
 *
 * 负责维护当前有效会话快照，并将数据变更通知给已注册监听器。
 *
 * ## 双源查询逻辑
 *
 * 查询时按优先级返回：
 * 1. **实时数据优先**：[currentSession] 包含有效数据（roundId > 0 或有主播信息）时
 * 2. **预加载数据兜底**：[currentSession] 无有效数据时返回 [preloadedSession]
 */
object SameScreenPkStageCoordinator {

    /**
     * Tag for every Logger line written by this object.
     */
    private const val TAG = "SameScreenPkStageCoordinator"

    /**
     * 返回当前是否为有效会话。判断标准是：对战 roundId 大于 0，
     * 或至少包含一方主播快照。
     */
    private fun isValidSession(session: SameScreenPkSession?): Boolean {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("isValidSession", session)
        )
        // Examples: null gives false; pkRoundId 0 with a selfHost gives true; pkRoundId 0 with
        // both hosts null gives false, which is what lets a preload show through.
        return session != null &&
            (session.pkRoundId > 0L || session.selfHost != null || session.rivalHost != null)
    }

    // ========== 会话数据（双源） ==========
    /** 当前有效的实时会话 */
    private var currentSession: SameScreenPkSession = SameScreenPkSession()

    /** 预加载会话（仅在 currentSession 无数据时兜底） */
    private var preloadedSession: SameScreenPkSession? = null

    /**
     * Set only by updateSession when rivalSid is positive; clear keeps it and only clearForLeave
     * resets it to null.
     */
    private var lastKnownRivalInfo: MatchedInfo? = null

    /**
     * 获取最后已知的对手信息
     */
    fun getLastKnownRivalInfo(): MatchedInfo? {
        // Returns null until some update has carried a positive rivalSid.
        return lastKnownRivalInfo
    }



    /** 存储监听器的集合 */
    private val listeners = CopyOnWriteArraySet<(SameScreenPkSession) -> Unit>()

    /** 预加载数据的协程 Job */
    private var seatInfoJob: Job? = null

    // ========== 查询接口 ==========
    /**
     * 获取当前应该展示的会话快照。优先返回实时数据，
     * 只有 currentSession 还没有业务数据时才使用 preloadedSession。
     */
    fun getCurrentSession(): SameScreenPkSession {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("getCurrentSession")
        )
        // Order matters: live data wins whenever it is valid, the stored preload instance is
        // returned as is, and only when neither exists is a fresh default session built on each
        // call.
        return when {
            // 有实时数据时优先返回
            isValidSession(currentSession) -> currentSession
            // 无实时数据时返回预加载数据
            preloadedSession != null -> preloadedSession!!
            // 都没有则返回默认空状态
            else -> SameScreenPkSession()
        }
    }

    /**
     * 是否处于预加载状态（无实时数据但有预加载数据）
     */
    fun isPreloaded(): Boolean {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("isPreloaded")
        )
        // True exactly when getCurrentSession would take its second branch and return the preload.
        return !isValidSession(currentSession) && preloadedSession != null
    }

    // ========== 监听器管理 ==========
    /**
     * 注册指定监听器。
     */
    fun addListener(listener: (SameScreenPkSession) -> Unit) {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("addListener", listener)
        )
        // The set ignores a listener already added, judged by lambda equality, so registering the
        // same instance twice still yields one call per notification.
        listeners.add(listener)
        Logger.i(
            TAG,
            "addListener: listenerCount=${listeners.size}, current=${
                SameScreenPkLogFormatter.summarize(
                    getCurrentSession()
                )
            }"
        )
    }

    /**
     * 移除指定监听器。
     */
    fun removeListener(listener: (SameScreenPkSession) -> Unit) {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("removeListener", listener)
        )
        // Removal only works with the same lambda instance that was added; a new but identical
        // lambda is not found.
        listeners.remove(listener)
        Logger.i(TAG, "removeListener: listenerCount=${listeners.size}")
    }

    /**
     * 通知所有已注册监听器。
     */
    private fun notifySessionChanged() {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("notifySessionChanged")
        )
        // The session is resolved once so every listener gets the same object; the copy-on-write
        // set iterates a snapshot, so listeners may add or remove listeners during the loop, but
        // an exception from one listener stops the rest from being called.
        val session = getCurrentSession()
        listeners.forEach { it.invoke(session) }
    }

    // ========== 状态更新 ==========
    /**
     * 更新实时会话并通知监听器。对手 sid 有效时记录对手信息。
     */
    fun updateSession(session: SameScreenPkSession) {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("updateSession", session)
        )
        // Logged before the assignment so that "from" still shows the outgoing session.
        Logger.i(
            TAG,
            "updateSession: from=${SameScreenPkLogFormatter.summarize(currentSession)}, to=${
                SameScreenPkLogFormatter.summarize(session)
            }, listenerCount=${listeners.size}"
        )
        // Replaced even when the new session is not valid; in that case listeners get the preload
        // instead, e.g. an update with pkRoundId 0 and no hosts while a preload exists notifies
        // with the preload.
        currentSession = session
        // A rivalSid of 0 or below leaves the previously recorded rival in place.
        if (session.rivalSid > 0L) {
            lastKnownRivalInfo = MatchedInfo(
                session.rivalAnchorUid,
                session.rivalSid,
                session.rivalSsid
            )
        }
        notifySessionChanged()
    }

    /**
     * 保存预加载会话。没有实时数据时立即通知监听器，
     * 供舞台在实时数据到来前兜底展示。
     */
    fun setPreloadedSession(session: SameScreenPkSession) {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("setPreloadedSession", session)
        )
        // Always stored, overwriting any earlier preload, even when it will not be shown now.
        preloadedSession = session
        // 如果没有实时数据，立即通知预加载数据
        if (!isValidSession(currentSession)) {
            Logger.i(
                TAG,
                "setPreloadedSession: no realtime data, use preload, session=${
                    SameScreenPkLogFormatter.summarize(session)
                }"
            )
            notifySessionChanged()
        } else {
            Logger.i(
                TAG,
                "setPreloadedSession: has realtime data, preload saved but not notified"
            )
        }
    }

    /**
     * 开始观察座位信息预请求，并在收到数据后生成预加载 session。
     */
    fun observeSeatInfoFlow(seatInfoFlow: Flow<SeatInfo?>, scope: CoroutineScope) {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("observeSeatInfoFlow", seatInfoFlow, scope)
        )
        // 取消之前的观察
        seatInfoJob?.cancel()

        Logger.i(TAG, "observeSeatInfoFlow: start observing")

        // launchIn starts collecting in the given scope, so the job also ends if that scope is
        // cancelled.
        seatInfoJob = seatInfoFlow
            .filter { it != null && it.level == 0 }  // 只处理 level 为 0 的数据
            .onEach { seatInfo ->
                Logger.i(TAG, "observeSeatInfoFlow: received preload data, seatWrapper=${seatInfo?.seatWrapper?.users?.size ?: 0} users")

                // seatInfo is non-null here because of the filter; a null transform or adapt
                // result is only logged and the existing preload is kept.
                val snapshot = SameScreenPkSnapshotTransformer.instance.transformFromSeatWrapper(seatInfo?.seatWrapper)
                if (snapshot != null) {
                    val session = SameScreenPkSessionAdapter.instance.adapt(snapshot)
                    if (session != null) {
                        // Takes the same path as an external call, so notification still depends
                        // on whether live data exists.
                        setPreloadedSession(session)
                    } else {
                        Logger.i(TAG, "observeSeatInfoFlow: adapt result is null")
                    }
                } else {
                    Logger.i(TAG, "observeSeatInfoFlow: transform result is null")
                }
            }
            .launchIn(scope)
    }

    /**
     * 停止观察座位信息预请求。
     */
    fun stopObservingSeatInfoFlow() {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("stopObservingSeatInfoFlow")
        )
        Logger.i(TAG, "stopObservingSeatInfoFlow")
        // Cancelling and then clearing the reference makes repeated calls harmless.
        seatInfoJob?.cancel()
        seatInfoJob = null
    }

    // ========== 清理 ==========
    /**
     * 清空实时会话，并通知监听器刷新。
     */
    fun clear() {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("clear")
        )
        Logger.i(
            TAG,
            "clear: from=${SameScreenPkLogFormatter.summarize(currentSession)}, preload=${
                preloadedSession?.let { 
                    SameScreenPkLogFormatter.summarize(it) 
                } ?: "null"
            }, listenerCount=${listeners.size}"
        )
        // The preload and lastKnownRivalInfo are kept, so if a preload exists listeners receive it
        // right after the live session is dropped.
        currentSession = SameScreenPkSession()
        // 不清除 preloadedSession
        notifySessionChanged()
    }

    /**
     * 离开时清除所有数据并重置对手信息
     */
    fun clearForLeave() {
        LogInjectManager.info(
            "Inject_SameScreenPkStageCoordinator",
            arrayOf("clearForLeave")
        )
        Logger.i(
            TAG,
            "clearForLeave: from=${SameScreenPkLogFormatter.summarize(currentSession)}, lastKnownRivalInfo=$lastKnownRivalInfo"
        )
        // Full reset: with the preload and rival also cleared, listeners are notified with a fresh
        // default session.
        currentSession = SameScreenPkSession()
        preloadedSession = null
        lastKnownRivalInfo = null
        notifySessionChanged()
    }



}
