/*
 * Builds ElvoDexTopPendantComponent for the container tied to BaseTopPendantGameContainerConfig at
 * InitLevel.HIGHT with 1057358093. MiniGameRoomTopPendantComponentWrapper passes exactly the same
 * three values, so only the component class tells the two apart.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.baseroom.common.channeltoppendant.ElvoDexTopPendantComponent
import com.yy.dreamer.plugin.game.baseroom.BaseTopPendantGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class ElvoDexTopPendantComponentWrapper : HandGenerateWrapper<ElvoDexTopPendantComponent>(
        BaseTopPendantGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358093) {
    /**
     * Returns the new component through the ChannelComponent type the base wrapper expects; the
     * typed version comes from createComponent.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_ElvoDexTopPendantComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): ElvoDexTopPendantComponent {
        LogInjectManager.info("Inject_ElvoDexTopPendantComponentWrapper", "creatInstance", arg)
        val component = ElvoDexTopPendantComponent()
        component.setArguments(arg)
        return component
    }
}
