package com.yy.dreamer.zensatra.live

import matchinfo.MatchedInfo

import micqueue.ChannelMicQueueManager

import channel.ChannelInfoManager

import skillcore.ZensaTraCore

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.duowan.mobile.dispatcher.schedule.GameTypeScheduler
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveModeSwitcher
import com.yy.dreamer.plugin.liveanchorapi.LiveStarter
import com.yy.dreamer.plugin.liveanchorapi.LiveStopper
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.OperaControlModel
import com.yy.dreamer.plugin.liveanchorapi.PublishBridge
import com.yy.dreamer.plugin.liveanchorapi.PublishResult
import com.yy.dreamer.plugin.liveanchorapi.RoomDetailProvider
import com.yy.dreamer.plugin.liveanchorapi.StartResult
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.BackPressedInterceptorMsg
import com.yy.mobile.plugin.fennero.core.api.IGalraTraApi
import com.yy.mobile.plugin.fennero.core.api.SwipeInterceptorMsg
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.baseui.widget.toast.ToastUtil


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 开播器提供者
 *
 * 单例持有 LiveStarter、LiveContext、LiveStopper、PublishBridge、LiveParamObserver，
 * 并提供便捷的开播/停播/切换方法。
 *
 * 【LiveParamObserver】监听开播成功后的房间参数变化，
 * 业务参数变化时自动触发重新发布流。
 */
object LantaRenLiveStarterProvider {

    private const val TAG = "LantaRenLiveStarterProvider"
    private const val SWIPE_INTERCEPTOR_KEY = "LantaRenHostingInterceptor"
    private const val VIDEO_STREAMING_INTERCEPTOR_KEY = "LantaRenVideoStreamingInterceptor"
    private const val PLUGIN_ACTIVATION_TIMEOUT_MS = 15000L

    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The provider itself, as callers written for a Java singleton reach it. */
    val instance: LantaRenLiveStarterProvider get() = this

    @Volatile
    internal var liveStarter: LiveStarter? = null
        private set

    @Volatile
    private var liveStopper: LiveStopper? = null

    @Volatile
    private var modeSwitcher: LiveModeSwitcher? = null

    @Volatile
    internal var liveContext: LantaRenLiveContext? = null
        private set

    @Volatile
    private var roomLiveBridge: LantaRenLiveBridge? = null

    @Volatile
    internal var publishBridge: PublishBridge? = null
        private set

    /** 房间参数变化监听器：监听 GameTypeScheduler 与 PK 修改，触发重新发布 */
    @Volatile
    private var liveParamObserver: LiveParamObserver? = null

    /** 开播当时的业务参数快照，用于判断参数是否真的变化 */
    @Volatile
    private var lastBizSnapshot: LiveBizSnapshot? = null

    /** 待确认的业务参数快照：重发时提前记录，onLiveSuccess 后 flush 到 lastBizSnapshot */
    @Volatile
    private var pendingBizSnapshot: LiveBizSnapshot? = null

    /** 是否正在重新发布流 */
    @Volatile
    private var isRepublishing: Boolean = false

    /** 重发或开播进行中时收到参数变化，待开播成功后再处理 */
    @Volatile
    private var isPublishPending: Boolean = false

    /** 开播任务，重新开播前取消以防重复 */
    @Volatile
    private var startLiveJob: Job? = null

    /** 上一次推流关闭时的时间戳（毫秒），用于 5s 冷却判定 */
    @Volatile
    private var videoDownTimeMillis: Long = 0L

    /**
     * 获取 PublishBridge：优先使用外部设置的，否则取 LantaRenLiveBridge 的。
     */
    @Synchronized
    fun getPublishBridge(): PublishBridge? {
        // A bridge set through onPublishBridgeSet wins. clearUICache keeps it but drops
        // roomLiveBridge, so after that call only the externally set bridge is available.
        return publishBridge ?: roomLiveBridge?.getPublishBridge()
    }

