package com.duowan.mobile.lifecycle.channel

import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel

/** Stand-in for the host's channel model look-up: the current channel's model of a class. */
object ServiceLocator {
    operator fun <T : ChannelModel> get(modelClass: Class<T>): T = ChannelLifecycleOwner.get(modelClass)
}
