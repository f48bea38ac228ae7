package channelmodel

import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel

/** Stand-in for the host's channel model look-up: the current channel's model of a class. */
object ChannelModelRegistry {
    @JvmStatic
    fun <T : ChannelModel> getModel(modelClass: Class<T>): T? = try {
        ChannelLifecycleOwner.get(modelClass)
    } catch (e: RuntimeException) {
        null
    }
}
