package micqueue

import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService
import seatevent.GameCardSeatEvent
import seatinfo.EffectSeatInfo
import servicelocator.ServiceLocator

/**
 * Stand-in for the host's mic-queue service (registered with the service look-up): a boss-seat
 * request (1 on, 0 off) sets the room's boss-seat switch and posts the seat-feature change.
 */
class ChannelMicQueueManager {
    fun reqBossSeatSwitch(on: Int) {
        ServiceLocator.getService(VoiceChangerService::class.java)
            ?.setSwitchConfig(EffectSeatInfo.BossSeat.switchKey(), on == 1)
        EventCenter.getDefault().post(GameCardSeatEvent())
    }
}
