/*
 * Supplies the top-position factory for common base rooms: getBindClass returns
 * BaseTopGameContainerConfig, and initParams adds a single registration, PcOnLineTop3Component,
 * after the base class's initParams has run.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.channelonline.PcOnLineTop3Component
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

/**
 * Top-position factory for common base rooms. It binds the same config class as
 * ZensaTraTopComponentFactory.
 */
class BaseCommonTopComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // Both overrides use the same tag, so only the message (getBaseContainerConfigClass or
        // initParams) shows which one logged.
        LogInjectManager.info("Inject_TopComponentFactory__dreamerbasecommon",
                "getBaseContainerConfigClass")
        return BaseTopGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_TopComponentFactory__dreamerbasecommon",
                "initParams")
        super.initParams()
        // ZensaTraTopComponentFactory binds the same config class but registers
        // ObbeViaOnLineTop3Component where this factory registers PcOnLineTop3Component.
        registerWrappers(PcOnLineTop3Component::class.java, PcOnLineTop3ComponentWrapper::class.java)
    }


}
