/*
 * Builds KtvSeatContainerComponent for the seat container at InitLevel.HIGHT, and
 * SeatComponentFactory registers it. SameScreenPkVideoSeatContainerComponentWrapper and
 * UgcLiveRoomSeatContainerComponentWrapper pass the same BaseSeatGameContainerConfig and
 * 1057357987, the Ugc one at InitLevel.VERY_HIGHT.
 */
package app.componentfactory

import android.os.Bundle
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.entlive.domain.InitLevel
import com.yy.dreamer.baseroom.common.ktv.KtvSeatContainerComponent
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import welvemex.wrapper.HandGenerateWrapper

class KtvSeatContainerComponentWrapper : HandGenerateWrapper<KtvSeatContainerComponent>(
        BaseSeatGameContainerConfig::class.java,
        InitLevel.HIGHT.getValue(),
        1057357987) {
    override fun createInstance(arg: Bundle?): ChannelComponent {
        LogInjectManager.info("Inject_KtvSeatContainerComponentWrapper", "creatInstance", arg)
        return createComponent(arg)
    }

    /**
     * Makes a new component per call. The Bundle is attached as received, with no checks here.
     */
    fun createComponent(arg: Bundle?): KtvSeatContainerComponent {
        LogInjectManager.info("Inject_KtvSeatContainerComponentWrapper", "creatInstance", arg)
        val component = KtvSeatContainerComponent()
        component.setArguments(arg)
        return component
    }
}
