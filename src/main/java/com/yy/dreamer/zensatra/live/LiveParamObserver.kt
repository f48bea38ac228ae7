/*
 * Tracks the pk mode, the layout id and the same-screen PK rival's sid, ssid and push-stream flag,
 * and calls the single registered listener only when one of them actually changes. Layout values
 * arrive through onLayoutConfigChanged. Rival values come from SameScreenPkStageCoordinator
 * sessions, combined with the SeltaLixApi snapshot, which is read again on every check. reset
 * seeds the layout values from a config without notifying anyone and clears the rival values.
 * startObservingPkSession registers the session callback and syncs the current session at once,
 * and stopObservingPkSession unregisters that callback.
 */
package com.yy.dreamer.zensatra.live

import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.schedule.GameTypeListener
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.util.log.Logger

/**
 * 直播相关参数监听器
 */
class LiveParamObserver : GameTypeListener {

    // ── 需要监听统计的参数 ────────────────────────────────────────────────────

    /** pk模式 */
    @Volatile
    private var pkMode: Int = 0

    /** layoutId 布局id 对应RoomLayout */
    @Volatile
    private var layoutId: Int = 0

    /** PK 对方用户 sid */
    @Volatile
    private var rivalSid: Long = 0L

    /** PK 对方用户 ssid */
    @Volatile
    private var rivalSsid: Long = 0L

    /** 1v1 同屏PK：是否可用于拉流 */
    @Volatile
    private var rivalCanPushStream: Boolean? = null

    /**
     * Kept in a field so that the same lambda instance is passed to addListener and later to
     * removeListener.
     */
    private val mSessionListener: (SameScreenPkSession) -> Unit = { session ->
        onSameScreenPkSessionChanged(session)
    }

    /**
     * 直播参数是否发生变化的监听接口
     */
    interface LiveParamListener {
        fun onLiveParamChanged()
    }

    // ── 管理 ─────────────────────────────────────────────────────────────────

    @Volatile
    private var listener: LiveParamListener? = null

    fun setListener(listener: LiveParamListener?) {
        this.listener = listener
    }

    /**
     * 初始化状态
     */
    fun reset(config: LayoutConfig?)  {
        // A null config maps both values to 0. No listener call is made here, so the next
        // onLayoutConfigChanged compares against these seeded values.
        pkMode = config?.pkMode ?: 0
        layoutId = config?.layoutId ?: 0

        // Rival values return to their no-rival state, so the next sync that sees a real rival, or
        // any non-null push flag, notifies the listener.
        rivalSid = 0L
        rivalSsid = 0L
        rivalCanPushStream = null
    }

    fun resetPkSession(session: SameScreenPkSession?) {
        Logger.debug("LiveParamObserver", "resetPkSession")
        // Null when SeltaLixApi is unavailable or has no snapshot; null counts as a value distinct
        // from false in the comparison below.
        val canPush = DartsApi.getDartsNullable(SeltaLixApi::class.java)
            ?.sameScreenPkSnapshot?.rivalCanPushStream
        // A null session counts as no rival. For example, a stored sid of 123 followed by a null
        // session writes 0 and notifies the listener.
        val rivalSid = session?.rivalSid ?: 0L
        val rivalSsid = session?.rivalSsid ?: 0L

        if (this.rivalSid != rivalSid ||
            this.rivalSsid != rivalSsid ||
            rivalCanPushStream != canPush
        ) {
            this.rivalSid = rivalSid
            this.rivalSsid = rivalSsid
            rivalCanPushStream =  canPush
            Logger.info("LiveParamObserver", "resetPkSession: rivalSid=$rivalSid, rivalSsid=$rivalSsid rivalCanPushStream=$canPush")
            listener?.onLiveParamChanged()
        }
    }

    /** 开始监听 PK 会话状态 */
    fun startObservingPkSession() {
        SameScreenPkStageCoordinator.addListener(mSessionListener)
        // Syncs right after registering, so the state matches the current session before any
        // callback arrives. A null current session clears the rival values.
        resetPkSession(SameScreenPkStageCoordinator.getCurrentSession())
        Logger.info("LiveParamObserver", "startObservingPkSession")
    }

    /** 停止监听 PK 会话状态 */
    fun stopObservingPkSession() {
        SameScreenPkStageCoordinator.removeListener(mSessionListener)
        Logger.info("LiveParamObserver", "stopObservingPkSession")
    }

    /**
     * Uses the same three-field comparison as resetPkSession, but for a non-null session delivered
     * by the coordinator. Because canPush is re-read each time, a change in the push flag alone
     * also notifies the listener.
     */
    private fun onSameScreenPkSessionChanged(session: SameScreenPkSession) {
        val rivalSid = session.rivalSid
        val rivalSsid = session.rivalSsid
        val canPush = DartsApi.getDartsNullable(SeltaLixApi::class.java)
            ?.sameScreenPkSnapshot?.rivalCanPushStream
        if (this.rivalSid != rivalSid ||
            this.rivalSsid != rivalSsid ||
            this.rivalCanPushStream != canPush
        ) {
            Logger.info("LiveParamObserver", "onSameScreenPkSessionChanged rivalSid=${this.rivalSid}->${rivalSid}," +
                    " rivalSsid=${this.rivalSsid}->${rivalSsid}, rivalCanPushStream=$canPush")
            this.rivalSid = rivalSid
            this.rivalSsid = rivalSsid
            rivalCanPushStream = canPush
            listener?.onLiveParamChanged()
        }
    }

    // ── GameTypeListener 实现 ─────────────────────────────────────────────────

    override fun onLayoutConfigChanged(config: LayoutConfig?) {
        // Notifies only on a real change. For example, pkMode going from 0 to 2 with the same
        // layoutId fires the listener once, and repeating the same config fires nothing.
        val newPkMode = config?.pkMode ?: 0
        val newLayoutId = config?.layoutId ?: 0

        if (newPkMode != pkMode || newLayoutId != layoutId) {

            Logger.info("LiveParamObserver",
                "onLayoutConfigChanged pkMode=$pkMode->$newPkMode, " +
                "layoutId=$layoutId->$newLayoutId")

            pkMode = newPkMode
            layoutId = newLayoutId

            listener?.onLiveParamChanged()
        }
    }
}
