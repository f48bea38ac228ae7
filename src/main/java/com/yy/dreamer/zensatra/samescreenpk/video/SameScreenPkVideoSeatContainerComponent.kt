/*
 * Inflates the same-screen PK video container and drives exposure reporting from it. An exposure
 * check runs once when the view is created and again on each session change from
 * SameScreenPkStageCoordinator. The listener is registered only between onViewCreated and
 * onDestroyView. SameScreenPkExposureReporter deduplicates by round id, so repeated checks for one
 * round still report once.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkStageCoordinator
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger
import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

class SameScreenPkVideoSeatContainerComponent : BaseRoomComponent() {

    /**
     * This listener is kept as a field so that the same function instance is passed to both
     * addListener and removeListener.
     */
    private val sessionListener: (SameScreenPkSession) -> Unit = { session ->
        Logger.debug(
            TAG,
            "sessionChanged: pkRoundId=${session.pkRoundId}, stage=${session.stage}"
        )
        SameScreenPkExposureReporter.reportIfNewRoundId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.drbase_fragment_same_screen_pk_video_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")
        SameScreenPkStageCoordinator.addListener(sessionListener)
        // The check runs once right away so that a round already held in the session is covered
        // even if no later change is delivered.
        SameScreenPkExposureReporter.reportIfNewRoundId()
    }

    override fun onDestroyView() {
        SameScreenPkStageCoordinator.removeListener(sessionListener)
        super.onDestroyView()
        Logger.debug(TAG, "onDestroyView")
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.debug(TAG, "onJoinChannelSuccess() called with: args = $args")
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.debug(TAG, "onLeaveCurrentChannel")
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    companion object {
        private const val TAG = "SameScreenPkVideoSeatContainer"
    }
}
