/*
 * Room component that supplies an empty, full-size view and, after posting to it, builds a
 * VideoViewHelper on that view. Room detail, join and leave channel callbacks do nothing here. The
 * view lifecycle overrides call the base class first and then log.
 */
package com.yy.dreamer.weldazo

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.video.helper.VideoViewHelper
import com.yy.mobile.util.log.Logger

class WeldaZoExtraComponent : BaseRoomComponent() {

    private val TAG = "WeldaZoExtraComponent"

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {

    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is created in code rather than inflated, so it has no children.
        val view = View(inflater.context)
        // Params are set by hand because the view is built without a parent, so it fills whatever
        // container hosts it.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, "onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
        // Posting defers building the helper to a later pass of the main looper, after this
        // callback has returned.
        view.post {
            //初始化代码
            val avideoAndContriRenderStateMicStealMgr = VideoViewHelper(view)
        }
    }
}
