/*
 * Builds ZensaTraSeatComponent for the seat position: createInstance logs and hands off to
 * createInstance2, which logs again, creates the component and assigns the bundle to its arguments
 * before returning it.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Seat wrapper registered by ZensaTraSeatComponentFactory. Its config class and last argument are
 * the same as the other seat wrappers'.
 */
class ZensaTraSeatComponentWrapper : HandGenerateWrapper<ZensaTraSeatComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    /**
     * This returns a non-null component despite the nullable return type.
     */
    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_ZensaTraSeatComponentWrapper",
                "creatInstance", bundle)
        return createInstance2(bundle)
    }

    /**
     * It is typed as ZensaTraSeatComponent, so callers that need the concrete class avoid a cast.
     */
    override fun createInstance2(bundle: Bundle?): ZensaTraSeatComponent {
        LogInjectManager.info("Inject_ZensaTraSeatComponentWrapper",
                "creatInstance", bundle)
        // A new instance is made on every call.
        val instance = ZensaTraSeatComponent()
        // The bundle, null or not, is assigned unchanged.
        instance.arguments = bundle
        return instance
    }


}
