/*
 * Schedules two follow-guide prompts for each channel visit, a room guide and an anchor guide, and
 * publishes the decisions through replayed shared flows. Entering a channel starts two timed
 * coroutines, either at construction when the room API asks for it or on join success. Leaving or
 * switching sub-channel cancels both coroutines and clears the focused flag. Each guide fires only
 * while its per-day counter is below its configured popup limit. That counter is kept in the
 * key-value store under a key ending in today's formatted date. A follow action raises the anchor
 * counter straight to the limit.
 */
package com.yy.dreamer.zensatra.ui.components.follow.viewmodel

import roominfo.RoomInfoApi

import skillcore.ZensaTraCore

import channelargs.ChannelChangeArgs

import joinchannel.JoinChannelArgs

import focusapi.StoreState

import focusstatus.StoreHolder

import followevent.FollowRoomEvent

import leavechannel.LeaveChannelArgs

import servicelocator.ServiceLocator

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.common.util.DateUtils
import com.yy.core.utils.await
import com.yy.dreamer.mmkv.CommonKVStore
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.core.follow.FollowCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.lifecycle.RxAndroidViewModel
import com.yy.mobile.util.log.Logger
import com.garvato.core.channel.ChannelState

import app.zensatra.api.ZensaTraApi

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.max

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow

