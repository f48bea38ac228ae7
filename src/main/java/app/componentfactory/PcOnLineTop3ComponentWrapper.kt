/*
 * Builds PcOnLineTop3Component for the container tied to BaseTopGameContainerConfig, at
 * InitLevel.HIGHT with 1057358670. createInstance returns what createComponent constructs.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.baseroom.common.channelonline.PcOnLineTop3Component
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class PcOnLineTop3ComponentWrapper : HandGenerateWrapper<PcOnLineTop3Component>(
        BaseTopGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358670) {
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_PcOnLineTop3ComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Makes a new component per call, typed as PcOnLineTop3Component, and attaches the incoming
     * Bundle without altering it. Calling this directly skips the extra log line from
     * createInstance.
     */
    fun createComponent(arg: Bundle?): PcOnLineTop3Component {
        LogInjectManager.info("Inject_PcOnLineTop3ComponentWrapper", "creatInstance", arg)
        val component = PcOnLineTop3Component()
        component.setArguments(arg)
        return component
    }
}
