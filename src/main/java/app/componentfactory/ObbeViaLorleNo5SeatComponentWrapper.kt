/*
 * Produces ObbeViaLorleNo5SeatComponent for the seat container: createInstance delegates to
 * createInstance2, which constructs a new component each time and sets its arguments to the
 * incoming bundle. The config is BaseSeatGameContainerConfig, at InitLevel.HIGHT.value.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.obbevia.seat.ObbeViaLorleNo5SeatComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Seat wrapper registered by ZensaTraSeatComponentFactory. It shares BaseSeatGameContainerConfig
 * and the last argument with the other seat wrappers.
 */
class ObbeViaLorleNo5SeatComponentWrapper : HandGenerateWrapper<ObbeViaLorleNo5SeatComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        // This logs once here and again in createInstance2, both times with creatInstance and the
        // bundle.
        LogInjectManager.info("Inject_ObbeViaLorleNo5SeatComponentWrapper",
                "creatInstance", bundle)
        // It widens the concrete component to ChannelComponent, so null never comes back.
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): ObbeViaLorleNo5SeatComponent {
        LogInjectManager.info("Inject_ObbeViaLorleNo5SeatComponentWrapper",
                "creatInstance", bundle)
        // This method makes a new instance on each call.
        val instance = ObbeViaLorleNo5SeatComponent()
        // A null bundle is assigned as null.
        instance.arguments = bundle
        return instance
    }


}
