/*
 * Configures the top position: getBindClass yields BaseTopGameContainerConfig, and initParams runs
 * the base setup and then registers three component classes, each with its wrapper.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory
import com.yy.dreamer.zensatra.ui.components.channeltop.ZensaTraFlowButtonComponent
import com.yy.dreamer.obbevia.flowbutton.ObbeViaFlowButtonComponent
import com.yy.dreamer.obbevia.online.ObbeViaOnLineTop3Component

/**
 * The finder is handed only to the base constructor.
 */
class ZensaTraTopComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // This is logged as getBaseContainerConfigClass, under the tag with the zensatra suffix.
        LogInjectManager.info("Inject_TopComponentFactory__zensatra",
                "getBaseContainerConfigClass")
        // ZensaTraFlowButton, ObbeViaFlowButton and ObbeViaOnLineTop3 wrappers all pass this
        // config class.
        return BaseTopGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_TopComponentFactory__zensatra",
                "initParams")
        super.initParams()
        // ZensaTraFlowButtonComponentWrapper and ObbeViaFlowButtonComponentWrapper pass 1057358688
        // as their last constructor argument, while ObbeViaOnLineTop3ComponentWrapper passes
        // 1057358670.
        registerWrappers(ZensaTraFlowButtonComponent::class.java, ZensaTraFlowButtonComponentWrapper::class.java)
        registerWrappers(ObbeViaFlowButtonComponent::class.java, ObbeViaFlowButtonComponentWrapper::class.java)
        registerWrappers(ObbeViaOnLineTop3Component::class.java, ObbeViaOnLineTop3ComponentWrapper::class.java)
    }


}
