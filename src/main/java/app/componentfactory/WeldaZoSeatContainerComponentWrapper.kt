/*
 * Makes WeldaZoSeatContainerComponent for the seat position, which ZensaTraSeatComponentFactory
 * registers. createInstance logs and delegates, and createInstance2 logs, constructs the component
 * and sets its arguments to the bundle before returning it.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.weldazo.WeldaZoSeatContainerComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Seat-container wrapper for skill video. It shares BaseSeatGameContainerConfig and the last
 * argument with the other seat wrappers that ZensaTraSeatComponentFactory registers.
 */
class WeldaZoSeatContainerComponentWrapper : HandGenerateWrapper<WeldaZoSeatContainerComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    /**
     * This returns the result of createInstance2, so callers of the ChannelComponent? signature
     * never see null.
     */
    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_WeldaZoSeatContainerComponentWrapper",
                "creatInstance", bundle)
        return createInstance2(bundle)
    }

    /**
     * Keep this return type a ChannelComponent subtype, or createInstance stops compiling.
     */
    override fun createInstance2(bundle: Bundle?): WeldaZoSeatContainerComponent {
        LogInjectManager.info("Inject_WeldaZoSeatContainerComponentWrapper",
                "creatInstance", bundle)
        // A new instance is made per call.
        val instance = WeldaZoSeatContainerComponent()
        // A null bundle is assigned as null.
        instance.arguments = bundle
        return instance
    }


}