    /**
     * 下座拦截。
     *
     * 开播中（Publishing）则取消开播任务并重置状态，不拦截；推流中则停播并拦截。
     *
     * @param showToast 是否弹出 Toast 提示
     * @return true = 已拦截并停播（调用方应中止下麻流程）；false = 未拦截（调用方可继续下麻）
     */
    suspend fun interceptDownSeat(showToast: Boolean): Boolean {
        val render = LantaRenPublishStateManager.renderStateFlow.value
        val isPublishing = render is LinkStatus.Ready
        val isFailed = render is LinkStatus.Failed
        if (!isPublishing && !isFailed) {
            // 未开播，无需拦截
            return false
        }
        Logger.i(TAG, "interceptDownSeat: renderState=$render, delegating to stop flow")

        // In the Ready phase the start job is cancelled and the state reset without calling
        // stopLive, and the caller may continue its own down-seat flow.
        if (isPublishing) {
            // 开播中：取消开播任务并重置状态，不拦截
            cancelStartLiveJob()
            LantaRenPublishStateManager.forceResetToIdle()
            Logger.i(TAG, "interceptDownSeat: Publishing phase, cancelled start job and reset state")
            return false
        }

        // 推流中：执行停播流程
        val startResult = stopLive()
        // Every path past the Ready check returns true, even when the stop fails or returns
        // another StartResult. The state is reset to idle only on Failed; the other branch gets no
        // toast.
        when (startResult) {
            is StartResult.Started -> {
                Logger.i(TAG, "interceptDownSeat: stopLive success, type=${startResult.liveType}")
                if (showToast) ToastUtil.show("已下座")
            }
            is StartResult.Failed -> {
                Logger.e(TAG, "interceptDownSeat: stopLive failed, reason=${startResult.reason}")
                LantaRenPublishStateManager.forceResetToIdle()
                if (showToast) ToastUtil.show("下播失败：${startResult.reason}")
            }
            else -> {}
        }
        return true
    }

    /**
     * 从视频布局创建 LantaRenLiveContext，已有则直接返回
     * gameType 取自当前布局配置
     */
    @Synchronized
    internal fun createLiveContextFromVideoLayout(): LantaRenLiveContext {
        // An existing context is returned as is, even if its liveType is not VIDEO. A new one gets
        // gameType 0 when the dispatcher state is null or reading it throws.
        liveContext?.let {
            return it
        }
        val gameType = try {
            GameCenterDispatcher.get().getState()?.gameType ?: 0
        } catch (e: Exception) {
            Logger.w(TAG, "createLiveContextFromVideoLayout: get gameType failed", e)
            0
        }

        Logger.i(TAG, "createLiveContextFromVideoLayout: creating from video layout, gameType=$gameType")

        return LantaRenLiveContext(1, LiveType.VIDEO, gameType).apply {
            recoveryForProcessKill(1)
        }.also { ctx ->
            this.liveContext = ctx
        }
    }

    /**
     * 重试时获取 LiveContext，为空则从持久化的 liveType/gameType 创建
     */
    @Synchronized
    private fun getOrCreateLiveContextForRetry(): LantaRenLiveContext? {
        liveContext?.let {
            return it
        }
        Logger.i(TAG, "getOrCreateLiveContextForRetry: mLiveContext is null, creating from persistence")
        val liveType = LantaRenLiveContext.loadLiveType()
        val gameType = LantaRenLiveContext.loadPersistedGameType()
        // Returns null when no liveType was persisted, and the retry then resets to idle and
        // reports an error.
        if (liveType == null) {
            Logger.w(TAG, "getOrCreateLiveContextForRetry: no persisted liveType, cannot create")
            return null
        }
        val context = LantaRenLiveContext(1, liveType, gameType)
        context.recoveryForProcessKill(1)
        liveContext = context
        Logger.i(TAG, "getOrCreateLiveContextForRetry: created context, liveType=$liveType, gameType=$gameType")
        return context
    }

    /**
     * 设置 LiveContext
     */
    @Synchronized
    fun setLiveContext(context: LantaRenLiveContext) {
        this.liveContext = context
        Logger.i(TAG, "setLiveContext: liveType=${context.liveType()}, role=${context.role()}")
    }

    @Synchronized
    private fun ensureLiveParamObserver(): LiveParamObserver {
        // The observer is created once and then cached. Creating it also registers it with
        // GameTypeScheduler, starts PK session observation and launches the render-state collector
        // in the current scope.
        return liveParamObserver ?: LiveParamObserver().apply {
            setListener(LiveParamChangeListener())
            GameTypeScheduler.addLiveParamListener(this)
            startObservingPkSession()
            listenRenderStateFlow()
        }.also { liveParamObserver = it }
            .also { Logger.i(TAG, "LiveParamObserver registered to GameTypeScheduler and SameScreenPkStageCoordinator") }
    }

