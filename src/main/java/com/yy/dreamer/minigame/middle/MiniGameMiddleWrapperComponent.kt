/*
 * Shows a room's mini game in the dvr_mini_game_fl slot, choosing between the engine plugin's
 * fragment and a HongYun web game page from the room's sub-info. Game info arrives from the
 * GameCenterDispatcher casts, from the first call in onViewCreated and from room detail events,
 * and all of it goes through initializeGameContainer, which skips a sub-info equal to the last one
 * handled. Channel changes, leaving, slide pre-select and view teardown clear the slot and reset
 * the remembered id and sub-info so the next info loads again. Player, state and seat events
 * recompute from the current user's game state whether room swiping is allowed.
 */
package com.yy.dreamer.minigame.middle

import roomseat.LivePublishBridge

import minigameseat.MiniSollaTorChangeEvent
import event.MiniSollaTorStateEvent

import app.minigame.middle.MiniGameMiddleEventProxy

import minigameplugin.EventCenter

import channelargs.ChannelChangeArgs
import joinchannel.JoinChannelArgs

import leavechannel.LeaveChannelArgs

import roomdetail.RoomDetailInfoEvent2

import servicelocator.ServiceLocator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.channelslip.SwipeStateEvent
import com.yy.core.minigame.MiniGameState
import com.yy.dreamer.minigame.hongyun.HongYunWebGameFragment
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomMiniGameLoadedSampling
import com.yy.mobile.AppEventBus
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils
import com.yy.peiwan.util.DialogLauncher

class MiniGameMiddleWrapperComponent : BaseRoomComponent(), SeatComponentListener, ChannelEventListener {

    /**
     * The parent passed to onCreateView; only its size is read, to work out the web game's size
     * string.
     */
    private var containerView: ViewGroup? = null

    /**
     * Set true on every initializeGameContainer call, even one that is skipped, and set false on
     * sub channel change and channel leave; it only gates onRoomDetailInfoEvent.
     */
    private var pluginInitialized = false

    /**
     * The inflated dvr_mini_game_fl frame; its visibility and padding change with the kind of game
     * shown.
     */
    private var gameContainer: ViewGroup? = null

    /**
     * Zero means no HongYun game is loaded; only the HongYun path sets it, and it blocks loading
     * the same id twice.
     */
    private var currentGameId = 0

    /**
     * The last sub-info handled, starting as null, so a null argument on the very first call is
     * treated as unchanged and ignored.
     */
    private var roomSubInfo: RoomSubInfo? = null

    /**
     * Created once on the first onEventBind and reused for every later bind.
     */
    private var eventBinder: EventBinder? = null

