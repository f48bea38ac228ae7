/*
 * Builds ObbeViaFlowButtonComponent for the top container: createInstance forwards to
 * createInstance2, which makes a new component on each call and attaches the bundle.
 * ZensaTraTopComponentFactory registers this wrapper under ObbeViaFlowButtonComponent.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.obbevia.flowbutton.ObbeViaFlowButtonComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Flow button for the top container. It passes the same config class and last argument as
 * ZensaTraFlowButtonComponentWrapper.
 */
class ObbeViaFlowButtonComponentWrapper : HandGenerateWrapper<ObbeViaFlowButtonComponent>(BaseTopGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057358688) {

    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        // Both methods log the message creatInstance under the same tag, so a call to
        // createInstance produces two matching entries.
        LogInjectManager.info("Inject_ObbeViaFlowButtonComponentWrapper",
                "creatInstance", bundle)
        // The result is never null, though the declared type allows it.
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): ObbeViaFlowButtonComponent {
        LogInjectManager.info("Inject_ObbeViaFlowButtonComponentWrapper",
                "creatInstance", bundle)
        val instance = ObbeViaFlowButtonComponent()
        // The bundle is assigned as it arrives, null included.
        instance.arguments = bundle
        return instance
    }


}
