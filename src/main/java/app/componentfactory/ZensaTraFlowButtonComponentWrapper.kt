/*
 * Builds ZensaTraFlowButtonComponent for the top position, and ZensaTraTopComponentFactory
 * registers it. createInstance is the entry point typed as ChannelComponent? and simply forwards.
 * createInstance2 makes the concrete component, attaches the bundle and returns it with its own
 * type.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.zensatra.ui.components.channeltop.ZensaTraFlowButtonComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Builds the flow button for the top container. Its config class matches
 * ZensaTraTopComponentFactory's bind class. The last argument equals the one
 * ObbeViaFlowButtonComponentWrapper passes.
 */
class ZensaTraFlowButtonComponentWrapper : HandGenerateWrapper<ZensaTraFlowButtonComponent>(BaseTopGameContainerConfig::class.java, InitLevel.HIGHT.value, 1057358688) {

    override fun createInstance(bundle: Bundle?): ChannelComponent? {
        // This uses the same tag and message as createInstance2, so the two log lines are told
        // apart only by their order.
        LogInjectManager.info("Inject_ZensaTraFlowButtonComponentWrapper",
                "creatInstance", bundle)
        // The result is never null, whatever the declared type allows.
        return createInstance2(bundle)
    }

    override fun createInstance2(bundle: Bundle?): ZensaTraFlowButtonComponent {
        LogInjectManager.info("Inject_ZensaTraFlowButtonComponentWrapper",
                "creatInstance", bundle)
        val instance = ZensaTraFlowButtonComponent()
        // The bundle is assigned without checks, so a null bundle stays null.
        instance.arguments = bundle
        return instance
    }


}
