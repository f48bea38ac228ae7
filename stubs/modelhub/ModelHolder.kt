package modelhub

import com.yy.mobile.lifecycle.channel.ChannelModel
import modelbase.RoomDetailInfoEvent

/** Stand-in for the host's channel model look-up under another name: the current channel's model of a class, or null. */
object ModelHolder {
    @JvmStatic
    fun <T : ChannelModel> getService(modelClass: Class<T>): T? = RoomDetailInfoEvent.find(modelClass)
}
