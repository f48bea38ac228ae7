/*
 * Room component that inflates the 9v9 same-screen PK video container layout and ties the 9v9
 * session listener to the view's lifetime. onViewCreated registers the listener with
 * SameScreenPkStageCoordinator and triggers an exposure report at once, and onDestroyView removes
 * it before the base teardown runs. The listener is a singleton object, so each add must be
 * matched by a remove of that same instance. The channel and room-detail callbacks only log.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger

/**
 * Fragment 容器
 */
class SameScreenPkVideoSeatContainerComponent9v9 : BaseRoomComponent() {
    companion object {
        private const val TAG = "SameScreenPkVideoSeatContainer_9v9"
    }

    // 监听 SameScreenPkStageCoordinator 的 session 变化，刷新 pk roundId 曝光数据
    private val sessionListener = SameScreenPkSessionListener9v9

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onJoinChannelSuccess", args))
        Logger.info(TAG, "onJoinChannelSuccess() called with: args = " + args)
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onLeaveCurrentChannel", args))
        Logger.info(TAG, "onLeaveCurrentChannel")
    }

    /**
     * Room detail updates are only recorded by the inject log; nothing else reacts to them here.
     */
    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onRoomDetailInfoEvent", args))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onCreateView", inflater, container, savedInstanceState))
        // attachToRoot is false because the caller attaches the returned view itself.
        return inflater.inflate(R.layout.drbase_fragment_same_screen_pk_video_container_9v9, container, false)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onDestroyView"))
        // Mirrors the addListener call in onViewCreated and runs before super.onDestroyView, so
        // the registration ends as the view is torn down.
        SameScreenPkStageCoordinator.instance.removeListener(sessionListener)
        super.onDestroyView()
        Logger.info(TAG, "onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9", arrayOf("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
        SameScreenPkStageCoordinator.instance.addListener(sessionListener)
        // Reports right away instead of waiting for the next session change, so the round already
        // in progress is covered when the view appears.
        SameScreenPkExposureReporter.instance.reportIfNewRoundId()
    }
}