    /**
     * Dismisses whatever fragment the slot holds, whichever of the two loaders showed it.
     */
    private fun clearGameComponent() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("clearGameComponent"))
        Logger.d(ShowTag, "clearGameComponent")
        DialogLauncher.dismiss(activity, childFragmentManager, R.id.dvr_mini_game_fl)
        // Resetting the id and sub-info lets the same game load again after the slot is cleared.
        currentGameId = 0
        roomSubInfo = null
    }

    /**
     * The default is read from the dispatcher at call time when no argument is given, as in
     * onViewCreated and onRoomDetailInfoEvent.
     */
    private fun initializeGameContainer(roomSubInfo: RoomSubInfo? = GameCenterDispatcher.get()
        .getCurrentRoomSubInfo()) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("initializeGameContainer", roomSubInfo))
        pluginInitialized = true
        // Compared with ==, so RoomSubInfo's equals decides whether a repeated cast counts as
        // unchanged.
        if (this.roomSubInfo == roomSubInfo) {
            Logger.d(ShowTag, "initializeGameContainer ignore by subRoomInfo no changed")
            return
        }
        // Stored before any loading starts, so the same info arriving again while a game loads is
        // ignored.
        this.roomSubInfo = roomSubInfo
        val pluginOnActive = ServiceLocator.get(EventCenter::class.java).isPluginActive
        Logger.d(
            ShowTag,
            "initializeGameContainer isPluginActive=$pluginOnActive, roomSubInfo:$roomSubInfo"
        )
        if (roomSubInfo != null) {
            // gameSp 1 runs in the mini game engine plugin, any other value in the HongYun web game
            if (roomSubInfo.gameSp == 1 && !pluginOnActive) {
                // The slot is hidden until the init callback shows it and loads the engine
                // fragment.
                prepareContainer(gameContainer)
                ServiceLocator.get(EventCenter::class.java).init {
                    LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("initializeGameContainer\$lambda-0", this))
                    Logger.d(ShowTag, "initializeGameContainer init success")
                    attachContainer(gameContainer)
                    loadMiniGameComponent()
                }
            } else if(roomSubInfo.gameSp == 1 && pluginOnActive){
                // The engine is already running, so its fragment loads at once with no
                // hide-and-show step.
                loadMiniGameComponent()
            } else {
                // The lambda captures the parameter, not the field, so the game that loads doesn't
                // change if the field is overwritten before the post runs.
                handler.post {
                    LogInjectManager.info(
                        INJECT_TAG,
                        arrayOf<Any?>("initializeGameContainer\$lambda-1", this, roomSubInfo)
                    )
                    loadHongYunGameComponent(roomSubInfo.gameId, roomSubInfo.gameSp)
                }
            }
        } else {
            Logger.e(ShowTag, "initializeGameContainer roomSubInfo is null !")
        }
    }


    /** The slot stays hidden while the engine plug-in loads. */
    private fun prepareContainer(container: ViewGroup?) {
        container?.visibility = View.INVISIBLE
    }

    /** The engine is ready: the slot shows again. */
    private fun attachContainer(container: ViewGroup?) {
        container?.visibility = View.VISIBLE
    }

    /**
     * Builds the web game URL from the id, gameSp and slot size, then shows HongYunWebGameFragment
     * in the slot.
     */
    private fun loadHongYunGameComponent(gameId: Int, gameSp: Int) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("loadHongYunGameComponent", gameId, gameSp))
        // Needs the fragment attached, because it uses childFragmentManager and context.
        if (!isAdded) {
            Logger.e(
                ShowTag,
                "loadHongYunGameComponent -> parent Fragment has not been attached yet !"
            )
            return
        }
        // Ids of zero or less are rejected; an id equal to currentGameId is skipped until
        // clearGameComponent resets it to zero.
        if (gameId <= 0) {
            Logger.e(ShowTag, "loadHongYunGameComponent -> gameId is doest not exist !")
            return
        } else if (currentGameId == gameId) {
            Logger.e(
                ShowTag,
                "loadHongYunGameComponent -> gameId is repeat ! , not need load !"
            )
            return
        }
        try {
            // Set before the URL is built, so if showing throws, the same id is still treated as
            // loaded until the slot is cleared.
            currentGameId = gameId
            // Each side shrinks by 20dp, matching the 10dp padding added on both sides below; for
            // example, a 1080x600 px parent with dpToPx(20) giving 60 yields "1020x540".
            val gameSize = ((containerView?.width ?: 0) - DensityUtils.dpToPx(20).toInt()).toString() + "x" +
                    ((containerView?.height ?: 0) - DensityUtils.dpToPx(20).toInt()).toString()
            // The URL template is filled in the order id, gameSp, size.
            val targetUrl = String.format(
                ResourceConfig.URL_HONG_YUN_WEB_GAME,
                currentGameId,
                gameSp,
                gameSize
            )
            Logger.d(ShowTag, "#UI路径#自建房，鸿运小游戏加载")
            Logger.d(ShowTag, "loadHongYunGameComponent success targetUrl:$targetUrl")
            gameContainer?.setPadding(0, DensityUtils.dpToPx(10).toInt(), 0, DensityUtils.dpToPx(10).toInt())
            // The URL and display flags travel to the web fragment in its arguments bundle, under
            // the fragment's TAG.
            DialogLauncher.show(
                context,
                R.id.dvr_mini_game_fl,
                childFragmentManager,
                bundleOf("yyweburl" to targetUrl, "transparent" to true, "webviewFeature" to 145),
                HongYunWebGameFragment::class.java,
                HongYunWebGameFragment.TAG
            )
            // event2 marks a game shown, after event1 was recorded in onCreateView.
            StatisticMonitorService.get(RoomMiniGameLoadedSampling::class.java).addEvent("event2")
        } catch (e: Exception) {
            Logger.e(ShowTag, "loadHongYunGameComponent exception-> $e")
        }
    }


    /**
     * Shows the engine's fragment class, taken from EventCenter.container, in the slot.
     */
    private fun loadMiniGameComponent() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("loadMiniGameComponent"))
        if (!isAdded) {
            Logger.e(ShowTag, "loadMiniGameComponent -> parent Fragment has not been attached yet !")
            return
        }
        val engineClass: Class<*>? = ServiceLocator.get(EventCenter::class.java).container
        val cacheFragment = DialogLauncher.find(
            context,
            childFragmentManager,
            R.id.dvr_mini_game_fl
        )
        // Returns only when the slot already holds exactly the engine class; a web game fragment
        // there doesn't stop the engine fragment from loading.
        if (cacheFragment != null && cacheFragment.javaClass == engineClass) {
            Logger.e(
                ShowTag,
                "loadMiniGameComponent -> container has exist cacheFragment:$cacheFragment"
            )
            return
        }
        try {
            Logger.d(ShowTag, "#UI路径#自建房，小游戏引擎加载")
            // Engine games get no padding, unlike the 10dp web game padding.
            gameContainer?.setPadding(0, 0, 0, 0)
            engineClass?.let {
                Logger.d(ShowTag, "loadMiniGameComponent success")
                // An empty bundle is passed, and the class name serves as the tag.
                DialogLauncher.show(
                    context,
                    R.id.dvr_mini_game_fl,
                    childFragmentManager,
                    Bundle(),
                    it,
                    it.name
                )
            }
            StatisticMonitorService.get(RoomMiniGameLoadedSampling::class.java).addEvent("event2")
        } catch (e: Exception) {
            Logger.e(ShowTag, "loadMiniGameComponent exception-> $e")
        }
    }

    // Room swiping stays disabled while the current user is playing, preparing or idle in a mini game
    private fun updateSwipeState() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("swipeLogic"))
        // The state is looked up for the logged-in user's uid only.
        val state = ServiceLocator.get(EventCenter::class.java).getCurrentPlayerGameState(LoginUserHolder.getUid())
        // Any state other than these three allows swiping; for example, PLAYING posts false and
        // any other state posts true.
        if (state != com.yy.core.minigame.MiniGameState.PLAYING && state != MiniGameState.PREPARING && state != MiniGameState.IDLE  ) {
            AppEventBus.getDefault().post(SwipeStateEvent(true))
        } else {
            AppEventBus.getDefault().post(SwipeStateEvent(false))
        }
    }

    /**
     * Resetting the flag lets the next room detail event initialize again in the new sub channel.
     */
    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onChangeSubChannelBefore", args))
        super.onChangeSubChannelBefore(args)
        Logger.i(ShowTag, "onChangeSubChannelBefore")
        pluginInitialized = false
        clearGameComponent()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onJoinChannelSuccess", args))
    }

    /**
     * Same reset as a sub channel change, so the slot is empty before any later join.
     */
    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLeaveCurrentChannel", args))
        Logger.i(ShowTag, "onLeaveCurrentChannel")
        pluginInitialized = false
        clearGameComponent()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onRoomDetailInfoEvent", args))
        Logger.i(ShowTag, "onRoomDetailInfoEvent isInitPlugin:$pluginInitialized")
        // Only the first room detail event after a reset loads the game; later changes come
        // through the dispatcher casts.
        if (!pluginInitialized) initializeGameContainer()
    }

    /**
     * This handler and the next two are bound through MiniGameMiddleEventProxy, and each only
     * refreshes the swipe state.
     */
    fun onMiniGamePlayerListUpdateEvent(args: MiniSollaTorChangeEvent) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onMiniGamePlayerListUpdateEvent", args))
        Logger.d(ShowTag, " onMiniGamePlayerListUpdateEvent $args")
        updateSwipeState()
    }

    fun onMiniGamePlayerStateUpdateEvent(args: MiniSollaTorStateEvent) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onMiniGamePlayerStateUpdateEvent", args))
        Logger.d(ShowTag, "onMiniGamePlayerStateUpdateEvent $args")
        updateSwipeState()
    }

    fun onRoomSeatListUpdateEvent(args: LivePublishBridge) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onRoomSeatListUpdateEvent", args))
        Logger.d(ShowTag, "#seatgame# onRoomSeatListUpdateEvent $args")
        updateSwipeState()
    }

    override fun clearData() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("clearData"))
        // The super<ChannelEventListener> qualifier picks that interface's implementation; Kotlin
        // requires it when more than one supertype supplies the member.
        super<ChannelEventListener>.clearData()
    }

    override fun isIgnoreExpiredData(): Boolean {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("isIgnoreExpiredData"))
        return super<ChannelEventListener>.isIgnoreExpiredData()
    }

    /**
     * Records event1 and keeps the parent for the size computed in loadHongYunGameComponent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        StatisticMonitorService.get(RoomMiniGameLoadedSampling::class.java).addEvent("event1")
        val view = inflater.inflate(R.layout.drbase_fragment_mini_game_wrapper_layout, container, false)
        gameContainer = view.findViewById(R.id.dvr_mini_game_fl)
        containerView = container
        return view
    }

    /**
     * Undoes the slide listener and dispatcher registration made in onViewCreated, then clears the
     * slot before the base release().
     */
    override fun onDestroyView() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onDestroyView"))
        super.onDestroyView()
        Logger.i(ShowTag, "onDestroyView")
        ServiceLocator.get(LiveSlideService::class.java)?.removeLiveSlideListener(this)
        GameCenterDispatcher.unregister(this)
        clearGameComponent()
        release()
    }

    /**
     * The proxy attaches the player-list, player-state and seat event handlers to this component.
     */
    override fun onEventBind() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onEventBind"))
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = MiniGameMiddleEventProxy()
        }
        eventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onEventUnBind"))
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLiveAttach", container, model, isNext))
    }

    override fun onLiveDeselect(container: ViewGroup) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLiveDeselect", container))
    }

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLiveDetach", container, position, model))
    }

    /**
     * Clears the slot when another room is about to be selected but leaves pluginInitialized as it
     * is, so a room detail event won't start a load.
     */
    override fun onLivePreSelect(model: LiveSlideModel) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLivePreSelect", model))
        Logger.d(ShowTag, "onLivePreSelect")
        clearGameComponent()
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLiveSelect", container, model))
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onLiveSelectFirst", container, model))
    }

    /**
     * Room info casts carry the new sub-info directly; the equality check drops repeats.
     */
    override suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
        Logger.d(ShowTag, "onReceiveGameInfo cast")
        initializeGameContainer(cast.roomSubInfo)
    }

    /**
     * A null resp passes null, which is ignored unless a sub-info was already stored.
     */
    override suspend fun onReceiveGameInfo(resp: GameInfoCast?) {
        Logger.d(ShowTag, "onReceiveGameInfo resp")
        initializeGameContainer(resp?.roomSubInfo)
    }

    /**
     * Registers for slides and dispatcher casts, loads whatever sub-info the dispatcher already
     * holds, then sets the first swipe state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(INJECT_TAG, arrayOf<Any?>("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        ServiceLocator.get(LiveSlideService::class.java)?.addLiveSlideListener(this)
        GameCenterDispatcher.register(this)
        Logger.d(ShowTag, "#UI路径#自建房，小游戏组件加载")
        initializeGameContainer()
        updateSwipeState()
    }

    companion object {
        /**
         * One tag goes to Logger and the other to LogInjectManager.
         */
        private const val ShowTag = "MiniGameMiddleWrapperComponent"

        private const val INJECT_TAG = "Inject_MiniGameMiddleWrapperComponent"
    }
}
