/*
 * Drives the seat area of a video skill room: it builds one decorator per seat view, gives seat 0
 * an anchor decorator when its view allows, and wires clicks on seats, the up-seat button and
 * publish retry. Two sources refresh the anchor seat. One is mic-queue play status, which is
 * registered in onViewCreated and unregistered in onDestroyView. The other is
 * LantaRenPublishStateManager's render state flow. Base-class layout callbacks pick the anchor
 * seat's look and then report the video mode once, guarded by isVideoModeReportDone. That flag is
 * cleared when the view is destroyed or the anchor's play status changes, so the next layout
 * reports again.
 */
package com.yy.dreamer.weldazo

import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import micqueue.ChannelMicQueueManager
import skillcore.ZensaTraCore as SkillRoomCore

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.LiveModeSwitcher
import com.yy.dreamer.plugin.liveanchorapi.SwitchResult
import com.yy.dreamer.zensatra.live.LantaRenLiveContext
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LantaRenPublishStateManager
import com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.zensatra.ui.presenter.EmptySeatClickHelper
import com.yy.dreamer.weldazo.widget.WeldaZoBelmeRioView
import com.yy.dreamer.weldazo.widget.WeldaZoNormalSeatView
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomMidaTiaLoadedSampling
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.util.ColorUtil

import events.webview.ZensaTraSeatItemClickEventArgs

import pcpsu.PcPsuApi

import weldazo.WeldaZoBelmeRioDecorator
import inject.weldazo.WeldaZoNormalSeatDecorator

import session.DreamerSession

import activityutil.ActivityUnwrapper

import playinfo.PlayInfo

import kotlinx.coroutines.launch

class WeldaZoSeatComponent : ZensaTraSeatComponent(), VideoPlayStatusListener {

    /**
     * Set after the first video-mode report so repeated layout passes send nothing more;
     * onDestroyView and an anchor play-status change clear it.
     */
    private var isVideoModeReportDone = false
    /**
     * Time of the last up-seat click that was accepted; throttled clicks leave it unchanged, so
     * the window counts from the last click that went through.
     */
    private var lastUpSeatClickTime: Long = 0
    /**
     * Keeps the inflated root from onCreateView.
     */
    private var rootView: View? = null

    @JvmField
    val TAG = "WeldaZoSeatComponent"

