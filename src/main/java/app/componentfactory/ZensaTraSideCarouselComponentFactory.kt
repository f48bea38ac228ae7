/*
 * Builds the side-carousel factory: getBindClass returns BaseSideCarouselGameContainerConfig, and
 * initParams calls the base initParams and then registers UGCGroupUserSeatComponent, whose wrapper
 * passes that same config class.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.game.baseroom.BaseSideCarouselGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory
import com.yy.dreamer.obbevia.seat.UGCGroupUserSeatComponent

class ZensaTraSideCarouselComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // In the logs, the message getBaseContainerConfigClass stands for getBindClass.
        LogInjectManager.info("Inject_SideCarouselComponentFactory__zensatra",
                "getBaseContainerConfigClass")
        return BaseSideCarouselGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_SideCarouselComponentFactory__zensatra",
                "initParams")
        super.initParams()
        // BaseCommonSideCarouselComponentFactory binds the same config but registers
        // ElvoDexSideCarouselComponent.
        registerWrappers(UGCGroupUserSeatComponent::class.java, UGCGroupUserSeatComponentWrapper::class.java)
    }


}