class FollowViewModel(application: Application) :
        RxAndroidViewModel(application),
        EventCompat {

    /**
     * With replay = 1, a collector that subscribes after the timer fired still gets the latest
     * decision; reset() replaces it with false.
     */
    val privaZoFlow: MutableSharedFlow<Boolean> = MutableSharedFlow(replay = 1)
    val anchorGuideFlow: MutableSharedFlow<Boolean> = MutableSharedFlow(replay = 1)

    private var eventBinder: EventBinder? = null

    private var privaZoJob: Job? = null
    private var anchorGuideJob: Job? = null
    /**
     * Set by a follow action and cleared by stopTrigger; while true, anchorGuideTriggerCondition
     * refuses the anchor guide.
     */
    private val focused = AtomicBoolean(false)

    init {
        onEventBind()
    }

    /**
     * 增加主播引导今天展示次数
     */
    private fun addAnchorGuideTodayShowCount() {
        // The date suffix gives each day its own counter, so a count starts from 0 once the
        // formatted date changes.
        val key = "kv_anchor_follow_guide_count_" + DateUtils.formatDate(System.currentTimeMillis())
        val todayShowCount = CommonKVStore.store().preferences().getInt(key, 0)
        CommonKVStore.store().preferences().putInt(key, todayShowCount + 1)
    }

    /**
     * 增加主播引导今天展示次数到限制上限
     */
    private fun addAnchorGuideTodayShowCountToLimit() {
        val key = "kv_anchor_follow_guide_count_" + DateUtils.formatDate(System.currentTimeMillis())
        // Writing the limit itself makes the count < limit check fail for the rest of that day,
        // whatever the count was before.
        val limit = FollowCenter.getFollowGuide().anchor_guide.popup_limit
        CommonKVStore.store().preferences().putInt(key, limit)
    }

    /**
     * 增加房间引导今天展示次数
     */
    private fun addPrivaZoTodayShowCount() {
        val key = "kv_room_follow_guide_count_" + DateUtils.formatDate(System.currentTimeMillis())
        val todayShowCount = CommonKVStore.store().preferences().getInt(key, 0)
        CommonKVStore.store().preferences().putInt(key, todayShowCount + 1)
    }

    /**
     * 主播引导限制
     */
    private fun anchorGuideTriggerCondition(): Boolean {
        // The anchor sits on seat 0; an empty seat gives uid 0, which blocks the guide. The current
        // user's own uid is excluded too.
        val uid = DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo[0]?.uid
                ?: 0L
        val limit = FollowCenter.getFollowGuide().anchor_guide.popup_limit
        Logger.logInfo(TAG, "anchorGuideTriggerCondition uid:$uid , limit:$limit, focused:${focused.get()}")
        return getAnchorGuideTodayShowCount() < limit && !focused.get() && uid > 0 && uid != LoginUserHolder.getUid()
    }

    /**
     * 获取主播引导今天被展示的次数
     */
    private fun getAnchorGuideTodayShowCount(): Int {
        val key = "kv_anchor_follow_guide_count_" + DateUtils.formatDate(System.currentTimeMillis())
        val result = CommonKVStore.store().preferences().getInt(key, 0)
        Logger.debug(TAG, "getAnchorGuideTodayShowCount: $result")
        return result
    }

    /**
     * 获取房间引导今天被展示的次数
     */
    private fun getPrivaZoTodayShowCount(): Int {
        val key = "kv_room_follow_guide_count_" + DateUtils.formatDate(System.currentTimeMillis())
        val result = CommonKVStore.store().preferences().getInt(key, 0)
        Logger.debug(TAG, "getPrivaZoTodayShowCount: $result")
        return result
    }

    /**
     * 房间引导限制
     */
    private fun privaZoTriggerCondition(): Boolean {
        // The room guide is also refused when the room is already followed, even if today's count
        // is under the limit.
        return getPrivaZoTodayShowCount() < FollowCenter.getFollowGuide().room_guide.popup_limit &&
                !ServiceLocator.get(RoomInfoApi::class.java).isFocusRoom
    }

    /**
     * 开始触发
     */
    private fun startTrigger() {
        // All three conditions must hold; otherwise no timer starts and the previous job
        // references are left as they were.
        if (ChannelApi.Factory.get().getChannelState() === ChannelState.In_Channel &&
                FollowCenter.isEnable() &&
                ServiceLocator.get(ZensaTraFunApi::class.java).showGuide()
        ) {

            privaZoJob = viewModelScope.launch {
                val popupTime = FollowCenter.getFollowGuide().room_guide.popup_time
                Logger.debug(TAG, "startTrigger: room guide start timer $popupTime")
                // Waits popup_time seconds but never less than one second: popup_time 5 waits 5000
                // ms, while 0 waits 1000 ms.
                delay(max(1000L, popupTime * 1000L))
                if (privaZoTriggerCondition()) {
                    Logger.debug(TAG, "room guide trigger")
                    addPrivaZoTodayShowCount()
                    privaZoFlow.emit(true)
                }
            }

            anchorGuideJob = viewModelScope.launch {
                val popupTime = FollowCenter.getFollowGuide().anchor_guide.popup_time
                Logger.debug(TAG, "startTrigger: anchor guide start timer $popupTime")
                // Starts one second early because the status lookup and its padding below take one
                // more second. With popup_time 5 it waits 4000 ms plus about 1000 ms, matching the
                // room guide's 5 s; popup_time 0 or 1 still waits 1000 ms.
                delay(max(1000L, (popupTime - 1) * 1000L))
                Logger.debug(TAG, "anchor guide trigger")
                val start = System.currentTimeMillis()
                // The follow-status lookup for the seat-0 uid is capped at 1000 ms. A timeout
                // yields null, and a response without data yields false.
                val focus = withTimeoutOrNull(1000L) {
                    val uid = DartsApi.getDartsNullable(ZensaTraCore::class.java)
                            .cacheSeatListInfo[0]
                            ?.uid ?: 0L
                    ServiceLocator.get(StoreState::class.java).getFocusStatus(uid).await()?.data?.let {
                        it.status != StoreHolder.Status.NOT_FOCUSED.value()
                    } ?: false
                }
                // Pads the lookup out to a full second: a reply after 300 ms waits 700 ms more,
                // and a reply after 1000 ms or more waits 0.
                delay(max(0L, 1000 - (System.currentTimeMillis() - start)))
                Logger.debug(TAG, "startTrigger: focus=$focus")
                // A timed-out lookup (null) counts as not followed. The guide still needs the
                // daily limit, focused flag and seat checks to pass.
                if ((focus == false || focus == null) && anchorGuideTriggerCondition()) {
                    addAnchorGuideTodayShowCount()
                    Logger.logInfo(TAG, "startTrigger anchorGuideFlow->emit success")
                    anchorGuideFlow.emit(true)
                }
            }

        }
    }

    /**
     * 停止触发
     */
    private fun stopTrigger() {
        // Clearing focused lets the next channel's anchor guide be judged afresh, though the daily
        // counter still applies.
        focused.set(false)
        // Cancels only a job that exists and is not already cancelled; a null job is skipped by
        // the safe calls.
        if (privaZoJob?.isCancelled == false) privaZoJob?.cancel("cancel job1")
        if (anchorGuideJob?.isCancelled == false) anchorGuideJob?.cancel("cancel job2")
    }

    fun changeSubChannelBeforeEvent(args: ChannelChangeArgs) {
        stopTrigger()
    }

    fun leaveCurrentChannel(args: LeaveChannelArgs) {
        stopTrigger()
    }

    /**
     * 关注行为
     */
    fun onFocusBehavior(args: FollowRoomEvent) {
        Logger.debug(TAG, "onFocusBehavior: ${args.behavior}")
        focused.set(true)
        // Sets focused and fills the daily anchor counter, so neither a running timer nor a later
        // one shows the anchor guide.
        addAnchorGuideTodayShowCountToLimit()
    }

    /**
     * 加入房间成功
     */
    fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.logInfo(TAG, "onJoinChannelSuccess")
        startTrigger()
    }

    fun reset() {
        // Emitting false replaces the replayed true, so new collectors of anchorGuideFlow do not
        // show the anchor guide again.
        viewModelScope.launch {
            anchorGuideFlow.emit(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unbinds events before cancelling the timers, so join or focus events arriving during
        // teardown no longer reach this model.
        onEventUnBind()
        stopTrigger()
    }

    override fun onEventBind() {
        if (eventBinder == null) {
            // The proxy is created once and reused if onEventBind runs again.
            eventBinder = FollowViewModelEventProxy()
        }
        eventBinder?.bindEvent(this)
        Logger.debug(TAG, "onEventBind: ")
        // Timers start at construction only when needTrigger is true; otherwise the first start
        // comes from onJoinChannelSuccess.
        if (ServiceLocator.get(ZensaTraApi::class.java).needTrigger()) {
            startTrigger()
        }
    }

    override fun onEventUnBind() {
        eventBinder?.unBindEvent()
    }

    companion object {
        private const val TAG = "FollowViewModel"
    }
}
