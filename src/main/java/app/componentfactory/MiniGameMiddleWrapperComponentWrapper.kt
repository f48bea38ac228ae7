/*
 * Builds MiniGameMiddleWrapperComponent for the middle container at InitLevel.HIGHT. Unlike the
 * wrappers that pass a literal number, its third base argument is the resource id
 * R.id.drbase_mini_game_layout from the dreamervoiceroomx R class. MiddleComponentFactory
 * registers this wrapper.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.game.baseroom.BaseMiddleGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class MiniGameMiddleWrapperComponentWrapper : HandGenerateWrapper<MiniGameMiddleWrapperComponent>(
        BaseMiddleGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        R.id.drbase_mini_game_layout) {
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_MiniGameMiddleWrapperComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Makes a new component on each call and attaches the Bundle as passed before returning the
     * concrete type.
     */
    fun createComponent(arg: Bundle?): MiniGameMiddleWrapperComponent {
        LogInjectManager.info("Inject_MiniGameMiddleWrapperComponentWrapper", "creatInstance", arg)
        val component = MiniGameMiddleWrapperComponent()
        component.setArguments(arg)
        return component
    }
}
