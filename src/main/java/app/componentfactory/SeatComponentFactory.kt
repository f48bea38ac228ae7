/*
 * Serves the position bound to BaseSeatGameContainerConfig and registers
 * KtvSeatContainerComponentWrapper for KtvSeatContainerComponent. The wrapper is built with that
 * same config class.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.ktv.KtvSeatContainerComponent
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

class SeatComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
    override fun getBindClass(): Class<*> {
        // The log text reads getBaseContainerConfigClass, not the method name, under the
        // dreamerbasecommon tag.
        LogInjectManager.info("Inject_SeatComponentFactory__dreamerbasecommon", "getBaseContainerConfigClass")
        return BaseSeatGameContainerConfig::class.java
    }


    override fun initParams() {
        LogInjectManager.info("Inject_SeatComponentFactory__dreamerbasecommon", "initParams")
        // Base initParams goes first so its setup exists before the Ktv mapping is added.
        super.initParams()
        registerWrappers(KtvSeatContainerComponent::class.java, KtvSeatContainerComponentWrapper::class.java)
    }
}
