/*
 * Creates ObbeViaOnLineTop3Component for the top container, and ZensaTraTopComponentFactory
 * registers this wrapper under that component class. createInstance forwards to createInstance2,
 * which constructs the component and assigns the bundle to its arguments.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.obbevia.online.ObbeViaOnLineTop3Component
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Top-3 online component for the top container. Its config class matches
 * ZensaTraTopComponentFactory's bind class. Its last argument differs from the flow-button
 * wrappers'.
 */
class ObbeViaOnLineTop3ComponentWrapper : HandGenerateWrapper<ObbeViaOnLineTop3Component>(BaseTopGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057358670) {

    /**
     * This widens the non-null result of createInstance2 to ChannelComponent?, so null never comes
     * back from here.
     */
    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_ObbeViaOnLineTop3ComponentWrapper",
                "creatInstance", bundle)
        return createInstance2(bundle)
    }

    /**
     * Each call yields a new instance. The type returned here must stay a ChannelComponent
     * subtype, or createInstance no longer compiles.
     */
    override fun createInstance2(bundle: Bundle?): ObbeViaOnLineTop3Component {
        LogInjectManager.info("Inject_ObbeViaOnLineTop3ComponentWrapper",
                "creatInstance", bundle)
        val instance = ObbeViaOnLineTop3Component()
        // The bundle is passed on unchanged, null included.
        instance.arguments = bundle
        return instance
    }


}
