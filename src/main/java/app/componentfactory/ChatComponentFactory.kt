/*
 * Serves the position bound to BaseChatGameContainerConfig. getBindClass names that config, and
 * initParams maps MiniGameRoomExtraComponent to MiniGameRoomExtraComponentWrapper, which is built
 * with the same config class.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

class ChatComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
    override fun getBindClass(): Class<*> {
        LogInjectManager.info("Inject_ChatComponentFactory__zensatra", "getBaseContainerConfigClass")
        return BaseChatGameContainerConfig::class.java
    }


    override fun initParams() {
        LogInjectManager.info("Inject_ChatComponentFactory__zensatra", "initParams")
        // The base initParams runs before registration, so whatever it sets up is already in place
        // when the wrapper is added.
        super.initParams()
        registerWrappers(MiniGameRoomExtraComponent::class.java, MiniGameRoomExtraComponentWrapper::class.java)
    }
}
