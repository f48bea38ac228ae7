package navigation

import android.app.Activity
import android.os.Bundle
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's room navigation (Darts): going to a channel leaves the current one and
 * joins that one as the host's room page does (its channel state, then the channel processor).
 */
class StoreState {
    fun toChannel(activity: Activity?, sid: Long, ssid: Long, templateId: String, extras: Bundle?) {
        Logger.info("StoreState", "toChannel $sid/$ssid template=$templateId")
        ChannelProcessor.leave()
        host.HostServices.joined(sid, ssid)
        ChannelProcessor.join(sid, ssid)
    }
}
