/*
 * Serves the position bound to BaseMiddleGameContainerConfig and maps
 * MiniGameMiddleWrapperComponent to MiniGameMiddleWrapperComponentWrapper, which is constructed
 * with that same config.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent
import com.yy.dreamer.plugin.game.baseroom.BaseMiddleGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

class MiddleComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
    override fun getBindClass(): Class<*> {
        LogInjectManager.info("Inject_MiddleComponentFactory__zensatra", "getBaseContainerConfigClass")
        return BaseMiddleGameContainerConfig::class.java
    }


    override fun initParams() {
        LogInjectManager.info("Inject_MiddleComponentFactory__zensatra", "initParams")
        // Runs the base initParams ahead of registration so base setup precedes the mapping added
        // below.
        super.initParams()
        registerWrappers(MiniGameMiddleWrapperComponent::class.java, MiniGameMiddleWrapperComponentWrapper::class.java)
    }
}
