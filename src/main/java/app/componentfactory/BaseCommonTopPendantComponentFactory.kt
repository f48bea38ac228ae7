/*
 * Sets up the top-pendant position for common base rooms: the bound config is
 * BaseTopPendantGameContainerConfig, and initParams lets the base class initialize first, then
 * registers ElvoDexTopPendantComponent.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.channeltoppendant.ElvoDexTopPendantComponent
import com.yy.dreamer.plugin.game.baseroom.BaseTopPendantGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory

/**
 * Top-pendant factory for common base rooms. It shares its bind class with
 * ZensaTraTopPendantComponentFactory.
 */
class BaseCommonTopPendantComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {

    override fun getBindClass(): Class<*> {
        // The message getBaseContainerConfigClass differs from the name of the overriding method,
        // so search the logs by that string.
        LogInjectManager.info("Inject_TopPendantComponentFactory__dreamerbasecommon",
                "getBaseContainerConfigClass")
        return BaseTopPendantGameContainerConfig::class.java
    }

    override fun initParams() {
        LogInjectManager.info("Inject_TopPendantComponentFactory__dreamerbasecommon",
                "initParams")
        super.initParams()
        // ZensaTraTopPendantComponentFactory binds the same config but registers
        // MiniGameRoomTopPendantComponent instead.
        registerWrappers(ElvoDexTopPendantComponent::class.java, ElvoDexTopPendantComponentWrapper::class.java)
    }


}
