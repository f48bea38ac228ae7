/*
 * Keeps the heart-match game state for a channel: the latest game state and config sit in state
 * flows, events go out through a ticker, and user actions are sent through the HTTP repo.
 * createSession builds a HeartMatchSession whose SideEffects object writes back into this model's
 * flows and refresh. It also launches collectors for channel state and for refresh requests.
 * onCleanCreate registers a service listener and starts the broadcast subscriptions, and
 * onCleanDestroy undoes both. Each operation reads the current room or round from the session,
 * runs its request, and passes a successful state back to the session.
 */
package com.yy.dreamer.heartmatch.model

import com.duowan.mobile.dispatcher.model.GameType
import com.duowan.mobile.lifecycle.channel.AbsChannelModel
import com.duowan.mobile.lifecycle.channel.RefreshMode
import com.duowan.mobile.lifecycle.channel.ServiceLocator
import com.duowan.mobile.lifecycle.channel.ChannelConfig
import com.duowan.mobile.lifecycle.channel.ChannelSession
import com.duowan.mobile.lifecycle.channel.Ticker
import com.yy.dreamer.heartmatch.repo.HeartMatchConfigInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchHttpRepo
import com.yy.dreamer.heartmatch.repo.HeartMatchRelationCardResp
import com.yy.dreamer.heartmatch.repo.HeartMatchRelationSelection
import com.yy.dreamer.heartmatch.repo.HeartMatchRoundReq
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.dreamer.heartmatch.repo.HeartMatchYypRepo
import com.yy.mobile.repository.RepoResult
import com.yy.mobile.sdkwrapper.servicespi.ServiceHub
import com.yy.mobile.sdkwrapper.servicespi.ServiceStateListener
import com.yy.mobile.util.log.YLog
import channelstate.ChannelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HeartMatchChannelModel : AbsChannelModel() {
    companion object {
        private const val TAG = "HeartMatchChannelModel"

        /**
         * Returns whatever ServiceLocator holds for this class; other code reaches the model
         * through this call.
         */
        fun instance(): HeartMatchChannelModel = ServiceLocator[HeartMatchChannelModel::class.java]

        /**
         * createSession passes this config to refreshRequests, so every session it creates uses
         * the same refresh settings.
         */
        private val channelConfig = ChannelConfig(
            refreshMode = RefreshMode.PRECISE,
            freshAuto = setOf(GameType.VOICE_HeartMatch))
    }

    /**
     * Starts as null and is written only by publishState in the session's side effects.
     */
    private val mutableState: MutableStateFlow<HeartMatchGameKeyInfo?> = createStateFlow(null)
    private val mutableConfig: MutableStateFlow<HeartMatchConfigInfo?> = createStateFlow(null)
    private val config: StateFlow<HeartMatchConfigInfo?> = mutableConfig.asStateFlow()
    private val ticker: Ticker<HeartMatchEvent> = ticker()
    internal val httpRepo: HeartMatchHttpRepo = HeartMatchHttpRepo()
    internal val yypRepo: HeartMatchYypRepo = HeartMatchYypRepo()

    /**
     * Set by createSession and cleared by onCleanDestroy. Volatile makes a swap visible to
     * listener callbacks and coroutines that read it on other threads.
     */
    @Volatile
    internal var session: HeartMatchSession? = null
    /**
     * Rebuilt from each published state, so resolveSeatSlot answers for the state most recently
     * published.
     */
    @Volatile
    private var seatBinding: HeartMatchSeatBinding = HeartMatchSeatBinding.EMPTY

    val state: StateFlow<HeartMatchGameKeyInfo?> = mutableState.asStateFlow()
    val events: Flow<HeartMatchEvent> = ticker.flow

    private val serviceListener = object : ServiceStateListener {
        override fun onServiceApIp(ip: String) = Unit

        override fun onDateReceive(type: Int, data: ByteArray, extra: ByteArray) = Unit

        override fun onChannelState(state: Int) {
            // Passes true only when the hub reports state 2. With no session, the change is
            // dropped.
            session?.onServiceStateChanged(state == 2)
        }
    }

    override fun onCleanCreate() {
        YLog.info(TAG, "onCleanCreate")
        val serviceHub = ServiceHub.getInstance()
        serviceHub.addOnDataReceiveListener(serviceListener)
        // Pushes the hub's present state right after registering, so the session does not wait for
        // the next change to learn it.
        serviceListener.onChannelState(serviceHub.svcState)
        // channelScope is nullable; when it is null, no broadcast subscription starts.
        channelScope?.launch {
            subscribeBroadcasts()
        }
    }

    override fun onCleanDestroy() {
        YLog.info(TAG, "onCleanDestroy")
        ServiceHub.getInstance().removeOnDataReceiveListener(serviceListener)
        // Once this is null, operations return null before sending anything, and refresh calls
        // still in flight fail their identity check.
        session = null
        seatBinding = HeartMatchSeatBinding.EMPTY
    }

    override fun createSession(
        channelState: StateFlow<*>,
        scope: CoroutineScope,
    ): ChannelSession {
        val sideEffects = object : SideEffects {
            override fun currentState(): HeartMatchGameKeyInfo? = mutableState.value

            override fun isHeartMatchGame(): Boolean =
                gameType.value == GameType.VOICE_HeartMatch

            override fun publishState(state: HeartMatchGameKeyInfo?) {
                // The binding is updated before the flow value, so a collector reacting to the new
                // state gets a matching slot from resolveSeatSlot.
                seatBinding = HeartMatchSeatBinding.from(state)
                YLog.info(TAG, "publishState seatBinding ${seatBinding.summary()}")
                mutableState.value = state
            }

            override fun publishConfig(config: HeartMatchConfigInfo?) {
                mutableConfig.value = config
            }

            override suspend fun refresh(
                request: HeartMatchRoomRequest,
                reason: String,
                refreshConfig: Boolean,
            ) {
                this@HeartMatchChannelModel.refresh(request, reason, refreshConfig)
            }

            override fun emitEvent(event: HeartMatchEvent) {
                ticker.emit(event)
            }
        }
        // The session is stored before the collectors launch, so anything they trigger through the
        // model finds this session.
        return HeartMatchSession(
            scope,
            sideEffects).also { session = it }.also { session ->
            @Suppress("UNCHECKED_CAST")
            scope.launch(block = ChannelStateCollection(channelState as StateFlow<ChannelState>, session))
            scope.launch { refreshRequests(channelConfig).collect(SessionEventCollector(session)) }
        }
    }

    private suspend fun subscribeBroadcasts() {
        // Suspends until both subscriptions end; cancelling channelScope cancels both.
        coroutineScope {
            launch { subscribeStateBroadcasts(this@HeartMatchChannelModel) }
            launch { subscribeEventBroadcasts(this@HeartMatchChannelModel) }
        }
    }

    fun onUiComponentReady() {
    }

    fun onUiComponentUnready() {
    }

    internal fun requestInfoRefresh(reason: String) {
        // Passes false, so only game info is refetched and config is left as is.
        session?.requestRefresh(reason, false)
    }

    internal fun resolveSeatSlot(uid: Long): Int = seatBinding.slotOfUid(uid)

    internal fun seatBinding(): HeartMatchSeatBinding = seatBinding

    internal fun currentRenderState(): HeartMatchRenderState =
        session?.currentRenderState() ?: HeartMatchRenderState(null, null)

    internal suspend fun getRelationCard(targetUid: String): RepoResult<HeartMatchRelationCardResp>? {
        // Returns null, sending nothing, when there is no session or no current room.
        val session = session ?: return null
        val request = session.currentRoom() ?: return null
        val result = httpRepo.getHeartMatchRelationCard(
            request.sid,
            request.ssid,
            targetUid, )
        when (result) {
            is RepoResult.Success -> this.session?.acceptRelationCard(result.data.relationCard)
            is RepoResult.Failure -> {
            }
        }
        return result
    }

    internal fun tryMarkRelationDialogAutoShown(
        state: HeartMatchGameKeyInfo?,
        hasRelationCard: Boolean,
    ): Boolean {
        // Returns false when the policy rejects the state, the state has no roundId, or there is
        // no session; otherwise the session decides.
        if (!RelationDialogPolicy.shouldAutoShow(state, hasRelationCard)) return false
        return this.session?.tryMarkRelationDialogAutoShown(
            state?.roundId ?: return false) ?: false
    }

    internal suspend fun open(): RepoResult<HeartMatchStateResp>? {
        // Returns null, with no request sent, when there is no session or it is in no room.
        val room = session?.currentRoom() ?: return null
        return execute(operation = "open", action = OpenHeartMatchRequest(this, room))
    }

    internal suspend fun close(): RepoResult<HeartMatchStateResp>? {
        // Apart from the round lookup, close differs from the other round actions only in the
        // extra closed-state check inside execute.
        return executeRound("close", CloseHeartMatchRequest(this))
    }

    internal suspend fun confirmRelations(
        selections: List<HeartMatchRelationSelection>,
    ): RepoResult<HeartMatchStateResp>? {
        return executeRound("confirmRelations", ConfirmRelationsRequest(this, selections))
    }

    internal suspend fun nextStage(): RepoResult<HeartMatchStateResp>? {
        // Like the actions below, this returns null without a request when the session has no
        // current round.
        return executeRound("nextStage") { request ->
            httpRepo.nextHeartMatchStage(request)
        }
    }

    internal suspend fun stopRound(): RepoResult<HeartMatchStateResp>? {
        return executeRound("stopRound") { request ->
            httpRepo.stopHeartMatchRound(request)
        }
    }

    internal suspend fun finishRound(): RepoResult<HeartMatchStateResp>? {
        return executeRound("finishRound") { request ->
            httpRepo.finishHeartMatchRound(request)
        }
    }

    internal suspend fun addDuration(): RepoResult<HeartMatchStateResp>? {
        return executeRound("addDuration") { request ->
            httpRepo.addHeartMatchDuration(request)
        }
    }

    private suspend fun executeRound(
        operation: String,
        action: suspend (HeartMatchRoundReq) -> RepoResult<HeartMatchStateResp>,
    ): RepoResult<HeartMatchStateResp>? {
        // The round is captured once, before the request, so the request targets the round that
        // was current when the call started.
        val roundInfo = session?.currentRound() ?: return null
        return execute(operation = operation, action = ExecuteRoundAction(action, roundInfo))
    }

    private suspend fun execute(
        operation: String,
        action: suspend () -> RepoResult<HeartMatchStateResp>,
    ): RepoResult<HeartMatchStateResp> {
        // A Success hands its state to the session, tagged with the operation name. Any other
        // result is logged and still returned to the caller.
        val result = action()
        when (result) {
            is RepoResult.Success -> {
                session?.acceptHttpState(result.data.state, operation)
                // Example: close succeeds with result code 0 and no state. acceptHttpState(null,
                // "close") runs first, then acceptClosedState marks the game closed.
                if (operation == "close" &&
                    result.data.result?.code == 0 &&
                    result.data.state == null
                ) {
                    session?.acceptClosedState()
                }
            }

            else -> {
                YLog.warn(
                    TAG,
                    "operation=$operation failed result=$result")
            }
        }
        return result
    }

    private suspend fun refresh(
        request: HeartMatchRoomRequest,
        reason: String,
        refreshConfig: Boolean,
    ) {
        // Remembers which session started this refresh, so results are applied only to that
        // session.
        val applyToken = session ?: return
        when (val result = httpRepo.getHeartMatchInfo(request.sid, request.ssid)) {
            is RepoResult.Success -> {
                // Drops the info if the session was replaced or cleared while the request ran.
                if (session === applyToken) {
                    applyToken.acceptHttpState(
                        result.data.state,
                        "refresh:$reason",
                    )
                }
            }

            is RepoResult.Failure -> {
                YLog.warn(
                    TAG,
                    "refresh failed reason=$reason result=$result",
                )
            }
        }

        // Config is fetched only after the info request. It is skipped if the session has already
        // changed, and the session is checked again once the config reply arrives.
        if (refreshConfig) {
            if (session !== applyToken) return
            when (val result = httpRepo.getHeartMatchConfig(request.sid, request.ssid)) {
                is RepoResult.Success -> if (session === applyToken) {
                    applyToken.acceptConfig(result.data.config)
                }

                is RepoResult.Failure -> YLog.warn(
                    TAG,
                    "config refresh failed reason=$reason result=$result",
                )
            }
        }
    }
}
