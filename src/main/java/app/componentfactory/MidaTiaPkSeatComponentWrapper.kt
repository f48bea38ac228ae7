/*
 * Creates MidaTiaPkSeatComponent instances on demand: createInstance, typed to return
 * ChannelComponent, delegates to createInstance2, which builds a new component and hands it the
 * bundle. The superclass constructor receives the config class, InitLevel.HIGHT.value and a fixed
 * number.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.midatia.MidaTiaPkSeatComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Seat wrapper for team-fight PK. Its config class must equal ZensaTraSeatComponentFactory's bind
 * class, and its last argument matches the other seat wrappers'.
 */
class MidaTiaPkSeatComponentWrapper : HandGenerateWrapper<MidaTiaPkSeatComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        // This logs the message creatInstance, as createInstance2 does, so one call through here
        // writes two identical entries.
        LogInjectManager.info("Inject_MidaTiaPkSeatComponentWrapper",
                "creatInstance", bundle)
        // The result is never null, even though the declared type allows null.
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): MidaTiaPkSeatComponent {
        LogInjectManager.info("Inject_MidaTiaPkSeatComponentWrapper",
                "creatInstance", bundle)
        val instance = MidaTiaPkSeatComponent()
        // The bundle is assigned unchanged, null included.
        instance.arguments = bundle
        return instance
    }


}
