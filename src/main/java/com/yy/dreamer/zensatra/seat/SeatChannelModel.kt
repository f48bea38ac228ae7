/*
 * Merges seat data from several level-keyed sources for the currently bound channel and publishes
 * it through two StateFlows: one pairs the data with its level, the other carries the seat wrapper
 * alone. Sources push data into onSeatInfoReceive, which drops data for other channels.
 * emitDataByLevel then keeps higher levels over lower ones using lastLevel, decorates the users,
 * flags newly seated ones and emits inside a coroutine. The bound channel changes through
 * channel-state callbacks, live slide callbacks and preload arguments, and presetChannel, recorded
 * on attach, is bound when channel state reports 0 0.
 */
package com.yy.dreamer.zensatra.seat

import modelbase.BaseModel
import modelbase.RoomDetailInfoEvent
import channelstate.ChannelEventListener
import channelstate.EventBus
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import app.roomevents.SeatUserDecorator
import app.zensatra.api.ZensaTraApi
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.zensatra.seat.utils.simpleLog
import com.yy.dreamer.zensatra.seat.utils.getFixedLong
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import loginevent.SkillMenuRoomEventArgs
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import zensatra.preview.PreviewDataSourceChecker

class SeatChannelModel : BaseModel(), SeatInfoListener, ChannelEventListener,
    SeatComponentListener, EventCompat {
    /**
     * Level of the most recently processed data; processAndEmitData sets it synchronously even
     * though the emission itself runs later in a coroutine.
     */
    private var lastLevel = 0

    /**
     * Stays null until getDataSourceMap first fills it with the default sources; it holds one
     * source per level, so registering another source at a level replaces the first.
     */
    private var dataSourceMap: MutableMap<Int, ISeatInfoDataSource>? = null

    /**
     * Created on the first bind and reused by later binds.
     */
    private var eventBinder: EventBinder? = null

    // Keys are source levels; data from a higher level takes precedence.
    private fun createDefaultDataSourceMap(): Map<Int, ISeatInfoDataSource> {
        // With these defaults, getSourceOrderList yields the level-0 source first and the
        // level-999 source second.
        return mapOf(
            999 to RealTimeSeatInfoDataSource(
                999
            ),
            0 to PreloadSeatInfoDataSource(0)
        )
    }


    /**
     * Each emission pairs the wrapper with the level it came from, so collectors can tell level-0
     * data from level-999 data.
     */
    private val seatInfoState = MutableStateFlow<SeatInfo?>(null)
    private val seatInfoStateFlow: StateFlow<SeatInfo?> = seatInfoState.asStateFlow()

    private val seatWrapperState = MutableStateFlow<SeatWrapper?>(null)
    private val seatWrapperStateFlow: StateFlow<SeatWrapper?> = seatWrapperState.asStateFlow()

    /**
     * The channel whose seat data is accepted; onSeatInfoReceive drops data for any other sid/ssid
     * pair.
     */
    private var bindChannel = ChannelSid.EMPTY

    /**
     * Channel recorded by onLiveAttach. invokeOnChannelChanged binds it when channel state reports
     * 0 0, and onLivePreSelect skips its own preload while it is set.
     */
    private var presetChannel = ChannelSid.EMPTY

    /**
     * Reads the last emitted wrapper, so it returns null before any emission or after a null
     * emission.
     */
    fun getLatestSeatMap(): Map<Int, SeatUser>? {
        return seatWrapperStateFlow.value?.toSeatUserMap()
    }

    fun getSeatInfoFlow(): StateFlow<SeatInfo?> {
        return seatInfoStateFlow
    }

    fun getSeatUser(uid: Long): SeatUser? {
        // Matches by uid over the last emitted wrapper, skipping null slots, and returns the first
        // match.
        return seatWrapperStateFlow.value?.users?.find { it?.uid == uid }
    }

    fun getSeatWrapper(): StateFlow<SeatWrapper?> {
        return seatWrapperStateFlow
    }


    /**
     * Gate for publishing: a level below lastLevel is dropped unless force is set. Example: with
     * lastLevel 999, unforced level-0 data is ignored, while a forced level-0 call with null data
     * falls back to the level-0 source's latest data for the bound channel.
     */
    private fun emitDataByLevel(
        level: Int,
        seatWrapper: SeatWrapper? = null,
        force: Boolean = false
    ) {
        if (shouldIgnoreUpdate(level, force)) {
            Logger.warn(TAG, "Seat info level is lower than current level, ignore this")
            return
        }

        val finalWrapper = when {
            level > lastLevel -> handleUpgrade(level, seatWrapper)
            // Only reachable with force set, because shouldIgnoreUpdate has already rejected
            // unforced lower levels.
            level < lastLevel -> handleDowngrade(level, seatWrapper)
            else -> seatWrapper
        }

        Logger.info(TAG, "emitDataByLevel level=$level hash=${finalWrapper?.hashCode()}")
        processAndEmitData(finalWrapper, level)
    }

    private fun shouldIgnoreUpdate(level: Int, force: Boolean): Boolean {
        return level < lastLevel && !force
    }

    private fun handleUpgrade(level: Int, seatWrapper: SeatWrapper?): SeatWrapper? {
        // The takeIf predicate is always true, so the wrapper is returned as is and the block only
        // logs the level change.
        return seatWrapper.takeIf {
            Logger.debug(TAG, "upgrade level from:$lastLevel to:$level")
            true
        }
    }

    private fun handleDowngrade(level: Int, seatWrapper: SeatWrapper?): SeatWrapper? {
        Logger.debug(TAG, "downgrade level from:$lastLevel to:$level")
        // A null wrapper is filled from the source at the new level; the result is null when no
        // channel is bound or no source sits at that level.
        return seatWrapper ?: getLatestData(level)
    }

    private fun processAndEmitData(finalWrapper: SeatWrapper?, level: Int) {
        // Decoration and the newly-seated flags change the wrapper before collectors see it, and
        // markNewlySeated must run before the emit so that it compares against the previously
        // emitted wrapper.
        handleDecorate(finalWrapper)
        markNewlySeated(finalWrapper)
        // If getScope returns null nothing is emitted, yet lastLevel below still moves to the new
        // level.
        getScope()?.launch {
            Logger.info(TAG, "processAndEmitData emit level=${level} hash=${finalWrapper?.hashCode()}")
            seatInfoState.emit(SeatInfo(level, finalWrapper))
            seatWrapperState.emit(finalWrapper)
            SeatUpdateNotifier.Global.onSeatUpdated(finalWrapper)
        }

        // Set without waiting for the launched emission, so the level gate in later calls already
        // sees the new level.
        lastLevel = level
    }

    /**
     * Compares users slot by slot with the previously emitted ones. Example: old [A, B] and new
     * [A, C, D] give A false, C true and D true. With no previous wrapper, or a null user list on
     * either side, no flags are touched.
     */
    private fun markNewlySeated(finalWrapper: SeatWrapper?) {
        val oldWrapper = seatWrapperStateFlow.value ?: return
        val oldUsers = oldWrapper.users ?: return
        val newUsers = finalWrapper?.users ?: return

        newUsers.forEachIndexed { index, newUser ->
            newUser?.let { user ->
                val oldUser = oldUsers.getOrNull(index)
                user.newlySeated = (oldUser == null || oldUser.uid != newUser.uid)
            }
        }
    }

    /**
     * Sources receive onCreate in ascending level order, after the model has registered for slide
     * and channel events.
     */
    override fun onCleanCreate() {
        Logger.debug(TAG, "onCleanCreate")
        DartsApi.getDartsNullable(LiveSlideService::class.java)?.addLiveSlideListener(this)
        EventBus.register(this)
        onEventBind()
        getSourceOrderList().forEach { it.onCreate(this) }
        seatDecorator.onCreate()
    }

    override fun onCleanDestroy() {
        Logger.debug(TAG, "onCleanDestroy")
        DartsApi.getDartsNullable(LiveSlideService::class.java)?.removeLiveSlideListener(this)
        EventBus.unregister(this)
        onEventUnBind()
        getSourceOrderList().forEach { it.onDestroy() }
        seatDecorator.onDestroy()

        // Unbinding forces a level-0 emission when the binding ends up empty; the call below
        // forces one more regardless.
        updateBindChannel(0, 0, "onCleanDestroy")

        emitDataByLevel(0, null, true)
    }

    fun onLoginSuccess(args: SkillMenuRoomEventArgs) {
        // Without a bound channel there is nothing to reconnect to.
        if (bindChannel.isEmpty()) {
            Logger.debug(TAG, "onLoginSuccess: bindChannel is empty, skip")
            return
        }
        Logger.debug(TAG, "onLoginSuccess: refresh seat info, bindChannel=$bindChannel")
        // Each source re-requests data for the bound channel, in ascending level order.
        getSourceOrderList().forEach { it.onReconnect(bindChannel.sid, bindChannel.ssid) }
    }

    fun preloadSeatInfo(arguments: Bundle) {
        Logger.info(TAG, "preloadSeatInfo $arguments")

        // Arguments set the channel only when none is bound yet, so they never override an
        // existing binding.
        if (bindChannel.isEmpty()) {
            updateBindChannel(
                arguments.getFixedLong("channel_sid"),
                arguments.getFixedLong("channel_ssid"),
                "preloadSeatInfo"
            )
        }

        // Only the source registered at level 0 is asked to preload, whichever instance currently
        // holds that key.
        getDataSourceMap()[0]?.preloadSeatInfo(arguments)
    }

    override fun onChannelStateChange(channelSid: Long, channelSsid: Long) {
        // Channel handling changes unsynchronized fields and emits data, so it is kept on the main
        // thread, and calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invokeOnChannelChanged(channelSid, channelSsid)
        } else {
            Logger.debug(TAG, "onChannelStateChange post to main thread")
            YYTaskExecutor.runOnMainThread {
                invokeOnChannelChanged(channelSid, channelSsid)
            }
        }
    }

    private fun updateBindChannel(sid: Long, ssid: Long, reason: String) {
        Logger.info(TAG, "$reason update bind channel $sid $ssid")
        val old = bindChannel
        bindChannel = bindChannel.update(sid, ssid)
        // An empty binding forces a level-0 emission so collectors drop the previous channel's
        // seats.
        if (bindChannel.isEmpty()) {
            emitDataByLevel(0, null, true)
        } else {
            // A switch straight to another channel starts again from the lowest level, so the new
            // channel's lower-level data is not dropped.
            if (!old.isEmpty() && !old.isSameChannel(sid, ssid)) {
                lastLevel = 0
            }
            // Sources learn the new channel from the highest level to the lowest, the reverse of
            // the other lifecycle calls.
            getSourceOrderList().reversed().forEach { dataSource ->
                dataSource.onBindChannel(sid, ssid)
            }
        }

        // Debug-only consistency check against the channel EventBus reports; it only logs.
        if (AppContextHolder.getBasicConfig().isDebugMode) {
            if (EventBus.currentSid != 0L) {
                if (sid != EventBus.currentSid || ssid != EventBus.currentSsid) {
                    Logger.warn(TAG, "$reason 与当前信令频道不一致")
                }
            }
        }
    }

    private fun invokeOnChannelChanged(channelSid: Long, channelSsid: Long) {
        when {
            // A 0 0 state means the channel was cleared; a preset channel from onLiveAttach, if
            // any, is bound instead of unbinding.
            channelSid == 0L && channelSsid == 0L -> {
                Logger.debug(TAG, "onChannelStateChange 0 0")
                if (presetChannel.isEmpty()) {
                    Logger.warn(TAG, "onChannelStateChange presetChannel is empty")
                    updateBindChannel(channelSid, channelSsid, "onChannelStateChange")
                    // Returns before the preset reset below, which has nothing to do here because
                    // the preset is already empty.
                    return
                } else {
                    updateBindChannel(
                        presetChannel.sid,
                        presetChannel.ssid,
                        "onChannelStateChange preset"
                    )
                }
            }

            else -> {
                // A switch away from a different bound channel is only logged; the new channel is
                // still bound below.
                if (!bindChannel.isEmpty() && !bindChannel.isSameChannel(
                        channelSid,
                        channelSsid
                    )
                ) {
                    Logger.warn(
                        TAG,
                        "onChannelStateChange $channelSid $channelSsid != $bindChannel"
                    )
                }
                updateBindChannel(channelSid, channelSsid, "onChannelStateChange")
            }
        }

        // The preset serves at most one channel-state change.
        presetChannel = presetChannel.update(0, 0)
    }

    override fun onEventBind() {
        if (eventBinder == null) {
            eventBinder = SeatChannelModelEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        eventBinder?.unBindEvent()
    }


    /**
     * The getDataSourceMap call makes sure the defaults exist first; without it dataSourceMap
     * could still be null and the put would be skipped.
     */
    fun registerDataSource(dataSource: ISeatInfoDataSource) {
        Logger.debug(TAG, "registerDataSource: ${dataSource.javaClass.name}")
        getDataSourceMap()
        dataSourceMap?.put(dataSource.getDataSourceLevel(), dataSource)
    }

    fun unregisterDataSource(dataSource: ISeatInfoDataSource) {
        // Iterates over a copy of the entries so removals do not disturb the iteration; matching
        // is by identity, and every key holding this instance is removed.
        dataSourceMap?.entries?.toList()?.forEach { (key, value) ->
            if (value === dataSource) {
                Logger.debug(TAG, "unregisterDataSource: ${dataSource.javaClass.name}")
                dataSourceMap?.remove(key)
            }
        }
    }

    /**
     * On first use it stores a mutable copy of the defaults; that first call returns the default
     * map itself, and later calls return the stored copy.
     */
    private fun getDataSourceMap(): Map<Int, ISeatInfoDataSource> {
        return dataSourceMap
            ?: createDefaultDataSourceMap().also {
                dataSourceMap = it.toMutableMap()
            }
    }

    /**
     * Asks the source at the given level for its cached data on the bound channel.
     */
    private fun getLatestData(level: Int): SeatWrapper? {
        Logger.info(TAG, "getLatestData level:$level channel:$bindChannel")
        return if (bindChannel.isEmpty()) {
            null
        } else {
            getDataSourceMap()[level]?.getLatestData(bindChannel.sid, bindChannel.ssid)
        }
    }

    /**
     * A preload through ZensaTraApi is requested only when onLiveAttach has not already set a
     * preset, because attach starts its own preload. Each source receives the resulting seat map
     * for the new channel, and the channel is bound either way.
     */
    override fun onLivePreSelect(model: LiveSlideModel) {
        val newSid = model.channelInfo.sid
        val newSsid = model.channelInfo.ssid
        Logger.debug(TAG, "onLivePreSelect $newSid $newSsid")
        if (presetChannel.isEmpty()) {
            DartsApi.getDartsNullable(ZensaTraApi::class.java)?.onLivePreSelect(
                LivePreSelectModel(model.toBundle())
            ) { seatMap ->
                getSourceOrderList().forEach { dataSource ->
                    dataSource.onPreloadNextChannel(newSid, newSsid, seatMap)
                }
            }
        }
        updateBindChannel(newSid, newSsid, "onLivePreSelect")
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
        Logger.info(TAG, "onLiveSelectFirst ${model.toBundle()}")
    }

    /**
     * Leaving the slide unbinds and forces a level-0 emission, which clears the seats shown.
     */
    override fun onLiveDeselect(container: ViewGroup) {
        Logger.debug(TAG, "onLiveDeselect")
        updateBindChannel(0, 0, "onLiveDeselect")
        emitDataByLevel(0, null, true)
    }

    override fun onLiveAttach(
        container: ViewGroup,
        model: LiveSlideModel,
        isBack: Boolean
    ) {
        val newSid = model.channelInfo.sid
        val newSsid = model.channelInfo.ssid
        Logger.debug(TAG, "onLiveAttach $newSid $newSsid")
        // A zero channel is neither preset nor preloaded.
        if (newSid == 0L && newSsid == 0L) {
            return
        }
        // Recorded so that a later 0 0 channel-state change binds this channel and onLivePreSelect
        // skips its own preload.
        presetChannel = presetChannel.update(newSid, newSsid)
        DartsApi.getDartsNullable(ZensaTraApi::class.java)
            ?.onLivePreSelect(LivePreSelectModel(model.toBundle())) { seatMap ->
                getSourceOrderList().forEach { dataSource ->
                    dataSource.onPreloadNextChannel(newSid, newSsid, seatMap)
                }
            }
    }

    override fun onLiveDetach(container: ViewGroup, prevIndex: Int, model: LiveSlideModel?) {
        Logger.info(TAG, "onLiveDetach ${model?.channelInfo?.sid} ${model?.channelInfo?.ssid}")
    }

    /**
     * toSortedMap orders by ascending level, so with the defaults level 0 comes before 999.
     */
    private fun getSourceOrderList(): List<ISeatInfoDataSource> {
        return getDataSourceMap().toSortedMap().values.toList()
    }

    override fun onSeatInfoReceive(level: Int, info: SeatWrapper?, sid: Long, ssid: Long) {

        Logger.debug(
            TAG,
            "onSeatInfoReceive, level=$level sid=$sid ssid=$ssid seat=${info?.simpleLog()}"
        )
        // Data for any channel other than the bound one is dropped.
        if (!bindChannel.isSameChannel(sid, ssid)) {
            Logger.warn(TAG, "!!!onSeatInfoReceive $sid $ssid != $bindChannel!!!")
            return
        }

        info?.let {
            // The same check as shouldIgnoreUpdate without force; equal levels pass, so a source
            // can replace its own earlier data.
            if (level >= lastLevel) {
                emitDataByLevel(level, it)
            } else {
                Logger.debug(TAG, "Seat info level is lower than current level, ignore this")
            }
            if (AppContextHolder.getBasicConfig().isDebugMode) {
                // Debug-only check of the received data; it does not affect what is emitted.
                previewDataSourceChecker.check(level, it)
            }
        }
    }

    override fun onUiComponentReady() {
        Logger.debug(TAG, "onUiComponentReady")
        // View lifecycle reaches the sources in ascending level order.
        getSourceOrderList().forEach { dataSource ->
            dataSource.onCreateView(this)
        }
    }

    override fun onUiComponentUnready() {
        Logger.debug(TAG, "onUiComponentUnready")
        getSourceOrderList().forEach { dataSource ->
            dataSource.onDestroyView()
        }
    }

    private val previewDataSourceChecker by lazy {
        PreviewDataSourceChecker()
    }

    /**
     * The decorator calls this block back when its decoration may have changed after an emission;
     * the block re-decorates the current wrapper in place.
     */
    private val seatDecorator: SeatUserDecorator by lazy {
        SeatUserDecorator {
            val wrapper = seatWrapperStateFlow.value
            wrapper?.let {
                val isChanged = seatDecorator.decorateSeatUser(it)
                Logger.info(TAG, "decorateSeatUser isChanged: $isChanged")
                // Just for notify change
                if (isChanged) {
                    // StateFlow skips a value equal to the current one, and this is the same
                    // object, so setting null first makes collectors see the change; they briefly
                    // observe null.
                    seatWrapperState.value = null
                    seatWrapperState.value = it
                }
            }
        }
    }

    /**
     * Runs before each emission so that collectors always receive decorated users.
     */
    private fun handleDecorate(finalWrapper: SeatWrapper?) {
        finalWrapper?.let {
            seatDecorator.decorateSeatUser(it)
        }
    }

    companion object {
        private const val TAG = "SeatChannelModel"

        /**
         * Looked up through RoomDetailInfoEvent rather than constructed here.
         */
        fun instance(): SeatChannelModel = RoomDetailInfoEvent.get(SeatChannelModel::class.java)
    }

}
