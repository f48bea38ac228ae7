package app.room.components

import android.os.Bundle
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory
import com.yy.dreamer.baseroom.common.channelcompat.PcChannelCompatComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig

/**
 * Factory for PcChannelCompatComponent (the PC room's view-less compat component: the signed-in
 * user's anchor, honor and black-god broadcasts, the room-tag selector), placed in the room
 * container as the skill room's compat component is.
 */
class PcChannelCompatComponentWrapper : ComponentFactory<PcChannelCompatComponent>(500) {
    init {
        configMap = hashMapOf(BaseContainerGameContainerConfig::class.java to ComponentConfig(100, R.id.drp_rl_room_container))
    }

    override fun createInstance(arg: Bundle?): PcChannelCompatComponent = PcChannelCompatComponent().apply { arguments = arg }
}
