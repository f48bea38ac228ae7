/*
 * EnterEffectComponentFactory registers this wrapper first for LorlenoRequirementPopupComponent.
 * Every creation goes through createInstance, then createComponent, which constructs the component
 * and sets its arguments.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.dreamer.zensatra.ui.components.requirement.LorlenoRequirementPopupComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Builds LorlenoRequirementPopupComponent for the enter-effect container at HIGHT level. It uses
 * the same config and level as MicWelcomeTextEffectComponentWrapper, but a different id.
 */
class LorlenoRequirementPopupComponentWrapper : HandGenerateWrapper<LorlenoRequirementPopupComponent>(
        BaseEnterEffectGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358175) {
    /**
     * Keeps the ChannelComponent return type required by the override while the concrete instance
     * comes from createComponent. The shared creatInstance log label means this path logs twice.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_LorlenoRequirementPopupComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): LorlenoRequirementPopupComponent {
        LogInjectManager.info("Inject_LorlenoRequirementPopupComponentWrapper", "creatInstance", arg)
        // Constructed fresh on each request, so two calls never return the same object.
        val component = LorlenoRequirementPopupComponent()
        component.setArguments(arg)
        return component
    }
}
