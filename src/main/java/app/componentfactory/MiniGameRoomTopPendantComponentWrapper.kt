/*
 * Produces MiniGameRoomTopPendantComponent instances. createInstance satisfies the base override
 * with the ChannelComponent type, and createComponent does the construction and argument setup.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.minigame.toppendant.MiniGameRoomTopPendantComponent
import com.yy.dreamer.plugin.game.baseroom.BaseTopPendantGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

/**
 * Shares BaseTopPendantGameContainerConfig, HIGHT level and the id 1057358093 with
 * ElvoDexTopPendantComponentWrapper; only the component class differs.
 */
class MiniGameRoomTopPendantComponentWrapper : HandGenerateWrapper<MiniGameRoomTopPendantComponent>(
        BaseTopPendantGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057358093) {
    override fun createInstance(arg: Bundle?): ChannelComponent {
        // The log tag names this wrapper, which helps tell its creations apart from those of
        // ElvoDexTopPendantComponentWrapper, built with identical base arguments.
        LogInjectManager.info("Inject_MiniGameRoomTopPendantComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Returns a distinct instance every call, with the given Bundle, null or not, set as its
     * arguments before the caller sees it.
     */
    fun createComponent(arg: Bundle?): MiniGameRoomTopPendantComponent {
        LogInjectManager.info("Inject_MiniGameRoomTopPendantComponentWrapper", "creatInstance", arg)
        val component = MiniGameRoomTopPendantComponent()
        component.setArguments(arg)
        return component
    }
}