    /** 收集渲染状态，刷新主播座位 */
    private fun collectRenderState() {
        // Scoped to the view lifecycle, so collection pauses below STARTED and ends with the view;
        // onViewCreated starts a fresh collector for each new view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            LantaRenPublishStateManager.renderStateFlow.collect { state ->
                val decorator =
                    mSeatDecoratorList.getOrNull(0) as? WeldaZoBelmeRioDecorator ?: return@collect
                // Emissions are dropped unless seat 0 holds an anchor decorator and the check on
                // its uid against the logged-in uid passes.
                if (!shouldApplyAnchorRenderState(decorator.uid, LoginUserHolder.getUid())) {
                    return@collect
                }
                decorator.applyRenderState(state)
            }
        }
    }

    private fun instrumentOldBroadcastMethod(methodName: String) {
        Logger.warn(TAG, "Old broadcast method called: $methodName \u2014 should use startCompereLive() instead")
    }

    /**
     * Runs the registered mode switcher in the view's coroutine scope and only logs the outcome;
     * if no switcher is registered it returns at once.
     */
    private fun onSwitchLiveModeClick(liveContext: LantaRenLiveContext) {
        val modeSwitcher = DartsApi.getDartsNullable<LiveModeSwitcher>(LiveModeSwitcher::class.java)
        if (modeSwitcher == null) {
            Logger.warn(TAG, "ILiveModeSwitcher not registered")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The when covers success, failure and cancellation, logging the live type or failure
            // message where there is one.
            when (val result = modeSwitcher.switch(liveContext)) {
                is SwitchResult.Success -> Logger.info(TAG, "onSwitchLiveModeClick success: ${result.liveType}")
                is SwitchResult.Failure -> Logger.warn(TAG, "onSwitchLiveModeClick failed: ${result.message}")
                is SwitchResult.Cancelled -> Logger.info(TAG, "onSwitchLiveModeClick cancelled")
            }
        }
    }

    /**
     * 上报视频模式统计信息到 Wellato。
     * 仅上报一次（由 [isVideoModeReportDone] 控制），参数 type 表示当前视频状态：
     *  - 1：无视频播放
     *  - 2：有视频播放
     *  - 3：主播座位无人
     */
    private fun tryReportWellatoVideoMode(emptySeat: Boolean = false) {
        // Once the flag is true, every later call is a no-op until something clears it.
        if (!isVideoModeReportDone) {
            val type = if (emptySeat) {
                "3"
            } else if (ChannelMicQueueManager.hasVideoPlaying()) {
                "2"
            } else {
                "1"
            }
            Logger.debug(TAG,"tryReportWellatoVideoMode success type:$type")
            ChannelStatsUtil.reportEvent(
                key = "60140069",
                params = mutableMapOf("type" to type)
            )
            // Set only after the event is posted, so one layout pass yields at most one report.
            isVideoModeReportDone = true
        }
    }

    // //////////////////////////////////////////////////////
    //                  core 业务
    // //////////////////////////////////////////////////////

    private var mAnchorVideoPlayStatus = VideoPlayStatus.STOP

    /**
     * Returns a factory that builds a horizontal gradient as wide as the measured text; both end
     * colours are the same white, so the text renders as solid white.
     */
    override fun getAnchorTextShader() =
        { textWidth: Float ->
            LinearGradient(
                0f,
                0f,
                textWidth,
                0f,
                ColorUtil.getColor(R.color.drbase_white_100),
                ColorUtil.getColor(R.color.drbase_white_100),
                Shader.TileMode.CLAMP
            )
        }

    override fun getTextColor() = ColorUtil.getColor(R.color.drbase_white_100)

    override fun initSeatDecoratorList(view: View) {
        // Index 0 becomes the anchor only if its view is a WeldaZoBelmeRioView; every other
        // view must be a WeldaZoNormalSeatView or the cast throws.
        getInitSeatView(view).withIndex().forEach { indexValue ->
            val skillSeatView = indexValue.value as SkillSeatView
            // For example, if the view at index 0 is a WeldaZoBelmeRioView it gets the anchor
            // decorator, and indices 1, 2 and so on get normal decorators.
            val decorator =
                if (indexValue.index == 0 && skillSeatView is WeldaZoBelmeRioView) {
                    WeldaZoBelmeRioDecorator(skillSeatView)
                } else {
                    WeldaZoNormalSeatDecorator((skillSeatView as WeldaZoNormalSeatView))
                }

            if (decorator is WeldaZoBelmeRioDecorator) {
                // Tapping the anchor seat opens the SeltaDex component for your own uid or the
                // user card for anyone else; the report type is 1 or 2 by video state when someone
                // sits there, and 3 when the seat is empty or there is no context.
                decorator.belmeRioView.setOnClickListener{
                    val uid = decorator.uid
                    val type: String
                    if (uid > 0 && context != null) {
                        if (uid == LoginUserHolder.getUid()) {
                            ActivityUnwrapper.findActivity(context)?.let { activity ->
                                //收到点击事件
                                CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                                    ?.showSeltaDexComponent(activity, activity.supportFragmentManager, Bundle())
                            }
                        } else {
                            // The non-null assertion holds because context was checked above in
                            // the same click.
                            showUserCardInSeat(context!!, uid)
                        }
                        type = if (ChannelMicQueueManager.hasVideoPlaying()) "2" else "1"
                    } else {
                        type = "3"
                    }
                    ChannelStatsUtil.reportEvent(
                        key = "60140070",
                        params = mutableMapOf("type" to type)
                    )
                }

                // A uid of 0 means nobody holds the anchor seat, so the button starts live; your
                // own uid opens the SeltaDex component; any other uid does nothing.
                decorator.belmeRioView.btnUpSeat?.setOnClickListener { view ->
                    val currentTime = System.currentTimeMillis()
                    // Example: an accepted click at 5000 ms and another at 5600 ms differ by 600,
                    // so the second is dropped; a click at 6100 ms differs by 1100 and is
                    // accepted.
                    if (currentTime - lastUpSeatClickTime < 1000) {
                        Logger.info(TAG, "BtnUpSeat click throttled")
                        return@setOnClickListener
                    }
                    lastUpSeatClickTime = currentTime
                    val uid = decorator.uid
                    Logger.info(TAG, "BtnUpSeat click ->uid:$uid")
                    if (uid == 0L) {
                        Logger.info(TAG, "BtnUpSeat click call startCompereLive")
                        ChannelStatsUtil.reportEvent(
                            key = "60140068"
                        )
                        // 开播
                        startCompereLive()
                    } else if (uid == LoginUserHolder.getUid()) {
                        //收到点击事件
                        ActivityUnwrapper.findActivity(context)?.let { activity ->
                            CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                                ?.showSeltaDexComponent(activity, activity.supportFragmentManager, Bundle())
                        }
                    }
                }

                // Asks the live starter to publish again; the result is only logged here.
                decorator.belmeRioView.btnPublishRetry?.setOnClickListener {
                    Logger.info(TAG, "btnPublishRetry click")
                    LantaRenLiveStarterProvider.instance.retryPublish { result ->
                        Logger.info(TAG, "retryPublish result=$result")
                    }
                }
            } else {
                // For normal seats, an occupied seat acts like the anchor seat, while an empty
                // seat posts a seat-item click event.
                decorator.seatView.setOnClickListener {
                    val uid = decorator.uid
                    if (uid > 0 && context != null) {
                        if (uid == LoginUserHolder.getUid()) {
                            ActivityUnwrapper.findActivity(context)?.let { activity ->
                                //收到点击事件
                                CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                                    ?.showSeltaDexComponent(activity, activity.supportFragmentManager, Bundle())
                            }
                        } else {
                            showUserCardInSeat(context!!, uid)
                        }
                    } else {
                        // The event carries the list index plus one, so the seat at index 2 posts
                        // 3.
                        val eventArgs = ZensaTraSeatItemClickEventArgs(indexValue.index + 1)
                        if (DreamerSession.isTiebaInsertLive()) {
                            val zensaTraCompatPresenter = EmptySeatClickHelper.instance
                            // While the presenter is not ready, the event is cached and a flag is
                            // set to show the seat menu after init instead of posting now.
                            if (!zensaTraCompatPresenter.isZensaTraCompatPresenterInit()) {
                                Logger.info(TAG, "save ZensaTraSeatItemClickEventArgs in tieba insert live")
                                zensaTraCompatPresenter.setShowSeatMoreMenuAfterInit(true)
                                zensaTraCompatPresenter.setCacheEventArgs(eventArgs)
                            } else {
                                Logger.info(TAG, "post ZensaTraSeatItemClickEventArgs immediate")
                                EventCenter.getInstance().post(eventArgs)
                            }
                        } else {
                            Logger.info(TAG, "post ZensaTraSeatItemClickEventArgs immediate")
                            EventCenter.getInstance().post(eventArgs)
                        }
                    }
                    Logger.info(TAG, "setOnItemClickListener $uid")
                    // The data-card click is reported for every tap, occupied or empty, whenever a
                    // PcPsuApi is registered.
                    DartsApi.getDartsNullable<PcPsuApi>(PcPsuApi::class.java)?.reportClick(null, "show", "data_card")
                }
            }

            mSeatDecoratorList.add(decorator)
            // Labels seats "SkillSeat-0", "SkillSeat-1" and so on by list position.
            skillSeatView.contentDescription = "SkillSeat-" + indexValue.index
        }
    }

    // //////////////////////////////////////////////////////
    //                  UI展示
    // //////////////////////////////////////////////////////
    override fun layoutNormalSeatUserInfo(
        micOrder: Int,
        seat: SeatUser,
        decorator: SkillSeatDecorator
    ) {
        // The base layout runs first; only the anchor seat then gets its video or render-state
        // look.
        super.layoutNormalSeatUserInfo(micOrder, seat, decorator)
        Logger.info(TAG, "layoutNormalSeatUserInfo->micOrder:$micOrder, hasVideoPlaying:${ChannelMicQueueManager.hasVideoPlaying()}")
        // Only mic order 0 with an anchor decorator gets the extra handling.
        if (micOrder == 0 && decorator is WeldaZoBelmeRioDecorator) {
            decorator.updateEmptyState(false)
            if (shouldApplyAnchorRenderState(decorator.uid, LoginUserHolder.getUid())) {
                // This is called before reading the flow value, so the state applied is whatever
                // the manager holds after that call.
                LantaRenPublishStateManager.onCompereOnSeatButStreamLost()
                decorator.applyRenderState(LantaRenPublishStateManager.renderStateFlow.value)
            } else if (ChannelMicQueueManager.hasVideoPlaying()) {
                decorator.showVideoPlaying()
            } else {
                decorator.showVideoNotPlaying()
                // The speaking state is refreshed only when the map has a non-null entry for this
                // uid.
                if (mSpeakingMap.containsKey(decorator.uid)) {
                    mSpeakingMap[decorator.uid]?.let {
                        decorator.updateSpeakingState()
                    }
                }
            }
            // There is no empty-seat flag here, so the report type is 1 or 2.
            tryReportWellatoVideoMode()
        }
    }

    /** 已空座位 / 主播没有上麦 */
    override fun layoutSeatByNoUser(
        micOrder: Int,
        decorator: SkillSeatDecorator
    ) {
        // An empty anchor seat switches to its empty look and reports type 3, if no report has
        // gone out in this cycle.
        super.layoutSeatByNoUser(micOrder, decorator)
        if (micOrder == 0 && decorator is WeldaZoBelmeRioDecorator) {
            decorator.updateEmptyState(true)
            tryReportWellatoVideoMode(emptySeat = true)
        }
    }

    /** 视频房不展示座位装饰信息 */
    override fun layoutSeatDecorationInfo(
        micOrder: Int,
        seat: SeatUser,
        decorator: SkillSeatDecorator
    ) {
    }

    /** 是否支持空位-转场特殊效果 */
    override fun playDoubleSvgaEffect() = false

    /** 是否支持转写功能 */
    override fun supportTranslateTextFunc() = false

    // //////////////////////////////////////////////////////
    //                  onCreateView
    // //////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //HIIDO上报统计：进入房间渲染直播间内容完成
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
            "event1"
        )
        //HIIDO上报统计：进入房间渲染直播间内容完成。用于队战任务标记是否完成
        StatisticMonitorService.get(RoomMidaTiaLoadedSampling::class.java).addEvent(
            "event1"
        )
        //HIIDO上报统计：渲染直播间内容完成
        reportHatStatisticData("event1")
        // Inflated without attaching, since the fragment adds the returned view itself.
        val view = inflater.inflate(R.layout.drbase_layout_skill_video_room_seat, container, false)
        rootView = view
        return view
    }

    // //////////////////////////////////////////////////////
    //                  onDestroyView
    // //////////////////////////////////////////////////////
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a recreated view reports the video mode once more.
        isVideoModeReportDone = false
        // Pairs with the register call in onViewCreated.
        ChannelMicQueueManager.unregister(this)
    }

    override fun onPlayStatusChanged(playInfo: PlayInfo?, videoPlayStatus: VideoPlayStatus?) {
        Logger.info(TAG, "onPlayStatusChanged->videoPlayStatus:$videoPlayStatus")
        // Every status change redraws all seats from the cached seat list, not just the anchor
        // seat.
        updateSeatView(DartsApi.getDartsNullable<SkillRoomCore>(SkillRoomCore::class.java).cacheSeatListInfo)
        val compereUid = DartsApi.getDartsNullable<SkillRoomCore>(SkillRoomCore::class.java).compereUid
        if (playInfo != null) {
            // Only play info whose uid matches the compere uid updates the tracked anchor status.
            if (playInfo.uid == compereUid) {
                videoPlayStatus?.let {
                    // A real status change clears the report flag, so the next anchor layout
                    // reports the new video mode; the same status arriving twice changes nothing.
                    if (mAnchorVideoPlayStatus != videoPlayStatus) {
                        isVideoModeReportDone = false
                        mAnchorVideoPlayStatus = it
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here, before the collector starts, lets play-status callbacks refresh seats
        // for as long as the view exists.
        ChannelMicQueueManager.register(this)
        collectRenderState()

        //UI路径日志
        Logger.info("ZensaTraSeatComponent", "#UI路径#PC频道，技能卡房-视频坐席加载")
    }

    /**
     * Holds the up-seat throttle interval in milliseconds.
     */
    companion object {
        /** 上麦按钮点击节流间隔 */
        private const val CLICK_THROTTLE_MS = 1000L
    }
}