    /**
     * 开播成功后重置参数监听的基准，并处理延后的重发
     */
    @Synchronized
    fun onLiveSuccessForParamObserver() {
        // The layout and PK stage baselines are reset to the current values, so later changes are
        // measured from this successful start rather than from an older one.
        val config = GameCenterDispatcher.get().getState()
        val observer = ensureLiveParamObserver()
        observer.reset(config)
        observer.resetPkSession(SameScreenPkStageCoordinator.getCurrentSession())
        if (pendingBizSnapshot != null) {
            lastBizSnapshot = pendingBizSnapshot
            pendingBizSnapshot = null
        }
        Logger.i(TAG, "onLiveSuccessForParamObserver: observer and biz snapshot reset, snapshot=$lastBizSnapshot")
        // A change deferred while the state was Ready is replayed here. onPublishSuccess runs
        // before this in the callers, and handleLiveParamChanged defers again while the render
        // state is still LinkStatus.Ready.
        if (isPublishPending) {
            isPublishPending = false
            Logger.i(TAG, "onLiveSuccessForParamObserver: processing deferred republish")
            handleLiveParamChanged()
        }
    }

    /**
     * 房间参数变化：视频推流中且业务参数确有变化时重新发布流
     */
    @Synchronized
    internal fun handleLiveParamChanged() {
        // Changes that arrive while a republish is running or while the render state is
        // LinkStatus.Ready are not dropped. They set isPublishPending and are replayed later,
        // either from the republish's finally block or from onLiveSuccessForParamObserver.
        if (isRepublishing) {
            isPublishPending = true
            Logger.i(TAG, "handleLiveParamChanged already republishing, marking pending")
            return
        }
        if (LantaRenPublishStateManager.renderStateFlow.value is LinkStatus.Ready) {
            isPublishPending = true
            Logger.i(TAG, "handleLiveParamChanged skip, publish in progress, marking pending")
            return
        }
        val context = liveContext ?: run {
            Logger.w(TAG, "handleLiveParamChanged liveContext is null")
            return
        }
        val liveType = context.liveType()
        if (liveType != LiveType.VIDEO) {
            Logger.i(TAG, "handleLiveParamChanged skip, not video publishing, liveType=$liveType")
            return
        }
        val bridge = getPublishBridge() ?: run {
            Logger.w(TAG, "handleLiveParamChanged publishBridge is null")
            return
        }
        val bizApi = context.bizApi()
        val snapshot = captureBizSnapshot(bizApi)
        // Compared against the committed snapshot, or the pending one when nothing is committed
        // yet. LiveBizSnapshot is a data class, so equality covers all four fields, with
        // matchedInfo compared by MatchedInfo's own equals.
        if (snapshot == (lastBizSnapshot ?: pendingBizSnapshot)) {
            Logger.i(TAG, "handleLiveParamChanged skip, biz params unchanged, snapshot=$snapshot")
            return
        }
        // The snapshot is recorded before the republish starts, so a change arriving while it runs
        // compares against the new values and is not sent twice. It moves to lastBizSnapshot only
        // when the republish does not return PublishResult.Error; on error it stays pending and
        // the old baseline is kept.
        pendingBizSnapshot = snapshot
        isRepublishing = true
        Logger.i(TAG, "handleLiveParamChanged biz params changed, last=$lastBizSnapshot, new=$snapshot, triggering republish")
        // The republish and what follows it (LiveParamRepublish.kt): the result's state, the
        // snapshot baseline, and the replay of a change deferred meanwhile.
        scope.launch {
            com.yy.dreamer.zensatra.live.handleLiveParamChanged(context, bridge, liveType, bizApi)
        }
    }

    internal fun captureBizSnapshot(bizApi: BizApi): LiveBizSnapshot {
        return LiveBizSnapshot(
            bizApi.lianMaiType,
            bizApi.currentSceneId,
            bizApi.matchedInfo,
            bizApi.isMultiChannelPushStreamType
        )
    }

    /**
     * 监听 renderStateFlow
     */
    private fun listenRenderStateFlow() {
        Logger.i(TAG, "listenRenderStateFlow: start observing renderStateFlow")
        // A deferred parameter change is replayed once the state is streaming again
        // (StateCollector).
        scope.launch {
            ListenRenderStateFlowTask().execute(this)
        }
    }

    /**
     * 确认滑动退出：停播并下座
     */
    internal fun onSwipeExitConfirmed() {
        Logger.i(TAG, "onSwipeExitConfirmed: stopping live and down seat")
        // stopLive runs asynchronously, and downSeatIfNeed is called right away without waiting
        // for the stop to finish.
        scope.launch {
            stopLive()
        }
        downSeatIfNeed()
    }

