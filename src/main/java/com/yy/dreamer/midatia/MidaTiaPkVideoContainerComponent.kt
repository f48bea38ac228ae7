/*
 * A room component that inflates the PK video seat container layout and keeps no state of its own.
 * Each of its channel, room detail and view lifecycle callbacks first passes its arguments to
 * LogInjectManager under an "Inject_"-prefixed tag. Most of them then also write a line to Logger.
 * Apart from the logging, only onCreateView does any work, and the two view callbacks defer to the
 * base class.
 */
package com.yy.dreamer.midatia

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger

class MidaTiaPkVideoContainerComponent : BaseRoomComponent() {

    companion object {}


    /**
     * Joining a channel is only logged; nothing is set up here.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info(
            "Inject_MidaTiaPkVideoContainerComponent",
            "onJoinChannelSuccess",
            args
        )
        Logger.info(
            "MidaTiaPkVideoContainerComponent",
            "onJoinChannelSuccess() called with: args = $args"
        )
    }


    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info(
            "Inject_MidaTiaPkVideoContainerComponent",
            "onLeaveCurrentChannel",
            args
        )
        Logger.info("MidaTiaPkVideoContainerComponent", "onLeaveCurrentChannel")
    }

    /**
     * Room detail events go to LogInjectManager only, with no Logger line, so they do not show in
     * the Logger output.
     */
    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info(
            "Inject_MidaTiaPkVideoContainerComponent",
            "onRoomDetailInfoEvent",
            args
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        LogInjectManager.info(
            "Inject_MidaTiaPkVideoContainerComponent",
            "onCreateView",
            inflater,
            container,
            savedInstanceState
        )
        // attachToRoot is false because the caller attaches the returned view. Passing container
        // still lets the layout's root params be resolved.
        return inflater.inflate(
            R.layout.drbase_fragment_pk_video_seat_container,
            container,
            false
        )
    }


    override fun onDestroyView() {
        LogInjectManager.info("Inject_MidaTiaPkVideoContainerComponent", "onDestroyView")
        // The base teardown runs between the two log calls, so the inject log marks the entry and
        // Logger marks completion.
        super.onDestroyView()
        Logger.info("MidaTiaPkVideoContainerComponent", "onDestroyView")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_MidaTiaPkVideoContainerComponent",
            "onViewCreated",
            view,
            savedInstanceState
        )
        // As in onDestroyView, the super call sits between the entry log and the completion log.
        super.onViewCreated(view, savedInstanceState)
        Logger.info("MidaTiaPkVideoContainerComponent", "onViewCreated")
    }


}
