/*
 * Creates MicWelcomeTextEffectComponent at InitLevel.HIGHT with 1057358173 as the base wrapper's
 * third argument. That value differs from the one LorlenoRequirementPopupComponentWrapper passes
 * under the same config.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.dreamer.zensatra.ui.components.micwelcome.MicWelcomeTextEffectComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Builds MicWelcomeTextEffectComponent for the enter-effect container. EnterEffectComponentFactory
 * registers it right after LorlenoRequirementPopupComponentWrapper.
 */
class MicWelcomeTextEffectComponentWrapper : HandGenerateWrapper<MicWelcomeTextEffectComponent>(
        BaseEnterEffectGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358173) {
    /**
     * Delegates to createComponent and returns its result as ChannelComponent. Both methods log
     * with the label creatInstance and the Bundle.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_MicWelcomeTextEffectComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): MicWelcomeTextEffectComponent {
        LogInjectManager.info("Inject_MicWelcomeTextEffectComponentWrapper", "creatInstance", arg)
        val component = MicWelcomeTextEffectComponent()
        // The Bundle, possibly null, goes to the component before it is returned, so the caller
        // gets it with arguments already set.
        component.setArguments(arg)
        return component
    }
}
