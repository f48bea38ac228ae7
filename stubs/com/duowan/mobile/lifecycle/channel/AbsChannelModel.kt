package com.duowan.mobile.lifecycle.channel

import channelstate.ChannelEventListener
import channelstate.ChannelState
import channelstate.EventBus
import com.duowan.mobile.dispatcher.model.GameType
import com.yy.mobile.lifecycle.channel.ChannelModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Stand-in for the host's session-based channel model base, on the plug-in's channel model: when
 * the channel is joined it opens a main-thread scope, holds the channel state (the channel the
 * host's channel-state bus reports), has the subclass create its session with them and runs its
 * clean create; when the channel is left it runs the clean destroy and ends the scope. It also
 * hands out state flows and tickers, and the channel's game type (the host's game-type dispatcher
 * sets [hostGameType]).
 */
abstract class AbsChannelModel : ChannelModel() {

    private val channelStateFlow = MutableStateFlow(ChannelState(0L, 0L))

    private val channelListener = object : ChannelEventListener {
        override fun onChannelStateChange(sid: Long, ssid: Long) {
            channelStateFlow.value = ChannelState(sid, ssid)
        }
    }

    /** Lives from the channel's join to its leave. */
    protected var channelScope: CoroutineScope? = null
        private set

    /** The game type of the channel, as the host dispatches it. */
    val gameType: StateFlow<GameType?> get() = hostGameType

    protected fun <T> createStateFlow(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)

    protected fun <T> ticker(): Ticker<T> = Ticker()

    /**
     * One event, with the channel state, each time the channel's game type becomes one of the
     * config's auto-refresh types.
     */
    protected fun refreshRequests(config: ChannelConfig): Flow<ChannelEvent> =
        hostGameType.filter { it != null && it in config.freshAuto }.map { ChannelEvent(channelStateFlow.value) }

    protected abstract fun createSession(channelState: StateFlow<*>, scope: CoroutineScope): ChannelSession

    protected open fun onCleanCreate() {
    }

    protected open fun onCleanDestroy() {
    }

    override fun onJoinedChannel() {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        channelScope = scope
        EventBus.register(channelListener)
        createSession(channelStateFlow, scope)
        onCleanCreate()
    }

    override fun onLeaveChannel() {
        EventBus.unregister(channelListener)
        onCleanDestroy()
        channelScope?.cancel()
        channelScope = null
    }

    companion object {
        /** The host's game type of the current channel (null: none). */
        @JvmStatic
        val hostGameType = MutableStateFlow<GameType?>(null)
    }
}
