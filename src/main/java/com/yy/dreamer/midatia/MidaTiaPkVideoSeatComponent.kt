/*
 * Runs the seat panel of a team PK video room: the anchor seat sits at index 0 and the other
 * positions are normal seats. The view is inflated in onCreateView. onViewCreated then registers
 * for video play status, starts collecting the anchor render state and sets the top-three borders.
 * onDestroyView undoes the registration and the report flag. initSeatDecoratorList wraps each seat
 * view in a decorator with its click handling. The layout overrides refresh the anchor seat's
 * video, avatar or empty state and send stats event 60140069. That event goes out once per cycle,
 * and the cycle restarts when the compere's play status changes or the view is destroyed.
 */
package com.yy.dreamer.midatia

import pcpsu.PcPsuApi

import skillcore.ZensaTraCore

import micqueue.ChannelMicQueueManager

import activityutil.ActivityUnwrapper

import playinfo.PlayInfo

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.drawable.DrawableCreator
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LantaRenPublishStateManager
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import com.yy.dreamer.weldazo.widget.WeldaZoBelmeRioView
import com.yy.dreamer.weldazo.widget.WeldaZoNormalSeatView
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.pk.PkTeamApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.util.getColor

import events.webview.ZensaTraSeatItemClickEventArgs

import weldazo.WeldaZoBelmeRioDecorator
import inject.weldazo.WeldaZoNormalSeatDecorator

/**
 * Receives onPlayStatusChanged callbacks while it is registered with ChannelMicQueueManager, which
 * happens from onViewCreated until onDestroyView.
 */
class MidaTiaPkVideoSeatComponent : MidaTiaPkSeatComponent(), VideoPlayStatusListener {
    companion object {
        const val TAG = "MidaTiaPkVideoSeatComponent"
    }
    /**
     * Guards tryReportWellatoVideoMode so event 60140069 is sent once per cycle. It becomes true
     * after a report and goes back to false on a compere play status change or in onDestroyView.
     */
    private var isVideoModeReportDone: Boolean = false

