/*
 * Maps ElvoDexExtraComponent to ElvoDexExtraComponentWrapper once initParams runs, after the
 * base-class initParams. getBindClass reports the config class that ties this factory to its
 * position.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.channelextra.ElvoDexExtraComponent
import com.yy.dreamer.plugin.game.baseroom.BaseExtraGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

/**
 * Component factory for the extra position, bound to BaseExtraGameContainerConfig.
 * ElvoDexExtraComponentWrapper is built with that same config.
 */
class ExtraComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
    override fun getBindClass(): Class<*> {
        // The log line calls this step getBaseContainerConfigClass and carries the
        // dreamerbasecommon suffix, so log searches must use those strings.
        LogInjectManager.info("Inject_ExtraComponentFactory__dreamerbasecommon", "getBaseContainerConfigClass")
        return BaseExtraGameContainerConfig::class.java
    }


    override fun initParams() {
        LogInjectManager.info("Inject_ExtraComponentFactory__dreamerbasecommon", "initParams")
        super.initParams()
        registerWrappers(ElvoDexExtraComponent::class.java, ElvoDexExtraComponentWrapper::class.java)
    }
}
