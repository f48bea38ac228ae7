/*
 * Registers the side-carousel component for common base rooms on a single-position factory:
 * getBindClass names the container config, and initParams runs the base class's own initParams
 * before pairing ElvoDexSideCarouselComponent with its wrapper.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.channelcarousel.ElvoDexSideCarouselComponent
import com.yy.dreamer.plugin.game.baseroom.BaseSideCarouselGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

/**
 * The finder is only passed on to the base constructor and is not kept as a property here.
 */
class BaseCommonSideCarouselComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // This is logged with the message getBaseContainerConfigClass, not the method's own name,
        // so search the logs by that string.
        LogInjectManager.info("Inject_SideCarouselComponentFactory__dreamerbasecommon",
                "getBaseContainerConfigClass")
        // ZensaTraSideCarouselComponentFactory binds the same config class. Only the log tag
        // suffix tells the two factories apart.
        return BaseSideCarouselGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_SideCarouselComponentFactory__dreamerbasecommon",
                "initParams")
        super.initParams()
        // This pairs the component class with the wrapper class named after it.
        registerWrappers(ElvoDexSideCarouselComponent::class.java, ElvoDexSideCarouselComponentWrapper::class.java)
    }


}