    /**
     * 在麦位上则下座，在排麦队列中则退出排队
     */
    private fun downSeatIfNeed() {
        val channelInfo = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
        // sid falls back to 0 when there is no ChannelInfoManager. Without a
        // ChannelMicQueueManager, the user counts as neither seated nor waiting, and nothing is
        // sent.
        val sid = channelInfo?.currentTopSid ?: 0L

        val micQueueManager = DartsApi.getDartsNullable(ChannelMicQueueManager::class.java)
        val isInSeat = micQueueManager?.isInSeat(LoginUserHolder.getUserId()) ?: false

        if (isInSeat) {
            Logger.i(TAG, "downSeatIfNeed: reqDownSeat")
            micQueueManager?.reqDownSeat(LoginUserHolder.getUserId(), sid)
        } else if (micQueueManager?.isInWaitList(LoginUserHolder.getUserId()) == true) {
            Logger.i(TAG, "downSeatIfNeed: reqLeaveWaitList")
            micQueueManager.reqLeaveWaitList(sid)
        }
    }

    /**
     * 主播预览容器所在 Fragment 的 childFragmentManager
     */
    internal fun provideElvoDexContainerFragmentManager(): FragmentManager? {
        val activity = YYActivityManager.currentActivity as? FragmentActivity
        if (activity == null) {
            Logger.e(TAG, "provideElvoDexContainerFragmentManager: no FragmentActivity")
            return null
        }
        val containerView = activity.findViewById<View>(R.id.drp_live_preview_container)
        if (containerView == null) {
            Logger.e(TAG, "provideElvoDexContainerFragmentManager: drp_live_preview_container not found")
            return null
        }
        return try {
            // FragmentManager.findFragment throws IllegalStateException when the view is not
            // inside a fragment. The child manager of the fragment hosting the preview container
            // is returned.
            FragmentManager.findFragment<Fragment>(containerView).childFragmentManager
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "provideElvoDexContainerFragmentManager: view not in fragment hierarchy", e)
            null
        }
    }

    /**
     * 麦位视频容器所在 Fragment 的 childFragmentManager
     */
    internal fun provideSeatContainerFragmentManager(): FragmentManager? {
        val activity = YYActivityManager.currentActivity as? FragmentActivity
        if (activity == null) {
            Logger.e(TAG, "provideSeatContainerFragmentManager: no FragmentActivity")
            return null
        }
        val containerView = activity.findViewById<View>(R.id.drp_live_video_container)
        if (containerView == null) {
            Logger.e(TAG, "provideSeatContainerFragmentManager: drp_live_video_container not found")
            return null
        }
        return try {
            // The child manager of the fragment hosting the seat video container is returned; null
            // if there is no FragmentActivity, the view is missing, or it is outside a fragment.
            val parentFragment = FragmentManager.findFragment<Fragment>(containerView)
            Logger.d(TAG, "provideSeatContainerFragmentManager: found parentFragment: $parentFragment")
            parentFragment.childFragmentManager
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "provideSeatContainerFragmentManager: view not in fragment hierarchy", e)
            null
        }
    }

    /**
     * 清除所有缓存，包括LiveContext
     */
    @Synchronized
    fun clearAllCache() {
        LantaRenPublishStateManager.deactivate()
        unregisterSwipeInterceptors()       //取消所有注册的swipe拦截器
        unregisterBackPressedInterceptors() //取消所有注册的返回键拦截器
        liveStarter = null
        liveStopper = null
        modeSwitcher = null
        liveContext?.onLiveStopped()
        liveContext = null
        roomLiveBridge?.close()
        roomLiveBridge = null
        publishBridge = null
        // The observer is detached from the PK session and from GameTypeScheduler before it is
        // dropped. Otherwise the old instance would keep delivering parameter changes after a full
        // clear.
        liveParamObserver?.let { observer ->
            observer.stopObservingPkSession()
            GameTypeScheduler.removeLiveParamListener(observer)
        }
        liveParamObserver = null
        lastBizSnapshot = null
        pendingBizSnapshot = null
        isRepublishing = false
        isPublishPending = false
        startLiveJob = null
        videoDownTimeMillis = 0L

        // A cancelled scope cannot launch again, so a fresh one replaces it. Cancelling it also
        // stops the renderStateFlow collector, any running republish and the start job. The next
        // ensureLiveParamObserver call builds a new observer and relaunches the collector.
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        RoomDetailProvider.reset()

        Logger.i(TAG, "All cache cleared including LiveContext and PublishBridge")
    }

    /**
     * 清除UI层缓存，保留LiveContext和PublishBridge
     */
    @Synchronized
    fun clearUICache() {
        LantaRenPublishStateManager.forceResetToIdle()
        liveStarter = null
        liveStopper = null
        modeSwitcher = null
        roomLiveBridge?.close()
        roomLiveBridge = null

        RoomDetailProvider.reset()
        Logger.i(TAG, "UI cache cleared, LiveContext and PublishBridge preserved")
    }

    /**
     * 获取 LiveStarter
     *
     * 首次创建时同时创建 LiveStopper、LiveModeSwitcher，并注入弹窗代理。
     */
    @Synchronized
    fun getLiveStarter(): LiveStarter? {
        liveStarter?.let { return it }

        val starterFactory = DartsApi.getDartsNullable(OperaControlModel::class.java) ?: run {
            Logger.e(TAG, "ILiveStarterFactory not registered, cannot create LiveStarter")
            return null
        }
        // One LantaRenLiveBridge serves as the preview render bridge for the starter, the stopper
        // and the mode switcher. It is also cached as roomLiveBridge, so getPublishBridge can fall
        // back to it and cancelStartLiveJob can cancel its pending add.
        val bridge = LantaRenLiveBridge(
            ::provideElvoDexContainerFragmentManager,
            ::provideSeatContainerFragmentManager
        ).also { roomLiveBridge = it }
        val seatOperator = LantaRenSeatOperator()
        val preValidator = LantaRenPreValidator()
        val capabilityQuery = LantaRenCapabilityQuery(true)
        val cameraAccessRequester = LantaRenCameraAccessRequester()
        val beautyPanelLauncher = LantaRenBeautyPanelLauncher(bridge)
        val conditionChecker = LantaRenConditionCheckerImpl()
        val starter = starterFactory.create(
            preValidator = preValidator,
            capabilityQuery = capabilityQuery,
            cameraAccessRequester = cameraAccessRequester,
            beautyPanelLauncher = beautyPanelLauncher,
            conditionChecker = conditionChecker,
            seatOperator = seatOperator,
            previewRenderBridge = bridge
        )
        liveStopper = starterFactory.createStopper(seatOperator, bridge)
        // 创建模式切换器
        modeSwitcher = starterFactory.createModeSwitcher(
            capabilityQuery = LantaRenCapabilityQuery(false),
            beautyPanelLauncher = LantaRenBeautyPanelLauncher(bridge),
            conditionChecker = LantaRenConditionCheckerImpl(),
            previewRenderBridge = bridge
        )
        // 注入实名认证弹窗代理
        RoomDetailProvider.addRealNameDialogShower(LantaRenRealNameDialogShower())

        // 注入限制信息弹窗代理
        RoomDetailProvider.addPunishmentDialogShower(LantaRenPunishmentDialogShower())

        liveStarter = starter

        Logger.i(TAG, "Created and cached LiveStarter for voice room, dialog delegates injected")

        return starter
    }

    /**
     * UI 层设置 PublishBridge
     */
    @Synchronized
    fun onPublishBridgeSet(publishBridge: PublishBridge) {
        this.publishBridge = publishBridge
        Logger.i(TAG, "onPublishBridgeSet: bridge=$publishBridge")
    }

    /**
     * 获取 LiveContext
     */
    @Synchronized
    fun getLiveContext(): LantaRenLiveContext? {
        return liveContext
    }

    @Synchronized
    fun getOrRebuildLiveModeSwitcher(): LiveModeSwitcher? {
        // modeSwitcher is assigned only in getLiveStarter's build path, and both clear methods
        // null it together with liveStarter. A null switcher therefore means the starter is null
        // too, and the call rebuilds both. The result is still null when OperaControlModel is not
        // registered.
        modeSwitcher?.let { return it }
        Logger.i(TAG, "getOrRebuildLiveModeSwitcher: modeSwitcher is null, rebuilding via getLiveStarter")
        getLiveStarter()
        return modeSwitcher
    }

    /**
     * 直播中切换模式
     *
     * @param liveContext 直播上下文
     * @param onResult 切换结果回调
     */
    fun performSwitch(
        liveContext: LantaRenLiveContext,
        onResult: (Boolean) -> Unit
    ) {
        // When no switcher can be built, the method returns without calling onResult.
        val switcher = getOrRebuildLiveModeSwitcher() ?: run {
            Logger.e(TAG, "performSwitch: ILiveModeSwitcher not available")
            return
        }

        scope.launch {
            PerformSwitchTask(liveContext, switcher, onResult).execute(this)
        }
    }

    /**
     * 重新发布流：开播中或推流中时不重复发起
     *
     * @param onResult 重试结果回调
     */
    fun retryPublish(onResult: ((PublishResult) -> Unit)?) {
        val currentState = LantaRenPublishStateManager.renderStateFlow.value
        if (currentState !is LinkStatus.Ready && currentState !is LinkStatus.Failed) {
            cancelStartLiveJob()
            LantaRenPublishStateManager.onPublishStarted()
            // The context, the bridge, the plug-in and the compere seat are checked inside the
            // task (RetryPublishTask), which reports each miss through onResult.
            startLiveJob = scope.launch {
                RetryPublishTask(onResult).execute(this)
            }
            return
        }
        Logger.w(TAG, "retryPublish: current=$currentState, skip duplicate request")
        onResult?.invoke(PublishResult.Error(-1, "开播进行中"))
    }

    /**
     * 从视频布局创建（或复用）LiveContext 后重新发布流：开播中或推流中时不重复发起
     */
    fun retryPublishFromVideoLayout(onResult: ((PublishResult) -> Unit)? = null) {
        val currentState = LantaRenPublishStateManager.renderStateFlow.value
        if (currentState !is LinkStatus.Ready && currentState !is LinkStatus.Failed) {
            cancelStartLiveJob()
            LantaRenPublishStateManager.onPublishStarted()
            startLiveJob = scope.launch {
                com.yy.dreamer.zensatra.live.retryPublishFromVideoLayout({ result -> result?.let { onResult?.invoke(it) } })
            }
            return
        }
        Logger.w(TAG, "retryPublishFromVideoLayout: current=$currentState, skip duplicate request")
        onResult?.invoke(PublishResult.Error(-1, "开播进行中"))
    }

    /**
     * 触发开播：调用 LiveStarter.start。
     */
    fun startCompereLive(
        liveContext: LantaRenLiveContext,
        onResult: ((StartResult) -> Unit)? = null
    ) {
        val currentState = LantaRenPublishStateManager.renderStateFlow.value
        when (currentState) {
            is LinkStatus.Ready, is LinkStatus.Failed -> {
                Logger.w(TAG, "startCompereLive: current=$currentState, skip duplicate request")
                onResult?.invoke(StartResult.Failed("开播进行中"))
                return
            }
            else -> {}
        }

        // 视频模式开播需检查防刷冷却（5 秒）
        if (liveContext.requestedLiveType() == LiveType.VIDEO && !isVideoStartCooldownExpired()) {
            Logger.i(TAG, "startCompereLive: blocked by video cooldown, elapsed=${System.currentTimeMillis() - videoDownTimeMillis}ms")
            ToastUtil.show("操作太频繁，休息一下吧")
            onResult?.invoke(StartResult.Failed("操作太频繁"))
            return
        }

        // The previous start job, together with the bridge's pending add, is cancelled before the
        // state is marked started, so only one start coroutine runs at a time.
        cancelStartLiveJob()

        LantaRenPublishStateManager.onPublishStarted()

        startLiveJob = scope.launch {
            // Built lazily inside the coroutine. A null result means OperaControlModel is not
            // registered, and the state goes to failed rather than idle.
            val starter = getLiveStarter()
            if (starter == null) {
                Logger.w(TAG, "startCompereLive: LiveStarter not available (plugin not activated?)")
                LantaRenPublishStateManager.onPublishFailed("开播服务不可用")
                onResult?.invoke(StartResult.Failed("开播服务不可用"))
                return@launch
            }
            Logger.i(TAG, "startCompereLive: triggering publish")
            // 执行开播 (StartCompereLive.kt): the start, its state and the caller's callback
            com.yy.dreamer.zensatra.live.startCompereLive({ result -> result?.let { onResult?.invoke(it) } }, liveContext)
        }
    }

    /** The seat components' names for setLiveContext and startCompereLive. */
    fun setStartLiveContext(context: LantaRenLiveContext) = setLiveContext(context)

    fun start(context: LantaRenLiveContext) = startCompereLive(context)

    /**
     * 停播：按当前布局校正 liveType 后调用 LiveStopper，停播后记录冷却时间
     */
    suspend fun stopLive(): StartResult {
        // Cancelling first keeps an in-flight start from finishing after the stop and leaving the
        // state at success.
        cancelStartLiveJob()

        val context = liveContext ?: run {
            LantaRenPublishStateManager.forceResetToIdle()
            return StartResult.Failed("LiveContext 未设置")
        }

        val stopper = liveStopper ?: run {
            LantaRenPublishStateManager.forceResetToIdle()
            return StartResult.Failed("LiveStopper 未就绪")
        }

        // The current layout decides the type actually being stopped: only LAYOUT_1_8_VIDEO counts
        // as VIDEO, and a null state counts as AUDIO. The context is corrected before stop() so
        // the stopper and the VIDEO cooldown check below both use the layout's type.
        val layout = GameCenterDispatcher.get().getState()?.layout
        val actualLiveType = when (layout) {
            RoomLayout.LAYOUT_1_8_VIDEO -> LiveType.VIDEO
            else -> LiveType.AUDIO
        }
        if (context.liveType() != actualLiveType) {
            Logger.w(TAG, "stopLive: liveType out of sync, cached=${context.liveType()}, layout=$actualLiveType, correcting")
            context.switchLiveType(actualLiveType)
        }
        Logger.i(TAG, "stopLive: currentLiveType=${context.liveType()}, role=${context.role()}")
        val result = stopper.stop(context)

        when (result) {
            is StartResult.Started -> {
                // 记录停止时间，触发 5 秒冷却（仅 VIDEO 模式）
                if (context.liveType() == LiveType.VIDEO) {
                    videoDownTimeMillis = System.currentTimeMillis()
                    Logger.i(TAG, "stopLive: video stopped, cooldown timer started")
                }
                LantaRenPublishStateManager.onPublishStopped()
                unregisterSwipeInterceptors()
                unregisterBackPressedInterceptors()
            }
            else -> {
                LantaRenPublishStateManager.forceResetToIdle()
                Logger.w(TAG, "stopLive: stop failed, force reset render state to AudioPlaceholder")
            }
        }
        // This runs after both branches, so the cooldown timestamp is refreshed whatever the stop
        // result was.
        recordVideoDown()
        return result
    }

    @Synchronized
    fun updateSwipeInterceptors() {
        // When the context's live flag is not set, both kinds of interceptor are removed. When
        // IGalraTraApi is missing, nothing changes.
        if (!isLiveActive()) {
            unregisterSwipeInterceptors()
            unregisterBackPressedInterceptors()
            return
        }
        val isHostLive = liveContext?.liveType() == LiveType.VIDEO
        val api = CoreApiManager.getInstance().getApi(IGalraTraApi::class.java)
        if (api == null) {
            Logger.w(TAG, "updateSwipeInterceptors: IGalraTraApi not available")
            return
        }
        // The hosting swipe interceptor is added only when its key is absent, so repeated calls
        // never replace an existing one.
        if (api.getSwipeInterceptorMsg(SWIPE_INTERCEPTOR_KEY) == null) {
            api.addSwipeInterceptorMsg(
                SWIPE_INTERCEPTOR_KEY,
                createHostingInterceptor()
            )
            Logger.i(TAG, "updateSwipeInterceptors: hosting interceptor registered")
        }
        // 视频推流只拦截返回键，不拦截滑动
        api.removeSwipeInterceptorMsg(VIDEO_STREAMING_INTERCEPTOR_KEY)
        if (isHostLive) {
            if (api.getBackPressedInterceptorMsg(VIDEO_STREAMING_INTERCEPTOR_KEY) == null) {
                api.addBackPressedInterceptorMsg(
                    VIDEO_STREAMING_INTERCEPTOR_KEY,
                    createVideoStreamingBackPressedInterceptor()
                )
                Logger.i(TAG, "updateSwipeInterceptors: video streaming back-pressed interceptor registered")
            }
        } else {
            api.removeBackPressedInterceptorMsg(VIDEO_STREAMING_INTERCEPTOR_KEY)
        }
    }

    /**
     * 取消swipe拦截
     */
    private fun unregisterSwipeInterceptors() {
        val api = CoreApiManager.getInstance().getApi(IGalraTraApi::class.java)
        api?.removeSwipeInterceptorMsg(SWIPE_INTERCEPTOR_KEY)
        api?.removeSwipeInterceptorMsg(VIDEO_STREAMING_INTERCEPTOR_KEY)
        Logger.i(TAG, "unregisterSwipeInterceptors: all interceptors removed")
    }

    /**
     * 取消返回键拦截
     */
    private fun unregisterBackPressedInterceptors() {
        val api = CoreApiManager.getInstance().getApi(IGalraTraApi::class.java)
        api?.removeBackPressedInterceptorMsg(VIDEO_STREAMING_INTERCEPTOR_KEY)
        Logger.i(TAG, "unregisterBackPressedInterceptors: all interceptors removed")
    }

    /**
     * 下座后直播仍在进行时调用，
     * 强制重置直播状态并异步停播。
     */
    fun warnLiveStillActive() {
        val currentState = LantaRenPublishStateManager.renderStateFlow.value
        // 未开播也未推流，无需处理
        if (currentState !is LinkStatus.Ready && currentState !is LinkStatus.Failed) {
            return
        }

        LantaRenPublishStateManager.forceResetToIdle()
        cancelStartLiveJob()

        // 调试包只提示，否则异步停播
        val appContext = AppContextHolder.get()
        // Debug builds only show a toast and never call stopLive. Other builds stop asynchronously
        // after the state has already been reset.
        if (appContext.isDebug) {
            ToastUtil.show("需要调用LiveStopper下播")
        } else {
            scope.launch {
                stopLive()
            }
        }

        Logger.w(TAG, "warnLiveStillActive: live still active after down seat, state force reset, async cleanup started")
    }

    /**
     * LiveContext 的直播标记是否为开播中
     */
    fun isLiveActive(): Boolean {
        return liveContext?.liveActiveFlag()?.get() == true
    }

    /**
     * 视频开播冷却是否已结束
     */
    fun isVideoStartAllowed(): Boolean {
        return isVideoStartCooldownExpired()
    }

    /**
     * 判断视频模式开播冷却是否已结束（5 秒防刷）
     */
    private fun isVideoStartCooldownExpired(): Boolean {
        Logger.d(TAG, "isVideoStartCooldownExpired: current=${System.currentTimeMillis()} time=${videoDownTimeMillis}")
        if (videoDownTimeMillis == 0L) return true
        // Worked example: a stop at 10000 ms and a start at 13000 ms gives 3000 < 5000, so the
        // start is blocked; a start at 15000 ms is allowed. A value of 0 means no stop has been
        // recorded, and clearAllCache resets it to 0.
        return System.currentTimeMillis() - videoDownTimeMillis >= 5000L
    }

    internal suspend fun ensurePluginActivated(): Boolean {
        // result is true only when the plugin status callback resumes with true. A missing plugin
        // resumes with false, and the timeout yields null; both return false.
        val result = withTimeoutOrNull(PLUGIN_ACTIVATION_TIMEOUT_MS) {
            awaitPluginActivated()
        }
        if (result != true) {
            Logger.e(TAG, "ensurePluginActivated: timeout after ${PLUGIN_ACTIVATION_TIMEOUT_MS}ms")
        }
        return result == true
    }

    private fun cancelStartLiveJob() {
        startLiveJob?.cancel()
        startLiveJob = null
        roomLiveBridge?.cancelPendingAdd()
        Logger.i(TAG, "cancelStartLiveJob: start live job cancelled")
    }

    /**
     * 视频推流返回键拦截器：最小化房间前弹框确认
     */
    private fun createVideoStreamingBackPressedInterceptor(): BackPressedInterceptorMsg {
        return BackPressedInterceptorMsg(
            1,
            "最小化房间将中断视频流，确认离开吗",
            "确认",
            "取消",
            { onSwipeExitConfirmed() }
        )
    }

    /**
     * 主持位滑动拦截器：阻止横滑，弹框确认后退出
     */
    private fun createHostingInterceptor(): SwipeInterceptorMsg {
        return SwipeInterceptorMsg(
            1,
            "您当前在主持位，是否退出？",
            "退出",
            "取消",
            { onSwipeExitConfirmed() }
        )
    }

    /** 是否在主持位，查询异常时视为在主持位 */
    internal fun isMeOnCompereSeat(): Boolean {
        return try {
            // Returns false when ZensaTraCore is not registered; an exception counts as being on
            // the seat.
            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsCompere() ?: false
        } catch (e: Exception) {
            Logger.w(TAG, "isMeOnCompereSeat: meIsCompere failed", e)
            true
        }
    }

    /** The state the split-out tasks read and set. */
    internal fun peekLiveContext(): LantaRenLiveContext? = liveContext

    internal fun peekRoomLiveBridge(): LantaRenLiveBridge? = roomLiveBridge

    internal fun getRetryLiveContext(): LantaRenLiveContext? = getOrCreateLiveContextForRetry()

    internal fun isPublishPending(): Boolean = isPublishPending

    internal fun setPublishPending(pending: Boolean) {
        isPublishPending = pending
    }

    internal fun setRepublishing(republishing: Boolean) {
        isRepublishing = republishing
    }

    internal fun peekPendingBizSnapshot(): LiveBizSnapshot? = pendingBizSnapshot

    internal fun setPendingBizSnapshot(snapshot: LiveBizSnapshot?) {
        pendingBizSnapshot = snapshot
    }

    internal fun setLastBizSnapshot(snapshot: LiveBizSnapshot?) {
        lastBizSnapshot = snapshot
    }

    fun recordVideoDown() {
        videoDownTimeMillis = System.currentTimeMillis()
        Logger.i(TAG, "recordVideoDown: video down time recorded for cooldown")
    }

    /** 与推流相关的业务参数快照 */
    internal data class LiveBizSnapshot(
        val lianMaiType: Int,
        val sceneId: Int,
        val matchedInfo: MatchedInfo,
        val isMultiChannelPushStream: Boolean
    )
}
