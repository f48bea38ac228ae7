/*
 * Binds the seat session to one channel and forwards data-source callbacks only when they match
 * it. It publishes decorated seat data through SeatSideEffects at a current level: higher or equal
 * levels replace lower ones, and forced emits can drop back down. The bound channel changes
 * through preload, pre-select, channel-change and deselect callbacks. A channel staged by
 * onSlideAttachNext is kept in presetChannel until onChannelChanged uses or clears it.
 */
package com.yy.dreamer.zensatra.seat

import channel.ChannelId

import com.duowan.mobile.lifecycle.channel.ChannelLifecycle
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.YLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 子频道麦位业务会话。
 *
 * 本类只负责：
 *  - 按频道过滤数据源回调
 *  - 按等级发射：升级直接发射，降级且无数据时从对应数据源取最新数据
 *  - newlySeated 标记与 [SeatSideEffects] 的透传
 */
internal class SeatSession(
    private val scope: CoroutineScope,
    /** 数据源，以等级为 key。 */
    private val sources: Map<Int, SeatDataSource>,
    /** 业务副作用：装饰、预览检查与发布。 */
    private val sideEffects: SeatSideEffects,
) : ChannelLifecycle {

    /**
     * This is the level of the last emit. Lower levels are ignored unless the emit is forced, and
     * the level resets to 0 when a different channel is bound.
     */
    private var currentLevel: Int = 0

    /** 最近一次发布的麦位包（已装饰）。 */
    private var lastSeatWrapper: SeatWrapper? = null

    fun lastSeatWrapper(): SeatWrapper? = lastSeatWrapper

    /** 当前绑定的频道，由 [updateBindChannel] 维护。 */
    private var channel: ChannelId = ChannelId(0L, 0L)

    /** 预选 attach 但用户未真正切入前的暂存频道。 */
    private var presetChannel: ChannelId = ChannelId(0L, 0L)

    private val sourceReceiver = SourceReceiver()

    // ---------------------------------------------------------------- callbacks

    fun onPreloadBundle(sid: Long, ssid: Long) {
        // Binds only when no channel is bound yet, so a preload never replaces the current
        // channel.
        if (channel.isEmpty) updateBindChannel(sid, ssid, "onPreloadBundle")
    }

    fun onReconnect() {
        if (channel.isEmpty) {
            YLog.info(TAG, "onReconnect skip: not in channel")
            return
        }
        YLog.info(TAG, "onReconnect refresh $channel")
        sourceOrderAsc().forEach { it.onReconnect(channel.sid, channel.ssid) }
    }

    fun onSeatInfoReceive(level: Int, seatWrapper: SeatWrapper?, sid: Long, ssid: Long) {
        YLog.info(TAG, "onSeatInfoReceive level=$level sid=$sid ssid=$ssid")
        if (!channel.matches(sid, ssid)) {
            YLog.warn(TAG, "onSeatInfoReceive drop: $sid/$ssid != $channel")
            return
        }
        if (seatWrapper != null) {
            // checkPreview still runs for ignored lower-level data, but a null wrapper skips both
            // steps.
            if (level >= currentLevel) emitDataByLevel(level, seatWrapper)
            else YLog.info(TAG, "Seat info level is lower than current level, ignore this")
            sideEffects.checkPreview(level, seatWrapper)
        }
    }

    fun onSlideAttachNext(sid: Long, ssid: Long) {
        // An all-zero id is ignored, so it cannot wipe a preset that is already staged.
        if (sid == 0L && ssid == 0L) return
        presetChannel = presetChannel.update(sid, ssid)
    }

    fun onSlideDeselect() {
        updateBindChannel(0, 0, "onSlideDeselect")
        // This forces level 0 whatever the current level is. No wrapper is given, so the published
        // SeatInfo carries null data.
        emitDataByLevel(0, force = true)
    }

    fun onSlidePreSelect(sid: Long, ssid: Long) = updateBindChannel(sid, ssid, "onSlidePreSelect")

    fun onChannelChanged(sid: Long, ssid: Long) {
        // When the channel is left, a staged preset is bound in its place. Without a preset the
        // session clears and returns early.
        if (sid == 0L && ssid == 0L) {
            if (presetChannel.isEmpty) {
                YLog.warn(TAG, "onChannelChanged leave, no preset -> clear")
                updateBindChannel(0, 0, "onChannelChanged")
                return
            } else {
                YLog.info(TAG, "onChannelChanged leave, bind preset $presetChannel")
                updateBindChannel(presetChannel.sid, presetChannel.ssid, "onChannelChanged-preset")
            }
        } else {
            if (!channel.isEmpty && !channel.matches(sid, ssid)) {
                YLog.warn(TAG, "onChannelChanged $sid/$ssid != $channel")
            }
            updateBindChannel(sid, ssid, "onChannelChanged")
        }
        // Any path that reaches this line has used the preset, so it is reset.
        presetChannel = presetChannel.update(0, 0)
    }

    fun startSources() = sourceOrderAsc().forEach { it.onCreate(sourceReceiver) }

    fun startSourcesView() = sourceOrderAsc().forEach { it.onCreateView(sourceReceiver) }

    /**
     * This is true only while no slide attach has staged a next channel.
     */
    fun needPreloadOnPreSelect(): Boolean = presetChannel.isEmpty

    /** 将下一个频道的预加载麦位包分发给各数据源。 */
    fun deliverPreloadNext(sid: Long, ssid: Long, seatMap: Map<Int, SeatWrapper>) {
        sourceOrderAsc().forEach { it.onPreloadNextChannel(sid, ssid, seatMap) }
    }

    // ---------------------------------------------------------------- public API

    fun stopSources() = sourceOrderAsc().forEach { it.onDestroy() }

    fun stopSourcesView() = sourceOrderAsc().forEach { it.onDestroyView() }

    private fun emitDataByLevel(
        targetLevel: Int,
        seatWrapper: SeatWrapper? = null,
        force: Boolean = false
    ) {
        // Only forced emits, such as deselect or clearing, may go below the current level.
        if (targetLevel < currentLevel && !force) {
            YLog.warn(TAG, "emitDataByLevel ignore lower level=$targetLevel cur=$currentLevel")
            return
        }
        val effective: SeatWrapper? = when {
            targetLevel > currentLevel -> {
                YLog.info(TAG, "upgrade level from:$currentLevel to:$targetLevel")
                seatWrapper
            }
            // For example, with current level 2 and target 1 and no wrapper, the latest data is
            // taken from sources[1] for the bound channel.
            targetLevel < currentLevel -> {
                YLog.info(TAG, "downgrade level from:$currentLevel to:$targetLevel")
                seatWrapper ?: getLatestData(targetLevel)
            }
            else -> seatWrapper
        }
        processAndEmitData(effective, targetLevel)
    }

    private fun getLatestData(level: Int): SeatWrapper? = when {
        channel.isEmpty -> null
        else -> sources[level]?.getLatestData(channel.sid, channel.ssid)
    }

    private fun markNewlySeated(seatWrapper: SeatWrapper?) {
        // Nothing is marked unless both the previous and the new wrapper have users. Seats are
        // compared by index: if seat 3 held uid 10 and now holds uid 11, it becomes newly seated.
        val prevUsers = lastSeatWrapper?.users ?: return
        val newUsers = seatWrapper?.users ?: return
        newUsers.forEachIndexed { idx, user ->
            user?.newlySeated = prevUsers.getOrNull(idx)?.uid != user?.uid
        }
    }

    private fun processAndEmitData(data: SeatWrapper?, level: Int) {
        sideEffects.decorate(data)
        markNewlySeated(data)
        // currentLevel is updated at once, but lastSeatWrapper changes only after the launched
        // coroutine has published.
        scope.launch {
            YLog.debug(TAG, "processAndEmitData emit level=$level hash=${data?.hashCode()}")
            sideEffects.publish(SeatInfo(level, data))
            lastSeatWrapper = data
        }
        currentLevel = level
    }

    /** 按 key 升序排列的数据源 */
    private fun sourceOrderAsc(): List<SeatDataSource> = sources.toSortedMap().values.toList()

    /** 按 key 降序排列的数据源，用于绑定频道通知 */
    private fun sourceOrderDesc(): List<SeatDataSource> = sourceOrderAsc().reversed()

    private fun updateBindChannel(sid: Long, ssid: Long, from: String) {
        val old = channel
        YLog.debug(TAG, "$from update bind channel $sid $ssid")
        channel = channel.update(sid, ssid)
        if (channel.isEmpty) {
            emitDataByLevel(0, force = true)
        } else {
            // 切换到不同频道时清掉旧频道的 lastSeat
            if (!old.isEmpty && !old.matches(sid, ssid)) {
                lastSeatWrapper = null
                currentLevel = 0
                YLog.info(TAG, "updateBindChannel: clear lastSeat $old -> $channel")
            }
            // Sources learn of the bind from the highest level down.
            sourceOrderDesc().forEach { it.onBindChannel(sid, ssid) }
        }
    }

    /** 收到数据源的麦位回调，先按频道过滤，再按 level 决定何时发射。 */
    private inner class SourceReceiver : SeatInfoListener {
        override fun onSeatInfoReceive(level: Int, seatWrapper: SeatWrapper?, sid: Long, ssid: Long) =
            this@SeatSession.onSeatInfoReceive(level, seatWrapper, sid, ssid)
    }

    companion object {
        private const val TAG = "SeatSession"
    }
}
