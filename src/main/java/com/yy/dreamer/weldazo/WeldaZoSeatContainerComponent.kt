/*
 * Room component whose visible work is inflating the seat container layout. Join and leave channel
 * events and the view lifecycle steps are only logged, and room detail events are ignored.
 */
package com.yy.dreamer.weldazo

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger

class WeldaZoSeatContainerComponent : BaseRoomComponent() {

    companion object {
        private const val TAG = "WeldaZoSeatContainerComponent"
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.info(TAG, "onJoinChannelSuccess() called with: args = $args")
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(TAG, "onLeaveCurrentChannel")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing the container with attachToRoot false lets the root's layout params resolve
        // against the parent. Attaching the view is left to whoever called onCreateView.
        return inflater.inflate(R.layout.drbase_fragment_skill_video_seat_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, "onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
    }

}
