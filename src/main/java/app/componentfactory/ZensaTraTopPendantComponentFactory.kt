/*
 * Sets up the top-pendant position: the bound config is BaseTopPendantGameContainerConfig, and
 * initParams runs the base initParams first, then registers MiniGameRoomTopPendantComponent.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.minigame.toppendant.MiniGameRoomTopPendantComponent
import com.yy.dreamer.plugin.game.baseroom.BaseTopPendantGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

/**
 * It shares its bind class with BaseCommonTopPendantComponentFactory, and the two differ in their
 * log tag suffix and registered component.
 */
class ZensaTraTopPendantComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // In the logs, the message getBaseContainerConfigClass marks getBindClass.
        LogInjectManager.info("Inject_TopPendantComponentFactory__zensatra",
                "getBaseContainerConfigClass")
        return BaseTopPendantGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_TopPendantComponentFactory__zensatra",
                "initParams")
        super.initParams()
        registerWrappers(MiniGameRoomTopPendantComponent::class.java, MiniGameRoomTopPendantComponentWrapper::class.java)
    }


}