    /**
     * Decorators are added to mSeatDecoratorList in the order getInitSeatView returns them, so a
     * list position equals the seat index. collectRenderState depends on this when it reads
     * position 0 as the anchor seat.
     */
    override fun initSeatDecoratorList(view: View) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("initSeatDecoratorList",view))
        // Index 0 gets the anchor decorator only if its view is a WeldaZoBelmeRioView. Every
        // other view is cast to WeldaZoNormalSeatView, so any other view type at any index
        // throws ClassCastException.
        getInitSeatView(view).forEachIndexed { index, seatView ->
            val decorator: SkillSeatDecorator =
                if (index == 0 && seatView is WeldaZoBelmeRioView) {
                    WeldaZoBelmeRioDecorator(seatView)
                } else {
                    WeldaZoNormalSeatDecorator(seatView as WeldaZoNormalSeatView)
                }
            if (decorator is WeldaZoBelmeRioDecorator) {
                // If the anchor seat holds a user (uid > 0) and a FragmentActivity resolves, a tap
                // opens the SeltaDex component for the logged-in user or the user card for anyone
                // else. It then reports type "2" if video is playing and "1" if not. With uid 0 or
                // no activity nothing opens and type "3" is reported.
                decorator.seatView.setOnClickListener {
                    val uid = decorator.uid
                    val activity = ActivityUnwrapper.getFragmentActivity(context)
                    val type = if (uid > 0L && activity != null) {
                        if (uid == LoginUserHolder.getUid()) {
                            val api = CoreApiManager.getInstance().getApi(
                                IChannelSeltaDexApi::class.java
                            )
                            if (api != null) {
                                api.showSeltaDexComponent(
                                    activity,
                                    activity.supportFragmentManager,
                                    Bundle()
                                )
                            }
                        } else {
                            showUserCardInSeat(activity, uid)
                        }
                        if (ChannelMicQueueManager.hasVideoPlaying()) {
                            "2"
                        } else {
                            "1"
                        }
                    } else {
                        "3"
                    }
                    ChannelStatsUtil.reportEvent("60140070", mutableMapOf("type" to type))
                }
                // A uid of 0 means the anchor seat is empty, so the tap reports 60140068 and
                // starts the compere live. If the logged-in user holds the seat, the tap opens the
                // SeltaDex component. If another user holds it, the tap only logs.
                decorator.belmeRioView.btnUpSeat?.setOnClickListener {
                    val uid: Long = decorator.uid
                    Logger.info(TAG, "BtnUpSeat click ->uid:" + uid)
                    if (uid == 0L) {
                        Logger.info(TAG, "BtnUpSeat click call startCompereLive")
                        ChannelStatsUtil.reportEvent("60140068")
                        startCompereLive()
                    } else if (uid == LoginUserHolder.getUid()) {
                        ActivityUnwrapper.getFragmentActivity(context)?.let {
                            val api = CoreApiManager.getInstance().getApi(
                                IChannelSeltaDexApi::class.java
                            )
                            if (api != null) {
                                api.showSeltaDexComponent(
                                    it,
                                    it.supportFragmentManager,
                                    Bundle()
                                )
                            }
                        }
                    }
                }

                // The retry result is only logged; the seat view is not updated here.
                decorator.belmeRioView.btnPublishRetry?.setOnClickListener {
                    Logger.info(TAG, "btnPublishRetry click")
                    LantaRenLiveStarterProvider.retryPublish {
                        Logger.info(TAG, "retryPublish result=$it")
                    }
                }
            } else {
                // If the seat is empty or no activity resolves, a tap posts
                // ZensaTraSeatItemClickEventArgs with index + 1, a 1-based seat number: the view
                // at index 2 sends 3. The PcPsuApi click report runs after either branch whenever
                // that API is available.
                decorator.seatView.setOnClickListener {
                    val uid = decorator.uid
                    val activity = ActivityUnwrapper.getFragmentActivity(context)
                    if (uid > 0L && activity != null) {
                        if (uid == LoginUserHolder.getUid()) {
                            val api = CoreApiManager.getInstance().getApi(
                                IChannelSeltaDexApi::class.java
                            )
                            if (api != null) {
                                api.showSeltaDexComponent(
                                    activity,
                                    activity.supportFragmentManager,
                                    Bundle()
                                )
                            }
                        } else {
                            showUserCardInSeat(activity, uid)
                        }
                    } else {
                        EventCenter.getInstance()
                            .sendEvent(ZensaTraSeatItemClickEventArgs(index + 1))
                    }
                    Logger.info(TAG, "setOnItemClickListener $uid")
                    DartsApi.getDartsNullable(PcPsuApi::class.java)
                        ?.reportClick(null, "show", "data_card")
                }
            }
            // Appending keeps the list index aligned with the seat index, which layout callbacks
            // and the render-state collector look up by position.
            mSeatDecoratorList.add(decorator)
            // Gives each seat a fixed label such as "SkillSeat-0" for the anchor seat, usable by
            // accessibility tools and UI tests.
            seatView.contentDescription = "SkillSeat-$index"
        }
    }

    /**
     * Every seat counts as valid, including when seatUser is null, so no seat is filtered out
     * before layout.
     */
    override fun isValidSeat(seatIndex: Int, seatUser: SeatUser?): Boolean {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("isValidSeat",seatIndex,seatUser))
        return true
    }

    /**
     * Returning false turns off the translated-text feature for this seat panel.
     */
    override fun supportTranslateTextFunc(): Boolean {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("supportTranslateTextFunc"))
        return false
    }

    /**
     * Apart from the log call this override does nothing, so no per-seat decoration info is laid
     * out in this room.
     */
    override fun layoutSeatDecorationInfo(
        seatIndex: Int,
        userInfo: SeatUser,
        decorator: SkillSeatDecorator
    ) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("layoutSeatDecorationInfo",seatIndex,userInfo,decorator))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("onCreateView",inflater,container,savedInstanceState))
        // The "event1" sampling point is recorded and uploaded before inflation, so it counts
        // every view creation, including recreated views.
        StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event1")
        uploadStatisticData("event1")
        // The root is inflated with attachToRoot false, as a fragment's view must be, and is also
        // kept in rootView.
        return inflater.inflate(R.layout.drbase_layout_pk_video_room_seat, container, false).also { rootView = it }
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("onDestroyView"))
        super.onDestroyView()
        // Clearing the flag lets a recreated view send its video-mode report again.
        isVideoModeReportDone = false
        ChannelMicQueueManager.unregister(this)
    }


    override fun layoutNormalSeatUserInfo(
        seatIndex: Int,
        userInfo: SeatUser,
        decorator: SkillSeatDecorator
    ) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("layoutNormalSeatUserInfo",seatIndex,userInfo,decorator))
        super.layoutNormalSeatUserInfo(seatIndex, userInfo, decorator)
        Logger.info(TAG, "layoutNormalSeatUserInfo->micOrder:"+seatIndex+", hasVideoPlaying:"+ChannelMicQueueManager.hasVideoPlaying(), )
        // Only index 0 with the anchor decorator gets video handling. If the seated uid is the
        // logged-in compere, the publish state manager is told about a lost stream and no video or
        // avatar state is set here. For another user, a playing video shows the video state.
        // Otherwise the avatar state is shown, and the speaking effect is applied only when
        // mSpeakingMap holds a non-null entry for that uid.
        if (seatIndex == 0 && decorator is WeldaZoBelmeRioDecorator) {
            decorator.updateEmptyState(false)
            if (decorator.uid == LoginUserHolder.getUid()) {
                LantaRenPublishStateManager.onCompereOnSeatButStreamLost()
            } else {
                if (ChannelMicQueueManager.hasVideoPlaying()) {
                    (decorator as WeldaZoBelmeRioDecorator).showVideoPlaying()
                } else {
                    (decorator as WeldaZoBelmeRioDecorator).showVideoNotPlaying()
                    // 显示用户头像、昵称、标签
                    if (mSpeakingMap.containsKey(decorator.uid) && mSpeakingMap[decorator.uid] != null) {
                        decorator.updateSpeakingState() // 根据是否说话显示说话效果
                    }
                }
            }
            // The report runs after the seat state is applied, so the type it sends reflects the
            // current hasVideoPlaying value.
            tryReportWellatoVideoMode()
        }
    }

    override fun layoutSeatByNoUser(seatIndex: Int, view: SkillSeatDecorator) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("layoutSeatByNoUser",seatIndex,view))
        super.layoutSeatByNoUser(seatIndex, view)
        // An empty anchor seat switches to its empty state and reports type "3" if no report has
        // gone out in this cycle.
        if (seatIndex == 0 && view is WeldaZoBelmeRioDecorator) {
            view.updateEmptyState(true)
            tryReportWellatoVideoMode(true)
        }
    }

    /**
     * Last play status seen for the compere's stream. It starts at STOP, so the compere's first
     * status other than STOP resets the report flag.
     */
    private var mAnchorVideoPlayStatus: VideoPlayStatus = VideoPlayStatus.STOP

    override fun onPlayStatusChanged(
        playInfo: PlayInfo?,
        videoPlayStatus: VideoPlayStatus?
    ) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("onPlayStatusChanged",playInfo,videoPlayStatus))
        Logger.info(TAG, "onPlayStatusChanged->videoPlayStatus:" + videoPlayStatus)
        // 更新座位状态
        DartsApi.getDartsNullable(ZensaTraCore::class.java).cacheSeatListInfo.let {
            updateSeatView(it)
        }
        val compereUid = DartsApi.getDartsNullable(ZensaTraCore::class.java).compereUid
        // The report flag resets only when the change comes from the compere's stream and differs
        // from the last status. For example, STOP followed by a different status resets it, while
        // the same status delivered again leaves the flag set and prevents a duplicate report.
        if (playInfo != null && playInfo.uid == compereUid && videoPlayStatus != null &&
            mAnchorVideoPlayStatus != videoPlayStatus
        ) {
            isVideoModeReportDone = false
            mAnchorVideoPlayStatus = videoPlayStatus
        }
    }

    override fun getTextColor(): Int {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("getTextColor"))
        val anchorTeam = DartsApi.getDartsNullable(PkTeamApi::class.java)?.anchorTeam
        // Team 1 maps to red and team 2 to green; a null team or any other value uses the parent's
        // color.
        return when (anchorTeam) {
            1 -> getColor(R.color.anchor_red)
            2 -> getColor(R.color.anchor_green)
            else -> super.getTextColor()
        }
    }

    /**
     * Both sides get 10dp rounded top corners and square bottom corners. Only the fill color
     * differs between left and right.
     */
    override fun buildTeamBgDrawable(isLeft: Boolean): Drawable {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("buildTeamBgDrawable",isLeft))
        return if (isLeft) {
            DrawableCreator.Builder()
                .setCornersRadius(10.dpToPxf, 10.dpToPxf, 0f, 0f)
                .setSolidColor(getColor(R.color.drbase_color_left_bg))
                .build()
        } else {
            DrawableCreator.Builder()
                .setCornersRadius(10.dpToPxf, 10.dpToPxf, 0f, 0f)
                .setSolidColor(getColor(R.color.drbase_color_right_bg))
                .build()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("onViewCreated",view,savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "#UI路径#PC频道，团战PK视频座位席加载")
        // Registration comes after super.onViewCreated, and onDestroyView mirrors it with
        // unregister.
        ChannelMicQueueManager.register(this)
        collectRenderState()
        initTop3ViewBorder()
    }

    private fun collectRenderState() {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("collectRenderState"))
        // launchWhenStarted ties collection to the view lifecycle. Collection is suspended while
        // the view is below STARTED and cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // An emission is applied only when position 0 holds the anchor decorator and its uid
            // is the logged-in user's. Otherwise it is skipped, so another user's anchor seat is
            // never rebuilt from this device's publish state.
            LantaRenPublishStateManager.renderStateFlow.collect { linkStatus ->
                val decorator = mSeatDecoratorList.getOrNull(0) as? WeldaZoBelmeRioDecorator
                    ?: return@collect
                // 只在自己的锚点座位上重建，其他人的锚点座位跳过
                if (decorator.uid != LoginUserHolder.getUid()) {
                    Logger.info(TAG, "collectRenderState: not self on anchor seat, skip seatUid=${decorator.uid}")
                    return@collect
                }
                decorator.applyRenderState(linkStatus)
            }
        }
    }

    /**
     * Each side gets three border drawables in rank order 1 to 3. The safe calls skip a side whose
     * Top3UserView is not in the inflated layout.
     */
    private fun initTop3ViewBorder() {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("initTop3ViewBorder"))
        val redUserList = listOf<Int>(
            R.drawable.drbase_top3_red_user_1,
            R.drawable.drbase_top3_red_user_2,
            R.drawable.drbase_top3_red_user_3
        )

        val blueUserList = listOf<Int>(
            R.drawable.drbase_top3_blue_user_1,
            R.drawable.drbase_top3_blue_user_2,
            R.drawable.drbase_top3_blue_user_3
        )
        view?.findViewById<Top3UserView>(R.id.red_top_3)?.updateBorder(redUserList)
        view?.findViewById<Top3UserView>(R.id.blue_top_3)?.updateBorder(blueUserList)
    }

    private var rootView : View? = null

    /**
     * When isEmptySeatView is true the type is "3" whatever the video state. Otherwise it is "2"
     * while video is playing and "1" when it is not. After one report, later calls do nothing
     * until the flag is reset.
     */
    private fun tryReportWellatoVideoMode(isEmptySeatView: Boolean = false) {
        LogInjectManager.info("Inject_MidaTiaPkVideoSeatComponent", arrayOf("tryReportWellatoVideoMode",isEmptySeatView))
        if (!this.isVideoModeReportDone) {
            val type = if (isEmptySeatView) {
                "3"
            } else if (ChannelMicQueueManager.hasVideoPlaying()) {
                "2"
            } else {
                "1"
            }
            Logger.debug(TAG, "tryReportWellatoVideoMode success type:$type")
            ChannelStatsUtil.reportEvent("60140069", mutableMapOf("type" to type))
            this.isVideoModeReportDone = true
        }
    }
}
