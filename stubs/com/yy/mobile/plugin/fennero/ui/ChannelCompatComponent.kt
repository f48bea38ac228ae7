package com.yy.mobile.plugin.fennero.ui

import android.os.Bundle
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import leavechannel.LeaveChannelArgs

/**
 * Stand-in for the host's view-less room compat component base: a room component that holds
 * room-wide work (no view of its own) from onInit (when created) to onRelease (when destroyed), and
 * hears the channel's leave as onLeaveChannel.
 */
open class ChannelCompatComponent : BaseRoomComponent() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    override fun onDestroy() {
        onRelease()
        super.onDestroy()
    }

    open fun onInit() {
    }

    open fun onRelease() {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        onLeaveChannel(args)
    }

    open fun onLeaveChannel(args: LeaveChannelArgs) {
    }
}
