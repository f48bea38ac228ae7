/*
 * Builds ObbeViaSeatComponent instances for the channel component framework. The base wrapper
 * receives BaseSeatGameContainerConfig, the HIGHT init level and a fixed integer. createInstance
 * delegates to newComponent, which constructs the component and attaches the caller's Bundle as
 * its arguments.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.obbevia.seat.ObbeViaSeatComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * The trailing integer is passed to the base wrapper unchanged; it matches the one used by
 * ObbeViaTopicComponentWrapper.
 */
class ObbeViaSeatComponentWrapper : HandGenerateWrapper<ObbeViaSeatComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    override fun createInstance(args: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_ObbeViaSeatComponentWrapper", "creatInstance", args)
        // newComponent logs the same tag and message again, so each createInstance call writes two
        // identical log entries.
        return newComponent(args)
    }

    fun newComponent(args: Bundle?): ObbeViaSeatComponent {
        LogInjectManager.info("Inject_ObbeViaSeatComponentWrapper", "creatInstance", args)
        val instance = ObbeViaSeatComponent()
        instance.setArguments(args)
        return instance
    }
}
