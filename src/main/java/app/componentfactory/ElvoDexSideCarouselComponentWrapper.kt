/*
 * Builds ElvoDexSideCarouselComponent for the container tied to
 * BaseSideCarouselGameContainerConfig at InitLevel.HIGHT, with 1057358930 as the third base
 * argument. createInstance hands off to createComponent.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.baseroom.common.channelcarousel.ElvoDexSideCarouselComponent
import com.yy.dreamer.plugin.game.baseroom.BaseSideCarouselGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class ElvoDexSideCarouselComponentWrapper : HandGenerateWrapper<ElvoDexSideCarouselComponent>(
        BaseSideCarouselGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358930) {
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_ElvoDexSideCarouselComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Each call constructs a new component and attaches the Bundle as given, null included, before
     * returning it typed as the concrete class.
     */
    fun createComponent(arg: Bundle?): ElvoDexSideCarouselComponent {
        LogInjectManager.info("Inject_ElvoDexSideCarouselComponentWrapper", "creatInstance", arg)
        val component = ElvoDexSideCarouselComponent()
        component.setArguments(arg)
        return component
    }
}
