/*
 * Serves the position bound to BaseEnterEffectGameContainerConfig and, in initParams, registers
 * two wrappers, each keyed by its component class: LorlenoRequirementPopupComponent first, then
 * MicWelcomeTextEffectComponent. Both wrappers are constructed with this same config class and
 * InitLevel.HIGHT.
 */
package app.componentfactory

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.dreamer.plugin.game.factory.ComponentListFinder
import com.yy.dreamer.plugin.game.factory.SinglePositionComponentFactory
import com.yy.dreamer.zensatra.ui.components.micwelcome.MicWelcomeTextEffectComponent
import com.yy.dreamer.zensatra.ui.components.requirement.LorlenoRequirementPopupComponent

class EnterEffectComponentFactory(finder: ComponentListFinder) : SinglePositionComponentFactory(finder) {
    override fun getBindClass(): Class<*> {
        LogInjectManager.info("Inject_EnterEffectComponentFactory__zensatra", "getBaseContainerConfigClass")
        return BaseEnterEffectGameContainerConfig::class.java
    }


    override fun initParams() {
        LogInjectManager.info("Inject_EnterEffectComponentFactory__zensatra", "initParams")
        // Called before either registration so the base-class setup from initParams comes first.
        // The two registerWrappers calls then run in the order written.
        super.initParams()
        registerWrappers(LorlenoRequirementPopupComponent::class.java, LorlenoRequirementPopupComponentWrapper::class.java)
        registerWrappers(MicWelcomeTextEffectComponent::class.java, MicWelcomeTextEffectComponentWrapper::class.java)
    }
}
