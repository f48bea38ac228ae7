/*
 * Gives the room an empty full-size placeholder view and otherwise only logs its lifecycle and
 * channel callbacks. Each lifecycle call goes to BaseRoomComponent first. Unlike the mix
 * component, it does not touch the player on pause or resume.
 */
package com.yy.dreamer.ugcliveroom.seat

import roomdetail.RoomDetailInfoEvent2
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.Logger

class UgcLiveOriginComponent : BaseRoomComponent() {

    private val logTag = UgcLiveOriginComponent::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogInjectManager.info(
            "Inject_UgcLiveOriginComponent",
            arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState)
        )
        // With no container, nothing is created and null is returned. Otherwise the view gets
        // MATCH_PARENT in both directions, so it fills the container.
        return container?.run {
            View(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onDestroyView"))
        super.onDestroyView()
        Logger.debug(logTag, "onDestroyView")
    }

    /**
     * The channel and room callbacks are overridden only to log and do not call the superclass.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onJoinChannelSuccess", args))
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onLeaveCurrentChannel", args))
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onRoomDetailInfoEvent", args))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_UgcLiveOriginComponent",
            arrayOf<Any?>("onViewCreated", view, savedInstanceState)
        )
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(logTag, "onViewCreated")
    }

    /**
     * Pause and resume call super, then log, and do nothing else.
     */
    override fun onPause() {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onPause"))
        super.onPause()
        Logger.debug(logTag, "onPause")
    }

    override fun onResume() {
        LogInjectManager.info("Inject_UgcLiveOriginComponent", arrayOf<Any?>("onResume"))
        super.onResume()
        Logger.debug(logTag, "onResume")
    }
}
