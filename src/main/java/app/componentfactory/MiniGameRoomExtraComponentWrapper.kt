/*
 * Builds MiniGameRoomExtraComponent for the container tied to BaseChatGameContainerConfig, which
 * ChatComponentFactory binds and uses to register this wrapper. It passes InitLevel.LOW, where the
 * other wrappers here pass HIGHT or VERY_HIGHT, and the resource id R.id.drbase_mini_extra_fl.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class MiniGameRoomExtraComponentWrapper : HandGenerateWrapper<MiniGameRoomExtraComponent>(
        BaseChatGameContainerConfig::class.java,
        InitLevel.LOW.getValue(),
        R.id.drbase_mini_extra_fl) {
    /**
     * Forwards to createComponent, so a single call logs twice under creatInstance.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    fun createComponent(arg: Bundle?): MiniGameRoomExtraComponent {
        LogInjectManager.info("Inject_MiniGameRoomExtraComponentWrapper", "creatInstance", arg)
        val component = MiniGameRoomExtraComponent()
        component.setArguments(arg)
        return component
    }
}
