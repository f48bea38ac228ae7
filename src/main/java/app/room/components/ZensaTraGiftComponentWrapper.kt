package app.room.components

import android.os.Bundle
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory
import com.yy.dreamer.plugin.baseroom.components.ZensaTraGiftComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig

/**
 * Factory for ZensaTraGiftComponent (the skill room's gift work: send pre-processing and seat
 * positions), placed in the gift position before the gift panel (a higher init level).
 */
class ZensaTraGiftComponentWrapper : ComponentFactory<ZensaTraGiftComponent>(500) {
    init {
        configMap = hashMapOf(BaseGiftGameContainerConfig::class.java to ComponentConfig(400, R.id.drbase_gift_container_skill))
    }

    override fun createInstance(arg: Bundle?): ZensaTraGiftComponent = ZensaTraGiftComponent().apply { arguments = arg }
}
