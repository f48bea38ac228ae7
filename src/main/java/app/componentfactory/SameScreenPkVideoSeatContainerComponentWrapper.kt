/*
 * Builds SameScreenPkVideoSeatContainerComponent for the seat container. It shares
 * BaseSeatGameContainerConfig, InitLevel.HIGHT and 1057357987 with
 * KtvSeatContainerComponentWrapper, so the component class is what separates them. Creation flows
 * from createInstance into createComponent.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.zensatra.samescreenpk.video.SameScreenPkVideoSeatContainerComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class SameScreenPkVideoSeatContainerComponentWrapper : HandGenerateWrapper<SameScreenPkVideoSeatContainerComponent>(
        BaseSeatGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057357987) {
    /**
     * Widens to ChannelComponent for the base override; both steps log the Bundle under
     * creatInstance.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): SameScreenPkVideoSeatContainerComponent {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponentWrapper", "creatInstance", arg)
        // Constructed anew each time and given the Bundle exactly as passed in.
        val component = SameScreenPkVideoSeatContainerComponent()
        component.setArguments(arg)
        return component
    }
}
