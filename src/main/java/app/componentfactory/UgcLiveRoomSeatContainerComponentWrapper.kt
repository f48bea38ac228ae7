/*
 * Builds UgcLiveRoomSeatContainerComponent for the seat container. It shares
 * BaseSeatGameContainerConfig and 1057357987 with the Ktv and same-screen PK seat wrappers but
 * passes InitLevel.VERY_HIGHT instead of HIGHT.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.ugcliveroom.seat.UgcLiveRoomSeatContainerComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class UgcLiveRoomSeatContainerComponentWrapper : HandGenerateWrapper<UgcLiveRoomSeatContainerComponent>(
        BaseSeatGameContainerConfig::class.java,
        InitLevel.VERY_HIGHT.getValue(),
        1057357987) {
    /**
     * Hands the typed component from createComponent back as a ChannelComponent, logging the
     * Bundle first.
     */
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_UgcLiveRoomSeatContainerComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Each call builds a new component and sets the given Bundle, null or not, as its arguments.
     */
    fun createComponent(arg: Bundle?): UgcLiveRoomSeatContainerComponent {
        LogInjectManager.info("Inject_UgcLiveRoomSeatContainerComponentWrapper", "creatInstance", arg)
        val component = UgcLiveRoomSeatContainerComponent()
        component.setArguments(arg)
        return component
    }
}
