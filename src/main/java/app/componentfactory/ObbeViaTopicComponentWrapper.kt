/*
 * Builds ObbeViaTopicComponent instances in the same way as the seat wrapper. createInstance logs
 * the call and delegates to newComponent, which creates the component and hands it the given
 * Bundle, null included, through setArguments before returning it.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.obbevia.topic.ObbeViaTopicComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * The config class, init level and trailing integer are identical to
 * ObbeViaSeatComponentWrapper's.
 */
class ObbeViaTopicComponentWrapper : HandGenerateWrapper<ObbeViaTopicComponent>(BaseSeatGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057357987) {

    override fun createInstance(args: Bundle?): ChannelComponent? {
        LogInjectManager.info("Inject_ObbeViaTopicComponentWrapper", "creatInstance", args)
        // The log call is repeated inside newComponent, so going through createInstance logs twice
        // with the same tag and text.
        return newComponent(args)
    }

    fun newComponent(args: Bundle?): ObbeViaTopicComponent {
        LogInjectManager.info("Inject_ObbeViaTopicComponentWrapper", "creatInstance", args)
        val instance = ObbeViaTopicComponent()
        instance.setArguments(args)
        return instance
    }
}
