/*
 * Builds ElvoDexExtraComponent instances for the extra container, passing
 * BaseExtraGameContainerConfig, InitLevel.HIGHT and 1057358197 to the base wrapper.
 * ExtraComponentFactory registers this wrapper for that component.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.baseroom.common.channelextra.ElvoDexExtraComponent
import com.yy.dreamer.plugin.game.baseroom.BaseExtraGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class ElvoDexExtraComponentWrapper : HandGenerateWrapper<ElvoDexExtraComponent>(
        BaseExtraGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358197) {
    /**
     * Widens the typed result of createComponent to ChannelComponent. Both methods log under
     * creatInstance, so a call here writes two log lines.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_ElvoDexExtraComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): ElvoDexExtraComponent {
        LogInjectManager.info("Inject_ElvoDexExtraComponentWrapper", "creatInstance", arg)
        val component = ElvoDexExtraComponent()
        component.setArguments(arg)
        return component
    }
}
