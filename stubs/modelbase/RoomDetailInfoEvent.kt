package modelbase

import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel

/**
 * Stand-in for the host's channel model look-up (scrambled to this name): the current channel's
 * model of a class, from the plug-in's channel lifecycle.
 */
object RoomDetailInfoEvent {
    @JvmStatic
    fun <T : ChannelModel> get(modelClass: Class<T>): T = ChannelLifecycleOwner.get(modelClass)
}
