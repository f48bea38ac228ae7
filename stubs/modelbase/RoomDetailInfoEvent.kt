package modelbase

import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import com.yy.mobile.lifecycle.channel.ChannelModel

/**
 * Stand-in for the host's channel model look-up (scrambled to this name): the current channel's
 * model of a class, from the plug-in's channel lifecycle (find: null when no model of it runs).
 */
object RoomDetailInfoEvent {
    @JvmStatic
    fun <T : ChannelModel> get(modelClass: Class<T>): T = ChannelLifecycleOwner.get(modelClass)

    /** The current channel's model of a class, or null outside a channel or when it is not registered. */
    @JvmStatic
    fun <T : ChannelModel> find(modelClass: Class<T>): T? =
        if (com.duowan.mobile.lifecycle.channel.ChannelHub.ChannelRegistry.isProvided(modelClass)) ChannelLifecycleOwner.get(modelClass) else null
}
